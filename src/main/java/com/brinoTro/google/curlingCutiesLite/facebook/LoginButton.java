/*
 * Toggles the Facebook session. With a valid session, a click logs out in the background and
 * clears the stored token; otherwise it opens the authorize dialog and reports the result through
 * SessionEvents. The auth listener added on the first init reacts to any login success, wherever
 * it came from, by saving the session and refreshing the label. init attaches the click listener,
 * so a click before init does nothing.
 */
package com.brinoTro.google.curlingCutiesLite.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

/**
 * Logs in to Facebook when there is no valid session and logs out when there is one. A successful
 * login, from here or elsewhere, is saved by SessionStore.
 */
public class LoginButton extends Button {

	private Activity mActivity;
	private Facebook mFb;
	private String[] mPermissions;

	public LoginButton(Context context) {
		super(context);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init(final Activity activity, final Facebook fb) {
		init(activity, fb, new String[] {});
	}

	public void init(final Activity activity, final Facebook fb, final String[] permissions) {
		// The listener is registered once per button and always saves the latest Facebook object.
		if (mFb == null) {
			SessionEvents.addAuthListener(new SessionEvents.AuthListener() {
				public void onAuthSucceed() {
					SessionStore.save(mFb, getContext());
					updateText();
				}

				public void onAuthFail(String error) {
				}
			});
			setOnClickListener(new ButtonOnClickListener());
		}
		mActivity = activity;
		mFb = fb;
		mPermissions = permissions;
		updateText();
	}

	private void updateText() {
		// The label reflects validity only at call time, so it is refreshed after every login or
		// logout.
		setText(mFb.isSessionValid() ? "Log out" : "Log in");
	}

	private final class ButtonOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			if (mFb.isSessionValid()) {
				// AsyncFacebookRunner runs the logout on another thread, so the label update is
				// posted back to the view's thread.
				new AsyncFacebookRunner(mFb).logout(getContext(), new BaseRequestListener() {
					public void onComplete(String response, Object state) {
						SessionStore.clear(getContext());
						post(new Runnable() {
							public void run() {
								updateText();
							}
						});
					}
				});
			} else {
				mFb.authorize(mActivity, mPermissions, new Facebook.DialogListener() {
					public void onComplete(Bundle values) {
						// Goes through SessionEvents instead of saving directly, so every
						// registered listener, this button's own included, sees the success.
						SessionEvents.onLoginSuccess();
					}

					public void onFacebookError(FacebookError error) {
						SessionEvents.onLoginError(error.getMessage());
					}

					public void onError(DialogError error) {
						SessionEvents.onLoginError(error.getMessage());
					}

					public void onCancel() {
						// A cancel is reported as a failure with a fixed message.
						SessionEvents.onLoginError("Action Canceled");
					}
				});
			}
		}
	}
}
