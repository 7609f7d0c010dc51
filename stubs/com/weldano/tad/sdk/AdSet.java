// Stand-in for the ad SDK's AdSet.
package com.weldano.tad.sdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AdSet {
    private final List<AdBanner> banners;
    private final int totalDuration;
    private final int repeatCount;

    public AdSet(int totalDuration, int repeatCount, AdBanner... banners) {
        this.totalDuration = totalDuration;
        this.repeatCount = repeatCount;
        this.banners = new ArrayList<AdBanner>(Arrays.asList(banners));
        this.banners.sort(Comparator.comparingInt(AdBanner::getOrder));
    }

    public int getBannerCount() { return banners.size(); }

    public AdBanner getFirstBanner() { return banners.isEmpty() ? null : banners.get(0); }

    public int getRepeatCount() { return repeatCount; }

    public int getTotalDuration() { return totalDuration; }

    public Iterator getBannerIterator() { return banners.iterator(); }
}
