// Stand-in for OpenFeint's callback base: failures are ignored unless overridden.
package com.openfeint.internal;

public abstract class APICallback {
	public void onFailure(String exceptionMessage) {
	}
}
