/*
 * Shares the player's total score as a post on the user's Facebook feed. onCreate builds a new
 * Facebook client and async runner in static fields, formats the message from the score, and
 * restores any saved session. onResume then posts the message at once if the session is valid, or
 * otherwise starts authorization, whose LoginDialogListener posts the same message on success.
 * Each login outcome and each completed post end in finish(), so the screen closes itself once the
 * attempt is over.
 */
package com.brinoTro.google.curlingCutiesLite.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.flurry.android.FlurryAgent;
import com.brinoTro.google.curlingCutiesLite.R;
import com.brinoTro.google.curlingCutiesLite.data.GameScore;
import com.brinoTro.google.curlingCutiesLite.facebook.BaseRequestListener;
import com.brinoTro.google.curlingCutiesLite.facebook.LoginButton;
import com.brinoTro.google.curlingCutiesLite.facebook.SessionEvents;
import com.brinoTro.google.curlingCutiesLite.facebook.SessionStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

public class FacebookActivity extends Activity {

	/**
	 * Feed message, built once in onCreate from the sns_text format and the total score at that
	 * moment; both post paths send this same text.
	 */
	String fb_text;
	static Facebook mFacebook;
	static AsyncFacebookRunner mAsyncRunner;
	static String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";

	private LoginButton mFacebookLoginButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook);

		Log.i("TRACE", "inFacebookActivity");

		mFacebook = new Facebook(FACEBOOK_APP_ID);
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);

		fb_text = String.format(getString(R.string.sns_text), GameScore
				.getTotalScore());

		mFacebookLoginButton = (LoginButton) findViewById(R.id.loginBtn_facebook);

		Button resumeButton = (Button) findViewById(R.id.resume_btn);
		resumeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// Loads a previously saved token into mFacebook before onResume checks isSessionValid, so
		// a returning user can post without seeing the login dialog.
		SessionStore.restore(mFacebook, this);
		SessionEvents.addAuthListener(new SampleAuthListener());

		Log.i("TRACE", "After Session");

		mFacebookLoginButton.init(this, mFacebook);

		mFacebookLoginButton.init(this, mFacebook, new String[] {
				"publish_stream", "user_message" });

	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("TRACE", "onResume");

		// Runs on every resume, not only the first, so each time the activity comes back to the
		// foreground with a valid session the message is posted again. Without a valid session,
		// authorize opens the login flow asking only for publish_stream.
		if (mFacebook.isSessionValid()) {
			Bundle bundle = new Bundle();

			bundle.putString("message", fb_text);
			mAsyncRunner.request("me/feed", bundle, "POST",
					new SampleRequestListener(), null);

			Toast.makeText(this, R.string.toast_facebook_write,
					Toast.LENGTH_LONG).show();
			Log.i("TRACE", "facebookisConnected");

		} else {
			mFacebook.authorize(this, new String[] { "publish_stream" },
					new LoginDialogListener());

		}

	}

	/**
	 * Receives the result of the authorize call from onResume. On success it reports the login
	 * through SessionEvents, posts fb_text the same way onResume does, and closes. On a Facebook
	 * error, a dialog error or a cancel it reports a login error and closes without posting.
	 */
	private final class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			SessionEvents.onLoginSuccess();
			Log.d("TRACE", "SessionEvents onComplete");
			Toast.makeText(FacebookActivity.this,
					R.string.toast_facebook_connect, Toast.LENGTH_LONG).show();

			Bundle bundle = new Bundle();

			bundle.putString("message", fb_text);
			mAsyncRunner.request("me/feed", bundle, "POST",
					new SampleRequestListener(), null);

			Toast.makeText(FacebookActivity.this,
					R.string.toast_facebook_write, Toast.LENGTH_LONG).show();
			Log.i("TRACE", "facebookisConnected");
			finish();
		}

		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
			Log.d("TRACE", "SessionEvents onFacebookError");
			finish();
		}

		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
			Log.d("TRACE", "SessionEvents onError");
			finish();
		}

		public void onCancel() {

			SessionEvents.onLoginError("Action Canceled");
			Log.d("TRACE", "SessionEvents onCancel");
			finish();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back closes the activity but then falls through to super.onKeyDown, so the default
		// handling still receives the key.
		case KeyEvent.KEYCODE_BACK:
			Log.i("TRACE", "backbutton");
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public class SampleAuthListener implements SessionEvents.AuthListener {

		/**
		 * Called through SessionEvents after the registration in onCreate; a reported successful
		 * login closes this activity.
		 */
		public void onAuthSucceed() {

			Log.d("TRACE", "finish Login");
			Bundle params = new Bundle();
			params.putString("message", "\ufffd\ufffd\ufffd\u033d\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\u05fd\ufffd\u01ae");

			finish();
		}

		public void onAuthFail(String error) {
			Log.d("TRACE", "onAuthFail");
		}
	}

	public class SampleRequestListener extends BaseRequestListener {

		/**
		 * Receives the raw reply to the feed post on a background thread. Util.parseJson is used
		 * only to surface errors, since its return value is not kept. JSON and Facebook errors are
		 * logged rather than rethrown, so finish() below is reached on every path.
		 */
		public void onComplete(final String response) {
			try {
				// process the response here: (executed in background thread)
				Log.d("TRACE", "Response: " + response.toString());
				Util.parseJson(response);

				FacebookActivity.this.runOnUiThread(new Runnable() {
					public void run() {
					}
				});

			} catch (JSONException e) {
				Log.w("Facebook-Example", "JSON Error in response");
			} catch (FacebookError e) {
				Log.w("Facebook-Example", "Facebook Error: " + e.getMessage());
			}

			finish();
		}

		/**
		 * This callback does not call finish(), and neither do the IO, file and URL failure
		 * callbacks below. After such a failure the activity stays open until the user presses
		 * resume or back.
		 */
		public void onFacebookError(FacebookError e, final Object state) {
			// do nothing
		}

		public void onComplete(String response, Object state) {
			Log.d("TRACE", "onComplete: ");
			finish();
		}

		@Override
		public void onIOException(IOException e, Object state) {
			// do nothing
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,
				Object state) {
			// do nothing
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			// do nothing
		}
	}

}
