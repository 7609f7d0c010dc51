/*
 * Runs the library end to end as a calling app would, printing each result instead of asserting
 * it. It loads a stored version-3 policy and applies a server answer parsed from JSON that marks
 * version 4 as RecentVersion, then saves an agreement. Next it draws a one-banner AdSet into a
 * Robolectric activity and shows a DialogHost whose Agree button it clicks. Last, it lets
 * VideoUrlClient route an .mp4 URL out of a WebView to a started activity.
 */
package com.weldano.tad;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.weldano.tad.sdk.AdBanner.LandingType;
import com.weldano.tad.sdk.AdSet;
import com.weldano.tad.sdk.AdSlot;
import com.weldano.tad.sdk.TextAdBanner;
import com.weldano.tad.sdk.policy.PolicyInfoImpl;
import com.weldano.tad.sdk.policy.PolicyVersionState;
import com.weldano.tad.sdk.storage.PolicyStore;
import com.weldano.tad.sdk.view.BannerDisplay;
import com.weldano.tad.sdk.view.dialog.DialogHost;
import com.weldano.tad.sdk.view.webview.VideoUrlClient;
import com.weldano.tad.sdk.view.webview.WebPageListener;
import java.util.Hashtable;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Uses the ad-SDK library as a calling app would; run with mvn test -Dtest=WeldanoExample. */
@RunWith(RobolectricTestRunner.class)
public class WeldanoExample {
    @Test
    public void run() throws Exception {
        // Storage has to be mounted before PolicyStore.save, as the terms tests also require.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Hashtable<String, String> stored = new Hashtable<>();
        stored.put("PrivacyPolicyVersion", "3");
        stored.put("PrivacyPolicyTermsDetailUrl", "https://example.com/terms/3");
        PolicyStore.save(stored);

        TermsPolicyManager terms = new TermsPolicyManager();
        // The return values of initData and checkLatestPolicy are ignored; the status printed next
        // shows what they decided.
        terms.initData();
        terms.checkLatestPolicy();
        System.out.println("terms: stored version " + terms.getPolicyInfo().getVersion() + ", local status " + terms.getStatus());
        JSONObject answer = new JSONObject("{\"version\":\"4\",\"url\":\"https://example.com/terms/4\",\"state\":\"RecentVersion\"}");
        PolicyInfoImpl server = new PolicyInfoImpl();
        server.setVersion(answer.getString("version"));
        server.setUrl(answer.getString("url"));
        // valueOf throws IllegalArgumentException unless the state string exactly names a
        // PolicyVersionState constant.
        server.setVersionState(PolicyVersionState.valueOf(answer.getString("state")));
        terms.applyPolicyInfo(server);
        // Agreement is simulated by setting the status and approval date directly, so
        // endSynchronized has something to save.
        terms.status = TermsStatus.AgreeingOnTerms;
        terms.setApprovalDate(String.valueOf(System.currentTimeMillis()));
        terms.endSynchronized();
        System.out.println("terms: server says " + server.getVersionState() + ", user agreed, saved " + PolicyStore.load());

        // setup drives the activity through create, start and resume so it can host views and
        // dialogs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        BannerDisplay banners = BannerDisplay.getInstance();
        banners.setContainer(container);
        banners.setAdSet(new AdSet(0, 1, new TextAdBanner(LandingType.Web, 0, "Try the new game!")));
        // The slot has no previous view and the container starts empty, so the drawn banner is
        // child 0.
        boolean shown = banners.draw(activity, new AdSlot(null, null, false));
        System.out.println("banner: shown=" + shown + ", container holds " + container.getChildAt(0).getClass().getSimpleName());

        DialogHost dialog = new DialogHost(activity);
        dialog.getController().setTitle("Terms of use");
        dialog.getController().setMessage("Do you agree?");
        dialog.getController().setButton(DialogInterface.BUTTON_POSITIVE, "Agree",
                (d, which) -> System.out.println("dialog: button " + which + " clicked"), null);
        dialog.show();
        // The title is read from view id 3 and the positive button is id 7, the ids
        // DialogControllerTest checks.
        System.out.println("dialog: showing '" + ((TextView) dialog.findViewById(3)).getText() + "'");
        dialog.findViewById(7).performClick();
        // The click listener runs through the main looper, so it is idled before the dialog state
        // is printed.
        ShadowLooper.idleMainLooper();
        System.out.println("dialog: showing after click=" + dialog.isShowing());

        WebView web = new WebView(activity);
        VideoUrlClient client = new VideoUrlClient(new WebPageListener() {
            public void onExternalOpen() { System.out.println("video: left the web view"); }
            public void onPageStarted() {}
            public void onPageFinished() {}
        });
        web.setWebViewClient(client);
        // A URL ending in .mp4 is taken over: the client returns true, starts the video activity
        // and calls onExternalOpen, as VideoUrlClientTest checks.
        boolean routed = client.shouldOverrideUrlLoading(web, "https://example.com/media/intro.mp4");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        System.out.println("video: routed=" + routed + " to " + intent.getComponent().getShortClassName() + " with " + intent.getData());
    }
}
