// Stand-in for the ad SDK's DrawSlideInListener.
package com.weldano.tad.sdk.view;

import com.weldano.tad.sdk.AdSlot;

final class DrawSlideInListener extends SlideInEndListener {
    DrawSlideInListener(BannerDisplay display, AdSlot adSlot) { super(display, adSlot); }
}
