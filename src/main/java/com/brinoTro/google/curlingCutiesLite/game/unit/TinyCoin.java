/*
 * A coin that needs two pickups. The first plays the bang and the end action and marks the coin as
 * damaged; the second defers to Coin's acquired. Nothing happens once the body is flagged for
 * destruction. add uses z order 1.
 */
package com.brinoTro.google.curlingCutiesLite.game.unit;

import com.badlogic.gdx.physics.box2d.World;
import com.brinoTro.google.curlingCutiesLite.data.ImageInfo;
import com.brinoTro.google.curlingCutiesLite.type.CoinType;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.CGPoint;

public class TinyCoin extends Coin
{
	private boolean isDamaged = false;
	
	public TinyCoin(ImageInfo imgInfo, CoinType coinType)
	{
		super(imgInfo, coinType);
	}
	
	@Override
	public void add(World world, CCLayer parent, CGPoint pos)
	{
		super.add(world, parent, pos, 1);
	}
	
	@Override
	public void acquired()
	{
		if (physIsDestroy() == false)
		{
			if (isDamaged == false)
			{
				isDamaged = true;
				animBang();
				
				if (endAction != null)
				{
					sprite.runAction(endAction);
				}
			}
			else
			{
				super.acquired();
			}
		}
	}
}
