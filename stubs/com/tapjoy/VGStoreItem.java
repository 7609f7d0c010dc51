// Stand-in for a Tapjoy virtual good.
package com.tapjoy;

public class VGStoreItem {
	private final String name;

	public VGStoreItem(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
