// Stand-in for the ad SDK's AdImageResource.
package com.weldano.tad.sdk.resource;

import android.graphics.Bitmap;

import java.util.List;

public class AdImageResource {
    private final List<Bitmap> bitmaps;

    public AdImageResource(List<Bitmap> bitmaps) { this.bitmaps = bitmaps; }

    public int size() { return bitmaps.size(); }

    public Bitmap get(int index) { return bitmaps.get(index); }
}
