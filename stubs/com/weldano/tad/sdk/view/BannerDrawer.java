// Stand-in for the ad SDK's BannerDrawer.
package com.weldano.tad.sdk.view;

import android.content.Context;

import com.weldano.tad.sdk.AdSlot;

public abstract class BannerDrawer {
    protected abstract void prepare();

    protected abstract boolean drawBanner(Context context, AdSlot adSlot);

    /** Draws the ad set's banner(s) into the container; false when the preconditions fail. */
    public final boolean draw(Context context, AdSlot adSlot) {
        prepare();
        return drawBanner(context, adSlot);
    }
}
