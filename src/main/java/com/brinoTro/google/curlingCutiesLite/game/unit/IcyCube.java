/*
 * IcyCube is a fixed obstacle that freezes stones that touch it and plays a bang animation on each
 * collision. Its end action plays the given animation, fades the sprite out over one second, and
 * then calls destroy(). destroy() removes the sprite at once but only sets a flag for the physics
 * body. Code that polls physIsDestroy() then calls physDestroy() to remove the Box2D body.
 */
package com.brinoTro.google.curlingCutiesLite.game.unit;

import com.brinoTro.google.curlingCutiesLite.data.ImageInfo;
import com.brinoTro.google.curlingCutiesLite.protocol.IBang;
import com.brinoTro.google.curlingCutiesLite.protocol.IDestroyable;
import com.brinoTro.google.curlingCutiesLite.protocol.IFreezable;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;

public class IcyCube extends ObstacleFixed implements IFreezable, IDestroyable,
IBang {

	private final static String TAG_LOG = "IcyCube";

	private boolean doDestroyBody = false;


	public IcyCube(ImageInfo imageInfo) {
		super(imageInfo);
	}

	@Override
	public void setEndAction(CCAction action) {
		// The action passed in must be a CCAnimate, or the cast fails with ClassCastException.
		super.setEndAction(CCSequence.actions(
				(CCAnimate) action,
				CCFadeOut.action(1f),
				CCCallFunc.action(this, "callback_animFadeOut")));
	}

	/**
	 * The sequence finds this method by its name string, so renaming it breaks the fade-out chain.
	 */
	public void callback_animFadeOut() {
		destroy();
	}

	@Override
	public void collision() {
		super.collision();
		animBang();
	}

	@Override
	public void animBang() {
		CCAnimation anim = CCAnimation.animation("bang");
		int count = imageInfo.bangAnimCount();
		String anim_name_prefix = imageInfo.bangAnimName();

		// A temporary sprite shows the bang 5 px below the centre at z 6. The frames are named
		// prefix_0.png up to prefix_(count-1).png, so a count of 3 loads _0, _1 and _2.
		CCSprite tmpSprite = CCSprite.sprite(anim_name_prefix + "_0.png");
		tmpSprite.setPosition(getCenterX(), getCenterY() - 5);
		sprite.getParent().addChild(tmpSprite, 6);

		for (int i = 0; i < count; i++) {
			anim.addFrame(String.format(anim_name_prefix + "_%d.png", i));
		}

		CCAnimate animate = CCAnimate.action(imageInfo.bangAnimDuration(),
				anim, false);

		tmpSprite.runAction(CCSequence.actions(animate,
				CCCallFuncN.action(this, "callback_animBang")));
	}

	@Override
	public void callback_animBang(Object sender) {
		((CCSprite) sender).removeFromParentAndCleanup(true);
	}

	@Override
	public void freeze(Stone stone) {
		stone.frozen();
	}

	@Override
	public void destroy() {
		sprite.removeFromParentAndCleanup(true);
		// The body is not touched here. The flag defers its removal to physDestroy().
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
		// User data is cleared before the body is destroyed, so the body no longer points back to
		// this cube.
		physBody.setUserData(null);
		physBody.getWorld().destroyBody(physBody);
	}
}
