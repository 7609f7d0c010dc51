// Stand-in for the ad SDK's ImageAdBanner.
package com.weldano.tad.sdk;

import android.graphics.Bitmap;

public class ImageAdBanner extends AdBanner {
    private Bitmap first;
    private Bitmap second;

    public ImageAdBanner(LandingType landingType, int order, Bitmap first, Bitmap second, String... resourceUris) {
        super(Type.Image, landingType, order, resourceUris);
        this.first = first;
        this.second = second;
    }

    public Bitmap getFirstBitmap() { return first; }

    public Bitmap getSecondBitmap() { return second; }

    public void setFirstBitmap(Bitmap b) { first = b; }

    public void setSecondBitmap(Bitmap b) { second = b; }
}
