/*
 * Declares an effect that starts on a given Stone and stops without one.
 */
package com.brinoTro.google.curlingCutiesLite.protocol;

import com.brinoTro.google.curlingCutiesLite.game.unit.Stone;

public interface IEffect {
	void start(Stone stone);
	void stop();
}
