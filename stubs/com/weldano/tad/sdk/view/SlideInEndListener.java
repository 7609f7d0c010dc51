// Stand-in for the ad SDK's SlideInEndListener: drops the previous view once the new one has slid in.
package com.weldano.tad.sdk.view;

import android.view.animation.Animation;

import com.weldano.tad.sdk.AdSlot;

class SlideInEndListener implements Animation.AnimationListener {
    private final BannerDisplay display;
    private final AdSlot adSlot;

    SlideInEndListener(BannerDisplay display, AdSlot adSlot) {
        this.display = display;
        this.adSlot = adSlot;
    }

    public void onAnimationStart(Animation animation) {}

    public void onAnimationRepeat(Animation animation) {}

    public void onAnimationEnd(Animation animation) {
        display.handler.obtainMessage(BannerHandler.REMOVE_VIEW, adSlot.getPreviousView()).sendToTarget();
    }
}
