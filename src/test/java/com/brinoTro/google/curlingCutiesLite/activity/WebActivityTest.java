/*
 * Checks WebActivity's page and its back key. The page must load url_top, followed links must stay
 * in the WebView, and back must step back in the page history while there is any, finishing the
 * activity only when there is none.
 */
package com.brinoTro.google.curlingCutiesLite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;
import com.brinoTro.google.curlingCutiesLite.AppDriver;
import com.brinoTro.google.curlingCutiesLite.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Test
    public void loadsItsPageAndBackGoesBackInThePageHistory() {
        WebActivity a = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView page = a.findViewById(R.id.topWebView);
        ShadowWebView s = shadowOf(page);
        String top = a.getString(R.string.url_top);
        assertEquals(top, s.getLastLoadedUrl());
        s.pushEntryToHistory(top); // the page engine's history, which the shadow leaves to the host
        // A link followed in the page stays in the view.
        assertTrue(s.getWebViewClient().shouldOverrideUrlLoading(page, top + "help"));
        s.pushEntryToHistory(s.getLastLoadedUrl());
        assertEquals(top + "help", page.copyBackForwardList().getCurrentItem().getUrl());
        AppDriver.key(a, KeyEvent.KEYCODE_BACK);
        // Back made exactly one goBack call, and the current entry is top again.
        assertEquals(1, s.getGoBackInvocations());
        assertEquals(top, page.copyBackForwardList().getCurrentItem().getUrl());
        assertFalse(a.isFinishing());
        // With only top left in the history, back finishes the activity.
        AppDriver.key(a, KeyEvent.KEYCODE_BACK);
        assertTrue(a.isFinishing());
    }
}
