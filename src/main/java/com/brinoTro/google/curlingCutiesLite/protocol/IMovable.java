/*
 * Declares movement control: start and stop, a moving-action callback, a settable moving flag and
 * an attached cocos2d CCAction.
 */
package com.brinoTro.google.curlingCutiesLite.protocol;

import org.cocos2d.actions.base.CCAction;

public interface IMovable {
	void startMoving();
	void callback_actionMoving();
	void stopMoving();
	boolean isMoving();
	void setIsMoving(boolean isMoving);
	void setMovingAction(CCAction ccAction);
}
