/*
 * A coin that vanishes after one pickup. acquired plays the bang and the end action unless the
 * body is already flagged for destruction. The end action is wrapped so that destroy runs when it
 * finishes. add places the coin at z order 1.
 */
package com.brinoTro.google.curlingCutiesLite.game.unit;

import com.badlogic.gdx.physics.box2d.World;
import com.brinoTro.google.curlingCutiesLite.data.ImageInfo;
import com.brinoTro.google.curlingCutiesLite.type.CoinType;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.CGPoint;

public class TenCoin extends Coin
{
	
	public TenCoin(ImageInfo imgInfo, CoinType coinType)
	{
		super(imgInfo, coinType);
		
	}
	
	@Override
	public void add(World world, CCLayer parent, CGPoint pos)
	{
		super.add(world, parent, pos, 1);
	}
	
	@Override
	public void setEndAction(CCAction action)
	{
		if (action != null)
		{
			// The cast throws unless the action is a CCAnimate; a null action leaves the previous
			// end action in place.
			CCAnimate endAction = (CCAnimate) action;
			CCAction sequence = CCSequence.actions(endAction, CCCallFunc.action(this, "callback_actionEnd"));
			super.setEndAction(sequence);
		}
	}
	
	public void callback_actionEnd()
	{
		destroy();
	}
	
	@Override
	public void acquired()
	{
		if (physIsDestroy() == false)
		{
			animBang();
			
			if (endAction != null)
			{
				sprite.runAction(endAction);
			}
			
		}
	}
}
