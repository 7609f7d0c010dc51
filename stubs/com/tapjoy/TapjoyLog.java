// Stand-in for Tapjoy's log switch.
package com.tapjoy;

public class TapjoyLog {
	public static boolean enabled;

	public static void enableLogging(boolean enable) {
		enabled = enable;
	}
}
