package com.brinoTro.google.curlingCutiesLite.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import com.brinoTro.google.curlingCutiesLite.game.util.Scroller;

import java.nio.ByteBuffer;

/** Design-screen, coordinate and unit conversions, and the version/ad flags. */
public final class Util {
	private static final String TAG_LOG = "Util";

	/** Design screen, top-down layout numbers are converted against it */
	private static final float SCREEN_WIDTH = 800f;
	private static final float SCREEN_HEIGHT = 480f;

	/** Pixels per Box2D metre */
	private static final float PTM_RATIO = 32f;

	/** true = full (unlocked) version; saved by GameFullVersion */
	public static boolean FULL_VERSION_MODE = false;

	private static boolean adShow = true;

	/** Real display width in pixels (landscape), for raw touch x */
	private static float displayWidth = SCREEN_WIDTH;

	private Util() {}

	public static void setFullVersionTag(String tag, boolean fullVersion) {
		Log.d(TAG_LOG, tag + " sets FULL_VERSION_MODE " + fullVersion);
		FULL_VERSION_MODE = fullVersion;
	}

	public static void setAdShow(boolean show) {
		adShow = show;
	}

	public static boolean getAdShow() {
		return adShow;
	}

	public static void setDisplayInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		displayWidth = Math.max(dm.widthPixels, dm.heightPixels);
	}

	public static float getScreenWidth() {
		return SCREEN_WIDTH;
	}

	public static float getScreenHeight() {
		return SCREEN_HEIGHT;
	}

	/** Top-down y to cocos2d's y-up */
	public static float touchYToPixel(float y) {
		return SCREEN_HEIGHT - y;
	}

	/** Screen x to x in the scrolled game layer */
	public static float touchXToPixel(float x) {
		return x + Scroller.getQuantity();
	}

	public static float pixelToTouchX(float x) {
		return x - Scroller.getQuantity();
	}

	/** Raw view x to design x in a layer that does not scroll */
	public static float touchXToFixedPixel(float x) {
		return x * SCREEN_WIDTH / displayWidth;
	}

	public static float pixelToMeter(float px) {
		return px / PTM_RATIO;
	}

	public static float meterToPixel(float m) {
		return m * PTM_RATIO;
	}

	public static float getSin(float degrees) {
		return (float) Math.sin(Math.toRadians(degrees));
	}

	public static float getCos(float degrees) {
		return (float) Math.cos(Math.toRadians(degrees));
	}

	public static byte[] intToBytes(int v) {
		return ByteBuffer.allocate(4).putInt(v).array();
	}

	public static int bytesToInt(byte[] b) {
		return ByteBuffer.wrap(b).getInt();
	}

	public static byte[] longToBytes(long v) {
		return ByteBuffer.allocate(8).putLong(v).array();
	}

	public static long bytesToLong(byte[] b) {
		return ByteBuffer.wrap(b).getLong();
	}
}
