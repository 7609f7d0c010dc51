// Stand-in for the ad SDK's AdSlot.
package com.weldano.tad.sdk;

import android.view.View;

public class AdSlot {
    private final View overlayView;
    private final boolean animationEnabled;
    private View currentView;
    private View previousView;

    /** requesterView is the view shown before the first banner; it becomes the first previous view. */
    public AdSlot(View requesterView, View overlayView, boolean animationEnabled) {
        this.currentView = requesterView;
        this.overlayView = overlayView;
        this.animationEnabled = animationEnabled;
    }

    public boolean isAnimationEnabled() { return animationEnabled; }

    public View getPreviousView() { return previousView; }

    public View getOverlayView() { return overlayView; }

    public void setBannerView(View view) {
        previousView = currentView;
        currentView = view;
    }
}
