/*
 * A breakable sensor obstacle that takes two hits. The first collision plays a bang and swaps in a
 * damaged texture; the second removes the sprite and flags the body. Teardown happens in two
 * steps: destroy detaches the sprite and sets the flag, then physDestroy clears the user data and
 * removes the body from its world. physIsDestroy exposes that flag to whoever calls physDestroy.
 */
package com.brinoTro.google.curlingCutiesLite.game.unit;

import com.brinoTro.google.curlingCutiesLite.data.ImageInfo;
import com.brinoTro.google.curlingCutiesLite.protocol.IBang;
import com.brinoTro.google.curlingCutiesLite.protocol.IDestroyable;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;

public class TinyBox extends ObstacleSensor implements IBang, IDestroyable
{
	private boolean isDamaged = false;
	private boolean doDestroyBody = false;
	
	public TinyBox(ImageInfo imgInfo)
	{
		super(imgInfo);
	}
	
	@Override
	public void collision()
	{
		super.collision();
		
		animBang();
		
		if (isDamaged == false)
		{
			isDamaged = true;
			// The damaged look is frame 0 of the end animation's name.
			sprite.setTexture(CCTextureCache.sharedTextureCache().addImage(imageInfo.endAnimName() + "_0.png"));
		}
		else
		{
			destroy();
		}
	}
	
	@Override
	public void animBang()
	{
		CCAnimation anim = CCAnimation.animation("bang");
		int count = imageInfo.bangAnimCount();
		String name = imageInfo.bangAnimName();
		
		// The bang is a separate sprite on the parent at z 6, and
		// callback_animBang removes it.
		CCSprite bangSprite = CCSprite.sprite(name + "_0.png");
		bangSprite.setPosition(getCenterX(), getCenterY() - 5);
		sprite.getParent().addChild(bangSprite, 6);
		
		for (int i = 0; i < count; i++)
		{
			// Frames are named name_0.png through name_(count-1).png, so a count of 3 loads _0, _1
			// and _2.
			anim.addFrame(String.format(name + "_%d.png", i));
		}
		
		CCAnimate actionAnim = CCAnimate.action(imageInfo.bangAnimDuration(), anim, false);
		CCSequence bangAction = CCSequence.actions(actionAnim, CCCallFuncN.action(this, "callback_animBang"));
		bangSprite.runAction(bangAction);
	}
	
	@Override
	public void callback_animBang(Object sender)
	{
		CCSprite bangSprite = (CCSprite) sender;
		bangSprite.removeFromParentAndCleanup(true);
	}
	
	@Override
	public void destroy()
	{
		sprite.removeFromParentAndCleanup(true);
		doDestroyBody = true;
	}
	
	@Override
	public void physSetDestroy(boolean isDestroy)
	{
		doDestroyBody = isDestroy;
	}
	
	@Override
	public boolean physIsDestroy()
	{
		return doDestroyBody;
	}
	
	@Override
	public void physDestroy()
	{
		// Clearing the user data first means the body no longer points back at this box once it is
		// destroyed.
		physBody.setUserData(null);
		physBody.getWorld().destroyBody(physBody);
	}
}
