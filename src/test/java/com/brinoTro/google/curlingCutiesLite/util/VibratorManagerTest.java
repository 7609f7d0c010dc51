/*
 * Checks that the vibrate setting starts on, that a vibrate call reaches the system vibrator, and
 * that a toggle survives a second init().
 */
package com.brinoTro.google.curlingCutiesLite.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import org.cocos2d.nodes.CCDirector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VibratorManagerTest {
    @Test
    public void vibrateFlagIsKeptAcrossStarts() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // VibratorManager gets its context through the director's activity, so one must be set
        // before init().
        CCDirector.sharedDirector().setActivity(activity);
        VibratorManager.init();
        assertTrue(VibratorManager.isVibrate());
        VibratorManager.vibrate(100);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Robolectric's vibrator shadow records the last duration, here 100 ms.
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        VibratorManager.toggleVibrate();
        // Calling init() again must read back the toggled, saved value, not reset it to on.
        VibratorManager.init();
        assertFalse(VibratorManager.isVibrate());
        // Clears the director's activity so it doesn't leak into later tests.
        CCDirector.sharedDirector().setActivity(null);
    }
}
