/*
 * ObsHeavyMoving is a heavy dynamic obstacle with the same moving interface as ObsFixedMoving.
 * setMovingAction() stores the action and starts it at once, with no delay. As a result,
 * callback_actionMoving() has nothing to do.
 */
package com.brinoTro.google.curlingCutiesLite.game.unit;

import android.util.Log;

import com.brinoTro.google.curlingCutiesLite.data.ImageInfo;
import com.brinoTro.google.curlingCutiesLite.protocol.IMovable;

import org.cocos2d.actions.base.CCAction;

public class ObsHeavyMoving extends ObstacleHeavy implements IMovable {

	private final static String TAG_LOG = "ObsHeavyMoving";


	private CCAction movingAction;
	private boolean isMoving = false;


	public ObsHeavyMoving(ImageInfo imageInfo) {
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
		// The explicit throw rejects null even when Java assertions are disabled.
		if (action == null)
			throw new AssertionError("setMovingAction() : action = " + action);

		movingAction = action;

		startMoving();
	}

	@Override
	public void callback_actionMoving() {
	}
}
