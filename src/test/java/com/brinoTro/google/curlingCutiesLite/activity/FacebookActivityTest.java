/*
 * Opens FacebookActivity with a prepared message in its fb_text extra and checks the outcome
 * through static state. That state is the session on FacebookActivity.mFacebook, the newest
 * request in AsyncFacebookRunner.REQUESTS, and the access token stored in the facebook-session
 * preferences.
 */
package com.brinoTro.google.curlingCutiesLite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.brinoTro.google.curlingCutiesLite.R;
import com.brinoTro.google.curlingCutiesLite.data.GameScore;
import com.facebook.android.AsyncFacebookRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FacebookActivityTest {

	@Test
	public void logsInAndPostsTheScoreText() {
		Application app = RuntimeEnvironment.getApplication();
		// Built from the same sns_text format and current total score as the share text, so the
		// posted message can be compared by plain equality.
		String text = String.format(app.getString(R.string.sns_text), GameScore.getTotalScore());
		Intent intent = new Intent(app, FacebookActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("fb_text", text);

		FacebookActivity activity = Robolectric.buildActivity(FacebookActivity.class, intent).setup().get();

		assertTrue(FacebookActivity.mFacebook.isSessionValid());
		// Only the newest entry of the static list is read, so requests added before this activity
		// ran do not affect the check.
		AsyncFacebookRunner.Request post = AsyncFacebookRunner.REQUESTS.get(AsyncFacebookRunner.REQUESTS.size() - 1);
		assertEquals("me/feed", post.graphPath());
		assertEquals("POST", post.httpMethod());
		assertEquals(text, post.parameters().getString("message"));
		assertEquals(FacebookActivity.mFacebook.getAccessToken(),
				app.getSharedPreferences("facebook-session", 0).getString("access_token", null));
		// After posting, the activity has already finished itself by the end of setup.
		assertTrue(activity.isFinishing());
	}
}
