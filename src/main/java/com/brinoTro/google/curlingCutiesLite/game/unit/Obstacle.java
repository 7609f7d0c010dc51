/*
 * Obstacle is the base for obstacles. On collision it stops all sprite actions, runs endAction,
 * and then restarts startAction through callback_endAction(). endAction must be a finite-time
 * action for the sequence cast.
 */
package com.brinoTro.google.curlingCutiesLite.game.unit;

import com.brinoTro.google.curlingCutiesLite.data.ImageInfo;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCSequence;

public abstract class Obstacle extends Unit {

	public Obstacle(ImageInfo imageInfo) {
		super(imageInfo);
	}

	public void collision() {
		if (endAction != null) {
			// Ending animation of the obstacle
			sprite.stopAllActions();
			sprite.runAction(CCSequence.actions((CCFiniteTimeAction) endAction,
					CCCallFunc.action(this, "callback_endAction")));
		}
	}

	public void callback_endAction() {
		if (startAction != null)
			sprite.runAction(startAction);
	}
}
