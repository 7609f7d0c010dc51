/*
 * Keeps the vibrate option in the shared Options preferences file and vibrates only while it is
 * on. init takes its context from the cocos2d director's activity, so it must run after that
 * activity exists.
 */
package com.brinoTro.google.curlingCutiesLite.util;

import android.content.Context;
import android.os.Vibrator;

import org.cocos2d.nodes.CCDirector;

/** The saved vibrate flag, and vibration when it is on. */
public class VibratorManager {
	private static final String PREFS = "Options";
	private static final String KEY_VIBRATE = "VibrateOn";

	private static Context mContext;
	private static Vibrator vibrator;
	private static boolean vibrateOn = true;

	public static synchronized void init() {
		mContext = CCDirector.sharedDirector().getActivity().getApplicationContext();
		vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		vibrateOn = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_VIBRATE, true);
	}

	public static synchronized boolean isVibrate() {
		return vibrateOn;
	}

	public static synchronized void toggleVibrate() {
		vibrateOn = !vibrateOn;
		// Needs init to have run, because it reads preferences through mContext; the new value is
		// saved at once.
		mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_VIBRATE, vibrateOn).commit();
	}

	public static synchronized void vibrate(long milliseconds) {
		if (vibrateOn && vibrator != null) vibrator.vibrate(milliseconds);
	}
}
