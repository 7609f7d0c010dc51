// Stand-in for OpenFeint's offline user support: the one user of this device.
package com.openfeint.internal.offline;

public class OfflineSupport {
	public static String getUserID() {
		return "local";
	}
}
