/*
 * Checks what AnimationFactory builds for several AnimationType values as exit, enter and fade-out
 * animations, including which types give null.
 */
package com.weldano.tad.sdk.view;

import static org.junit.Assert.*;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimationFactoryTest {
    @Test
    public void createsSwapAndFadeAnimations() {
        // For the slide swap, the exit is a single 500 ms TranslateAnimation that keeps its end
        // state, while the enter is a two-animation set that does not.
        Animation exit = AnimationFactory.createExitAnimation(AnimationType.SlideInFromRightToLeft);
        assertTrue(exit instanceof TranslateAnimation);
        assertEquals(500, exit.getDuration());
        assertTrue(exit.getFillAfter());
        Animation enter = AnimationFactory.createEnterAnimation(AnimationType.SlideInFromRightToLeft);
        assertEquals(2, ((AnimationSet) enter).getAnimations().size());
        assertFalse(enter.getFillAfter());
        // The rotate enter starts 500 ms late, and every animation in the popup slide set lasts
        // 1000 ms.
        assertEquals(500, AnimationFactory.createEnterAnimation(AnimationType.RotateClockwise180OnCenterX).getStartOffset());
        for (Animation a : ((AnimationSet) AnimationFactory.createEnterAnimation(AnimationType.SlideInFromBottomToTopForPopup)).getAnimations())
            assertEquals(1000, a.getDuration());
        // The overlay slide has only an enter animation, the full-page fade has only a 300 ms
        // fade-out, and plain FadeIn yields no fade-out.
        assertNull(AnimationFactory.createExitAnimation(AnimationType.SlideInFromTopToBottomOverlay));
        assertNotNull(AnimationFactory.createEnterAnimation(AnimationType.SlideInFromTopToBottomOverlay));
        assertNull(AnimationFactory.createEnterAnimation(AnimationType.FadeInForFullPageBanner));
        Animation fade = AnimationFactory.createFadeOutAnimation(AnimationType.FadeInForFullPageBanner, null, RuntimeEnvironment.getApplication());
        assertEquals(300, fade.getDuration());
        assertTrue(fade.getFillAfter());
        assertNull(AnimationFactory.createFadeOutAnimation(AnimationType.FadeIn, null, RuntimeEnvironment.getApplication()));
    }
}
