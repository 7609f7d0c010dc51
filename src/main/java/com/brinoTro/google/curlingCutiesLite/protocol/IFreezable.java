/*
 * Declares one freeze operation that takes the Stone it acts with.
 */
package com.brinoTro.google.curlingCutiesLite.protocol;

import com.brinoTro.google.curlingCutiesLite.game.unit.Stone;

public interface IFreezable {
	void freeze(Stone stone);
}
