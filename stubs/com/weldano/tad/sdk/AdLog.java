// Stand-in for the ad SDK's AdLog.
package com.weldano.tad.sdk;

import android.util.Log;

public final class AdLog {
    private static final String TAG = "TAd";

    public static void debug(String msg) { Log.d(TAG, msg); }

    public static void warn(String msg) { Log.w(TAG, msg); }

    public static void error(String msg, Throwable t) { Log.e(TAG, msg, t); }
}
