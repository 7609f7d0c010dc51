/*
 * Places an obstacle as a static Box2D body whose single fixture is a sensor with zero density,
 * friction and restitution. add fixes the sprite's z order at 0 and hands off to Unit.add, which
 * in turn calls physAdd.
 */
package com.brinoTro.google.curlingCutiesLite.game.unit;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.brinoTro.google.curlingCutiesLite.data.ImageInfo;
import com.brinoTro.google.curlingCutiesLite.util.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.CGPoint;

public abstract class ObstacleSensor extends Obstacle
{
	public ObstacleSensor(ImageInfo imgInfo)
	{
		super(imgInfo);
	}

	@Override
	public void add(World world, CCLayer parent, CGPoint pos)
	{
		super.add(world, parent, pos, 0);
	}

	@Override
	protected void physAdd(World world, Shape shape, CGPoint pos)
	{
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.StaticBody;
		def.position.set(Util.pixelToMeter(pos.x), Util.pixelToMeter(pos.y));
		
		synchronized (world)
		{
			physBody = world.createBody(def);
		}
		
		// The user data lets code that holds only the body reach this obstacle.
		physBody.setUserData(this);
		physSetFixture(shape);
	}
}
