// Stand-in for the OpenFeint SDK entry point: keeps the settings it was initialised with.
package com.openfeint.api;

import android.content.Context;

public class OpenFeint {
	public static OpenFeintSettings settings;

	public static void initialize(Context ctx, OpenFeintSettings s, OpenFeintDelegate delegate) {
		settings = s;
	}
}
