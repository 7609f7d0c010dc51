/*
 * Checks the WebView settings PopupWebView applies on creation and how it sets its height on a
 * 360x640 dp xxhdpi screen.
 */
package com.weldano.tad.sdk.view.webview;

import static org.junit.Assert.*;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PopupWebViewTest {
    @Test
    public void configuresSettingsAndPopupHeight() {
        PopupWebView web = new PopupWebView(RuntimeEnvironment.getApplication());
        WebSettings s = web.getSettings();
        assertTrue(s.getJavaScriptEnabled());
        assertFalse(s.getAllowFileAccess());
        assertEquals("euc-kr", s.getDefaultTextEncodingName());
        assertFalse(web.isVerticalScrollBarEnabled());
        web.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        // Setting layout params turns the -2 height into 0; initLayoutParamsPopupHeight(1500,
        // 1200) then gives 1500, and switching to landscape gives -1 (MATCH_PARENT).
        assertEquals(0, web.getLayoutParams().height);
        web.initLayoutParamsPopupHeight(1500, 1200);
        assertEquals(1500, web.getLayoutParams().height);
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(-1, web.getLayoutParams().height);
    }
}
