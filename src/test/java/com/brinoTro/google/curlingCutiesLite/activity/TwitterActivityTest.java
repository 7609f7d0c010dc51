/*
 * Runs TwitterActivity against TwitterApiStandIn, which each test starts first and which reports
 * the posted statuses and the PIN for a request token. The tests cover: the PIN flow, which saves
 * the access token and posts the share text; a second run that posts with the saved token; the PIN
 * button; a saved token with no network; and a server that cannot be reached. The expected text is
 * built from sns_text and the total score. The token is stored in the TWITTER preferences under
 * acToken and acTokenSecret.
 */
package com.brinoTro.google.curlingCutiesLite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import com.brinoTro.google.curlingCutiesLite.AppDriver;
import com.brinoTro.google.curlingCutiesLite.R;
import com.brinoTro.google.curlingCutiesLite.data.GameScore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import twitter.stub.TwitterApiStandIn;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the stand-in's TLS runs on the JDK's own provider
public class TwitterActivityTest {

	@Test
	public void pinFlowSavesTokenAndPostsThenSavedTokenPosts() throws Exception {
		TwitterApiStandIn api = TwitterApiStandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		String text = String.format(app.getString(R.string.sns_text), GameScore.getTotalScore());
		Intent intent = new Intent(app, TwitterActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Statuses from earlier runs are counted first, so this test's first post is at index
		// posted and its second at posted + 1.
		int posted = api.statuses().size();

		// No saved token: the page shows the PIN of the request token, the player types it in.
		ActivityController<TwitterActivity> controller = Robolectric.buildActivity(TwitterActivity.class, intent).setup();
		TwitterActivity activity = controller.get();
		// The last loaded URL carries the request token as oauth_token, and the server object
		// gives the PIN for that token.
		String url = shadowOf((WebView) activity.findViewById(R.id.pinWeb)).getLastLoadedUrl();
		String pin = api.pin(Uri.parse(url).getQueryParameter("oauth_token"));
		assertNotNull(pin);
		((EditText) activity.findViewById(R.id.pincode)).setText(pin);

		// The activity's own checking thread polls the PIN once a wall-clock second.
		for (int i = 0; i < 200 && api.statuses().size() == posted; i++)
			Thread.sleep(50);
		// The loop allows up to 200 sleeps of 50 ms, 10 s of wall time. The activity is destroyed
		// before the checks either way, and a timeout shows up as an index error in the get below.
		controller.pause().stop().destroy();
		assertEquals(text, api.statuses().get(posted));
		SharedPreferences pref = app.getSharedPreferences(TwitterActivity.TWITTER, 0);
		assertNotNull(pref.getString("acToken", null));
		assertNotNull(pref.getString("acTokenSecret", null));

		// Saved token: posts from its own thread and finishes.
		TwitterActivity again = Robolectric.buildActivity(TwitterActivity.class, intent).create().get();
		// create alone is enough: with a saved token, the activity is already finishing after
		// onCreate.
		assertTrue(again.isFinishing());
		// until runs the looper while the second post arrives from the activity's own thread.
		AppDriver.until(() -> api.statuses().size() == posted + 2);
		assertEquals(text, api.statuses().get(posted + 1));
	}

	@Test
	public void pinButtonSavesTheToken() throws Exception {
		TwitterApiStandIn api = TwitterApiStandIn.start();
		ActivityController<TwitterActivity> controller = Robolectric.buildActivity(TwitterActivity.class).setup().pause();
		TwitterActivity activity = controller.get(); // paused: the checking thread waits
		String url = shadowOf((WebView) activity.findViewById(R.id.pinWeb)).getLastLoadedUrl();
		((EditText) activity.findViewById(R.id.pincode)).setText(api.pin(Uri.parse(url).getQueryParameter("oauth_token")));
		// The button submits the PIN itself, without waiting for the paused checking thread.
		activity.findViewById(R.id.pinButton).performClick();
		// The token exchange finishes the activity from work off the test thread, so it is waited
		// for.
		AppDriver.until(activity::isFinishing);
		assertNotNull(RuntimeEnvironment.getApplication().getSharedPreferences(TwitterActivity.TWITTER, 0).getString("acToken", null));
		// The connect toast is waited for on its own, since it may show after finishing has
		// started.
		AppDriver.until(() -> activity.getString(R.string.toast_twitter_connect).equals(ShadowToast.getTextOfLatestToast()));
		// stop and destroy end the activity that was left paused.
		controller.stop().destroy();
	}

	/** A device without a mobile radio, its wifi off. */
	@Test
	public void savedTokenWithNoNetworkSaysSoAndFinishes() throws Exception {
		TwitterApiStandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the token is already stored when the activity reads it
		// in onCreate.
		app.getSharedPreferences(TwitterActivity.TWITTER, 0).edit().putString("acToken", "1-a").putString("acTokenSecret", "b").commit();
		ShadowConnectivityManager net = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// Wifi is given as DISCONNECTED and not available, so neither network is up.
		net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		TwitterActivity activity = Robolectric.buildActivity(TwitterActivity.class).create().get();
		// The offline case is decided during create, before any request is made.
		assertTrue(activity.isFinishing());
		assertEquals(app.getString(R.string.toast_twitter_offline), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreachableSignInSaysSoAndCloses() throws Exception {
		TwitterApiStandIn api = TwitterApiStandIn.start();
		// Sign-in fails as long as the server is unreachable. The finally block makes it reachable
		// again for the tests that follow, even if an assertion fails.
		api.setReachable(false);
		try {
			TwitterActivity activity = Robolectric.buildActivity(TwitterActivity.class).setup().get();
			// setup alone is enough to reach the offline toast and finishing.
			assertTrue(activity.isFinishing());
			assertEquals(activity.getString(R.string.toast_twitter_offline), ShadowToast.getTextOfLatestToast());
		} finally {
			api.setReachable(true);
		}
	}
}
