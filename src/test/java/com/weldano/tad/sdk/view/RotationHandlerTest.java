/*
 * Checks how RollingBannerView moves between its children on messages sent to its reporter's
 * handler. It refreshes child timers, counts full passes, and reports to the caller's Message once
 * the pass count given to its constructor is reached.
 */
package com.weldano.tad.sdk.view;

import static org.junit.Assert.*;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RotationHandlerTest {
    /**
     * A child that counts refreshTimer calls, so the test can see which children restart their
     * timers.
     */
    static class Child extends View implements RefreshableView {
        int refreshed;
        Child(Context c) { super(c); }
        public void refreshTimer() { refreshed++; }
    }

    @Test
    public void stepsThroughChildrenAndReportsAfterLastPass() {
        Context ctx = RuntimeEnvironment.getApplication();
        List<Message> finished = new ArrayList<>();
        // Each message is copied, because the handled original is recycled after dispatch.
        Handler caller = new Handler(Looper.getMainLooper(), m -> finished.add(Message.obtain(m)));
        RollingBannerView rolling = new RollingBannerView(ctx, caller.obtainMessage(7), 2);
        Child a = new Child(ctx), b = new Child(ctx);
        rolling.addView(a);
        rolling.addView(b);
        Message reporter = rolling.getRepoter();
        for (int step = 0; step < 4; step++) {
            // A message naming the child that is not current goes first and must be ignored; only
            // the second message, naming the current child, advances the rotation.
            Message.obtain(reporter.getTarget(), 0, b == rolling.getCurrentView() ? a : b).sendToTarget(); // stale
            Message.obtain(reporter.getTarget(), 0, rolling.getCurrentView()).sendToTarget();
            ShadowLooper.idleMainLooper();
            if (step == 0) assertEquals(0, a.refreshed); // mid-pass: only the newly shown b restarts its timer
            if (step == 1) { // full pass: every child is refreshed, then a is shown again
                assertEquals(1, rolling.repeatCount);
                assertEquals(2, a.refreshed);
                assertEquals(2, b.refreshed);
            }
        }
        assertEquals(2, rolling.repeatCount);
        assertEquals(1, finished.size());
        assertEquals(7, finished.get(0).what);
    }
}
