/*
 * A fixed obstacle that sets a stone burning when it explodes. Its end animation fades it out and
 * then destroys it. destroy removes the sprite at once but only flags the physics body;
 * physDestroy removes the body from its world later, when called.
 */
package com.brinoTro.google.curlingCutiesLite.game.unit;

import com.brinoTro.google.curlingCutiesLite.data.ImageInfo;
import com.brinoTro.google.curlingCutiesLite.protocol.IDestroyable;
import com.brinoTro.google.curlingCutiesLite.protocol.IExplodable;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;

public class Bomb extends ObstacleFixed implements IExplodable, IDestroyable {
	private boolean doDestroyBody = false;

	public Bomb(ImageInfo imageInfo) {
		super(imageInfo);
	}

	@Override
	public void setEndAction(CCAction imgAnim) {
		// imgAnim must be a CCAnimate or the cast throws. The fade runs after it, and the callback
		// runs last.
		super.setEndAction(CCSequence.actions(
			(CCAnimate)imgAnim,
			CCFadeOut.action(1.0f),
			CCCallFunc.action(this, "callback_animFadeOut")
		));
	}

	public void callback_animFadeOut() {
		destroy();
	}

	@Override
	public void explode(Stone stone) {
		stone.burn();
	}

	/* IDestroyable */

	@Override
	public void destroy() {
		sprite.removeFromParentAndCleanup(true);
		doDestroyBody = true;
	}

	@Override
	public void physSetDestroy(boolean isDestroy) {
		doDestroyBody = isDestroy;
	}

	@Override
	public boolean physIsDestroy() {
		return doDestroyBody;
	}

	@Override
	public void physDestroy() {
		// User data is cleared before the body is destroyed, so the body no longer points at this
		// bomb.
		physBody.setUserData(null);
		physBody.getWorld().destroyBody(physBody);
	}
}
