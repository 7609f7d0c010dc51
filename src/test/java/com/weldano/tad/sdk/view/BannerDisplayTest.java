/*
 * Exercises BannerDisplay, which is pointed at a container and an AdSet before each draw. The
 * tests cover one banner sliding in over a previous view, a rolling set advancing on a timer,
 * nothing drawn without banners, and the house banner. display() sets both values each time, so a
 * test does not rely on what an earlier one left on the instance from getInstance.
 */
package com.weldano.tad.sdk.view;

import static org.junit.Assert.*;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import com.weldano.tad.sdk.AdBanner.LandingType;
import com.weldano.tad.sdk.AdSet;
import com.weldano.tad.sdk.AdSlot;
import com.weldano.tad.sdk.TextAdBanner;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BannerDisplayTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final RelativeLayout container = new RelativeLayout(ctx);
    private final View requester = new View(ctx);

    private BannerDisplay display(AdSet set) {
        BannerDisplay d = BannerDisplay.getInstance();
        d.setContainer(container);
        d.setAdSet(set);
        return d;
    }

    @Test
    public void singleBannerSlidesInAndReplacesPrevious() {
        // The requester is child 0, so the new banner is expected at child 1 until the slide-in
        // ends.
        container.addView(requester);
        AdSlot slot = new AdSlot(requester, null, true);
        BannerDisplay d = display(new AdSet(0, 1, new TextAdBanner(LandingType.Web, 0, "hi")));
        assertTrue(d.draw(ctx, slot));
        View banner = container.getChildAt(1);
        assertTrue(banner instanceof LandingBannerFrame);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRule(RelativeLayout.CENTER_IN_PARENT));
        assertSame(requester, slot.getPreviousView());
        assertTrue(requester.getAnimation() instanceof TranslateAnimation);
        assertTrue(banner.getAnimation() instanceof AnimationSet);
        // Calling onAnimationEnd directly finishes the slide-in; once the looper runs, the
        // previous view is removed and only the banner remains.
        new DrawSlideInListener(d, slot).onAnimationEnd(banner.getAnimation());
        ShadowLooper.idleMainLooper();
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void rollingSetRotatesAfterDisplayTime() {
        TextAdBanner b0 = new TextAdBanner(LandingType.Web, 0, "a");
        // All three banners end up in the rolling view, and b0 reports a 5000 ms display time.
        AdSet set = new AdSet(30000, 2, new TextAdBanner(LandingType.Video, 2, "c"), b0, new TextAdBanner(LandingType.Web, 1, "b"));
        assertTrue(display(set).draw(ctx, new AdSlot(requester, null, false)));
        RollingBannerView rolling = (RollingBannerView) container.getChildAt(0);
        assertEquals(3, rolling.getChildCount());
        assertEquals(5000, b0.getDisplayTime());
        ((RefreshableView) rolling.getCurrentView()).refreshTimer();
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertSame(rolling.getChildAt(1), rolling.getCurrentView());
        assertEquals(View.VISIBLE, rolling.getChildAt(1).getVisibility());
    }

    @Test
    public void missingAdSetOrEmptySetDrawsNothing() {
        BannerDisplay d = BannerDisplay.getInstance();
        d.setContainer(container);
        assertFalse(d.draw(ctx, new AdSlot(requester, null, false)));
        // A missing AdSet and an AdSet with no banners both make draw return false without adding
        // a view.
        assertFalse(display(new AdSet(0, 1)).draw(ctx, new AdSlot(requester, null, false)));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void houseBannerNeedsContainer() {
        AdSlot slot = new AdSlot(requester, null, false);
        try {
            // The test expects IllegalStateException here; drawHouseBannerTimed succeeds once
            // display() has set a container, even with a null AdSet.
            BannerDisplay.getInstance().drawHouseBanner(ctx, slot);
            fail();
        } catch (IllegalStateException expected) {
        }
        assertTrue(display(null).drawHouseBannerTimed(ctx, slot));
        assertTrue(container.getChildAt(0) instanceof HouseBannerView);
    }
}
