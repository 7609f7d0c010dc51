// Stand-in for the ad SDK's RollingBannerView: shows its children in turn, driven by RotationHandler.
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

class RollingBannerView extends FrameLayout {
    int repeatCount;
    final int maxRepeat;
    final Message finishMessage;
    private final RotationHandler handler = new RotationHandler(this);
    private int current;
    final Runnable rotateTask = new Runnable() {
        public void run() {
            current = (current + 1) % getChildCount();
            for (int i = 0; i < getChildCount(); i++) getChildAt(i).setVisibility(i == current ? VISIBLE : GONE);
            refresh(getCurrentView());
        }
    };

    RollingBannerView(Context context, Message finishMsg, int maxRepeat) {
        super(context);
        this.finishMessage = finishMsg;
        this.maxRepeat = maxRepeat;
    }

    final View getCurrentView() { return getChildAt(current); }

    @Override
    public void onViewAdded(View child) {
        child.setVisibility(getChildCount() == 1 ? VISIBLE : GONE);
    }

    /** The message children send (what 0, obj = the child) when their display time is over. */
    final Message getRepoter() { return handler.obtainMessage(0); }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refresh(getCurrentView());
    }

    private static void refresh(View view) {
        if (view instanceof RefreshableView) ((RefreshableView) view).refreshTimer();
    }

    /** Sends a copy of reporter after delay ms, with obj = the view's frame (or the view), replacing one still queued. */
    static void report(View view, Message reporter, int delay) {
        if (reporter == null || reporter.getTarget() == null || delay <= 0) return;
        Object obj = view.getParent() instanceof View ? view.getParent() : view;
        Handler target = reporter.getTarget();
        target.removeMessages(reporter.what, obj);
        Message msg = Message.obtain(reporter);
        msg.obj = obj;
        target.sendMessageDelayed(msg, delay);
    }
}
