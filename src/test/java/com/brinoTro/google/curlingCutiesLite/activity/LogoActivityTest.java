/*
 * Tests the splash timing against the main looper's clock with a paused choreographer. open builds
 * the activity, lets 20 ms pass and gives it window focus. play advances time in 10 ms steps.
 * assertMainOpened checks that MainActivity was started and that the splash is finishing. By
 * default the splash leaves between 1.5 s and 3 s, and a tap leaves at once. Under ko-rKR it still
 * shows loading_class at 3 s and leaves by 6 s.
 */
package com.brinoTro.google.curlingCutiesLite.activity;

import static com.brinoTro.google.curlingCutiesLite.AppDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brinoTro.google.curlingCutiesLite.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {
    private LogoActivity logo;

    private ShadowActivity open() {
        // Frames follow the looper's clock instead of running ahead of it, so each animation takes its second.
        ShadowChoreographer.setPaused(true);
        logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        idle(20);
        logo.onWindowFocusChanged(true);
        return shadowOf(logo);
    }

    /** App time in frame-sized steps: a paused choreographer draws once per step. */
    private static void play(int ms) {
        // For example, play(1500) runs 150 steps of 10 ms each.
        for (int t = 0; t < ms; t += 10) idle(10);
    }

    private void assertMainOpened(ShadowActivity s) {
        // getNextStartedActivity removes the intent it returns, so a second call for the same
        // start would see nothing.
        assertEquals(MainActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
        assertTrue(logo.isFinishing());
    }

    @Test
    public void logoFadesInAndOutThenOpensMain() {
        ShadowActivity s = open();
        play(1500);
        // At 1.5 s nothing has been started yet, so leaving happens in the second half.
        assertNull(s.getNextStartedActivity());
        play(1500);
        assertMainOpened(s);
    }

    @Test
    public void tapSkips() {
        ShadowActivity s = open();
        logo.findViewById(R.id.logo).performClick();
        assertMainOpened(s);
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void koreanShowsTheSecondImageOnceFirst() {
        ShadowActivity s = open();
        play(3000);
        assertNull(s.getNextStartedActivity());
        // The background's resource id shows which image is up after the first 3 s.
        assertEquals(R.drawable.loading_class,
                shadowOf(logo.findViewById(R.id.logo).getBackground()).getCreatedFromResId());
        play(3000);
        assertMainOpened(s);
    }
}
