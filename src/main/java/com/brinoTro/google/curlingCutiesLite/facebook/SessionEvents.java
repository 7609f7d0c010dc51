/*
 * Static registry of AuthListeners that passes a login's success or failure to each one in
 * registration order. Both notifiers loop over a copy, so a listener added during a callback is
 * only notified the next time.
 */
package com.brinoTro.google.curlingCutiesLite.facebook;

import java.util.LinkedList;

/**
 * Tells every registered listener how a Facebook login ended.
 */
public class SessionEvents {

	private static LinkedList<AuthListener> mAuthListeners = new LinkedList<AuthListener>();

	public static void addAuthListener(AuthListener listener) {
		mAuthListeners.add(listener);
	}

	public static void onLoginSuccess() {
		for (AuthListener listener : new LinkedList<AuthListener>(mAuthListeners)) {
			listener.onAuthSucceed();
		}
	}

	public static void onLoginError(String error) {
		for (AuthListener listener : new LinkedList<AuthListener>(mAuthListeners)) {
			listener.onAuthFail(error);
		}
	}

	public static interface AuthListener {
		public void onAuthSucceed();

		public void onAuthFail(String error);
	}
}
