// Stand-in for OpenFeint's server resource base: an id.
package com.openfeint.internal.resource;

public abstract class Resource {
	private String resourceID;

	public String resourceID() {
		return resourceID;
	}

	public void setResourceID(String id) {
		resourceID = id;
	}
}
