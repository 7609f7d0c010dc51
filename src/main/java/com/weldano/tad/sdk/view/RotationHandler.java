/*
 * Advances a RollingBannerView each time its current child reports a finished display, counting
 * passes until the view's repeatCount reaches maxRepeat.
 */
package com.weldano.tad.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class RotationHandler extends Handler {

	private RollingBannerView rotator;
	private int visibleCount;

	RotationHandler(RollingBannerView rollingView) {
		rotator = rollingView;
	}

	@Override
	public final void handleMessage(Message message) {
		boolean rotateNext = false;
		if (message == null) return;

		if (message.what == 0) {
			// A what-0 message from a child that is no longer current is stale, so only that
			// child's pending messages are dropped.
			if (message.obj != rotator.getCurrentView()) {
				removeMessages(message.what, message.obj);
			} else {
				removeMessages(message.what);
				visibleCount = visibleCount + 1;
				// A pass ends after as many signals as there are children; further passes refresh
				// each RefreshableView's timer, and the last sends a copy of finishMessage so the
				// original stays reusable.
				if (visibleCount >= rotator.getChildCount()) {
					visibleCount = 0;
					rotator.repeatCount = rotator.repeatCount + 1;
					if (rotator.repeatCount < rotator.maxRepeat) {
						for (int i = 0; i < rotator.getChildCount(); i++) {
							View view = rotator.getChildAt(i);
							if (view instanceof RefreshableView) {
								RefreshableView refreshableView = (RefreshableView) view;
								refreshableView.refreshTimer();
							}
						}
						rotateNext = true;
					} else if (rotator.finishMessage != null) {
						Message.obtain(rotator.finishMessage).sendToTarget();
					}
				} else {
					rotateNext = true;
				}

				if (rotateNext)
					post(rotator.rotateTask);
			}
		}

	}
}
