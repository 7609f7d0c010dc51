// Stand-in for Flurry analytics: keeps the open session count and the events logged.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FlurryAgent {
	public static int sessions;
	public static final List<String> EVENTS = new ArrayList<String>();

	public static void onStartSession(Context c, String apiKey) {
		sessions++;
	}

	public static void onEndSession(Context c) {
		sessions--;
	}

	public static synchronized void logEvent(String eventId) {
		EVENTS.add(eventId);
	}
}
