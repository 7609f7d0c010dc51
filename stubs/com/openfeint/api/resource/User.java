// Stand-in for an OpenFeint user.
package com.openfeint.api.resource;

import com.openfeint.internal.resource.Resource;

public class User extends Resource {
	public User(String resourceID) {
		setResourceID(resourceID);
	}
}
