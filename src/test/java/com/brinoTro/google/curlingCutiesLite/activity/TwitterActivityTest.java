package com.brinoTro.google.curlingCutiesLite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import com.brinoTro.google.curlingCutiesLite.R;
import com.brinoTro.google.curlingCutiesLite.data.GameScore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import twitter.stub.TwitterApiStandIn;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the stand-in's TLS runs on the JDK's own provider
public class TwitterActivityTest {

	@Test
	public void pinFlowSavesTokenAndPostsThenSavedTokenPostsAtOnce() throws Exception {
		TwitterApiStandIn api = TwitterApiStandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		String text = String.format(app.getString(R.string.sns_text), GameScore.getTotalScore());
		Intent intent = new Intent(app, TwitterActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int posted = api.statuses().size();

		// No saved token: the page shows the PIN of the request token, the player types it in.
		ActivityController<TwitterActivity> controller = Robolectric.buildActivity(TwitterActivity.class, intent).setup();
		TwitterActivity activity = controller.get();
		String url = shadowOf((WebView) activity.findViewById(R.id.pinWeb)).getLastLoadedUrl();
		String pin = api.pin(Uri.parse(url).getQueryParameter("oauth_token"));
		assertNotNull(pin);
		((EditText) activity.findViewById(R.id.pincode)).setText(pin);

		// The activity's own checking thread polls the PIN once a wall-clock second.
		for (int i = 0; i < 200 && api.statuses().size() == posted; i++)
			Thread.sleep(50);
		controller.pause().stop().destroy();
		assertEquals(text, api.statuses().get(posted));
		SharedPreferences pref = app.getSharedPreferences(TwitterActivity.TWITTER, 0);
		assertNotNull(pref.getString("acToken", null));
		assertNotNull(pref.getString("acTokenSecret", null));

		// Saved token: posts while being created and finishes.
		TwitterActivity again = Robolectric.buildActivity(TwitterActivity.class, intent).create().get();
		assertEquals(posted + 2, api.statuses().size());
		assertTrue(again.isFinishing());
	}
}
