/*
 * Declares a bang animation method and a callback that takes one Object argument.
 */
package com.brinoTro.google.curlingCutiesLite.protocol;

public interface IBang {
	void animBang();
	void callback_animBang(Object pThis);
}
