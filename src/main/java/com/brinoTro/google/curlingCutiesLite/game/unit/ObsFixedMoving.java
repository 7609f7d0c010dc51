/*
 * ObsFixedMoving is a static obstacle whose sprite runs a moving action after a random start
 * delay. setMovingAction() stores the action and schedules callback_actionMoving(), which calls
 * startMoving(). stopMoving() stops the stored action only while isMoving is true.
 */
package com.brinoTro.google.curlingCutiesLite.game.unit;

import android.util.Log;

import com.brinoTro.google.curlingCutiesLite.data.ImageInfo;
import com.brinoTro.google.curlingCutiesLite.protocol.IMovable;

import java.util.Random;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;

public class ObsFixedMoving extends ObstacleFixed implements IMovable {

	private final static String TAG_LOG = "ObsFixedMoving";


	private CCAction movingAction;
	private boolean isMoving = false;


	public ObsFixedMoving(ImageInfo imageInfo) {
		super(imageInfo);
	}

	@Override
	public void startMoving() {
		Log.d(TAG_LOG, "startMoving()");
		isMoving = true;
		sprite.runAction(movingAction);
	}

	@Override
	public void stopMoving() {
		// The guard keeps stopAction() from running on an action that was never started.
		if (isMoving) {
			Log.d(TAG_LOG, "stopMoving()");
			sprite.stopAction(movingAction);
			isMoving = false;
		}
	}

	@Override
	public boolean isMoving() {
		return this.isMoving;
	}

	@Override
	public void setIsMoving(boolean isMove) {
		this.isMoving = isMove;
	}

	@Override
	public void setMovingAction(CCAction action) {
		if (action == null)
			throw new AssertionError("setMovingAction() : action = " + action);

		movingAction = action;

		// The delay is 0 to 1499 ms and is divided by 1000 into seconds, so 750 becomes 0.75 s.
		float delayTime = new Random().nextInt(1500);

		sprite.runAction(CCSequence.actions(
				CCDelayTime.action(delayTime / 1000),
				CCCallFunc.action(this, "callback_actionMoving")));

	}

	@Override
	public void callback_actionMoving() {
		startMoving();
	}
}
