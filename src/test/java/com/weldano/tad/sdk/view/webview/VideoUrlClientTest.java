/*
 * Checks how VideoUrlClient routes URLs in shouldOverrideUrlLoading and passes page events to its
 * WebPageListener, whose callbacks are counted here.
 */
package com.weldano.tad.sdk.view.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import com.weldano.tad.sdk.IntroVideoActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoUrlClientTest {
    private int opened, started, finished;
    private final VideoUrlClient client = new VideoUrlClient(new WebPageListener() {
        public void onExternalOpen() { opened++; }
        public void onPageStarted() { started++; }
        public void onPageFinished() { finished++; }
    });

    @Test
    public void routesVideoWebAndOtherUrls() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        WebView web = new WebView(activity);
        // The video match ignores case and query: clip.MP4?t=3 still starts IntroVideoActivity,
        // with the full URL as data.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://h/clip.MP4?t=3"));
        Intent video = shadow.getNextStartedActivity();
        assertEquals(IntroVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://h/clip.MP4?t=3", video.getDataString());
        // A plain https page stays in the WebView, so the method returns false and starts no
        // activity.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.com/a"));
        assertNull(shadow.getNextStartedActivity());
        // A market: URL is opened with ACTION_VIEW in a new task.
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=x"));
        Intent market = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A null URL is consumed without starting anything or calling onExternalOpen, so opened
        // counts only the video and market cases.
        assertTrue(client.shouldOverrideUrlLoading(web, (String) null));
        assertNull(shadow.getNextStartedActivity());
        assertEquals(2, opened);
        // onPageStarted and onPageFinished each reach the listener once.
        client.onPageStarted(web, "u", null);
        client.onPageFinished(web, "u");
        assertEquals(1, started);
        assertEquals(1, finished);
    }
}
