// Stand-in for the ad SDK's ScreenUtils.
package com.weldano.tad.sdk;

public final class ScreenUtils {
    /** Banner strips keep a 320x50 aspect ratio. */
    public static int getBannerHeight(int width) { return width * 50 / 320; }
}
