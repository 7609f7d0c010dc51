// Stand-in for the ad SDK's BannerHandler: removes a slid-out view from the container.
package com.weldano.tad.sdk.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

final class BannerHandler extends Handler {
    static final int REMOVE_VIEW = 1;
    private final BannerDisplay display;

    BannerHandler(BannerDisplay display) {
        super(Looper.getMainLooper());
        this.display = display;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == REMOVE_VIEW && msg.obj != null && display.container != null)
            display.container.removeView((View) msg.obj);
    }
}
