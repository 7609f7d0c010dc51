/*
 * Declares an effect applied to a Stone through influence, with start and stop.
 */
package com.brinoTro.google.curlingCutiesLite.protocol;

import com.brinoTro.google.curlingCutiesLite.game.unit.Stone;

public interface IEffectOverTime {
	void influence(Stone stone);
	void start();
	void stop();
}
