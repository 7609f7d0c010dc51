/*
 * ObstacleFixed is an obstacle with a static Box2D body. The body has fixed rotation, density 1,
 * default friction and elasticity, and a final fixture argument of false. The sprite is added at z
 * 4.
 */
package com.brinoTro.google.curlingCutiesLite.game.unit;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.brinoTro.google.curlingCutiesLite.data.ImageInfo;
import com.brinoTro.google.curlingCutiesLite.util.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.CGPoint;

public class ObstacleFixed extends Obstacle {

	public static final float DENSITY = 1.0f;


	public ObstacleFixed(ImageInfo imageInfo) {
		super(imageInfo);
	}

	@Override
	public void add(World world, CCLayer layer, CGPoint point) {
		// z 4 draws fixed obstacles above heavy and light ones, which use z 3.
		super.add(world, layer, point, 4);
	}

	@Override
	protected void physAdd(World world, Shape shape, CGPoint point) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		bodyDef.position.set(Util.pixelToMeter(point.x),
				Util.pixelToMeter(point.y));
		bodyDef.fixedRotation = true;

		synchronized (world) {
			physBody = world.createBody(bodyDef);
		}
		physBody.setUserData(this);

		physSetFixture(shape, DENSITY, DEFAULT_FRICTION,
				DEFAULT_ELASTICITY, false);
	}
}
