// Stand-in for the OpenFeint dashboard screen: counts how often it was opened.
package com.openfeint.api.ui;

public class Dashboard {
	public static int opened;

	public static void open() {
		opened++;
	}
}
