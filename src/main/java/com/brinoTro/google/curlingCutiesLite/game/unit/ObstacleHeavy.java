/*
 * ObstacleHeavy is an obstacle with a dynamic Box2D body of density 3 and fixed rotation. Its
 * linear and angular damping come from the current main stage, and its sprite is added at z 3.
 */
package com.brinoTro.google.curlingCutiesLite.game.unit;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.brinoTro.google.curlingCutiesLite.data.GameInfo;
import com.brinoTro.google.curlingCutiesLite.data.ImageInfo;
import com.brinoTro.google.curlingCutiesLite.type.StageType;
import com.brinoTro.google.curlingCutiesLite.util.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.CGPoint;

public class ObstacleHeavy extends Obstacle {

	public static final float DENSITY = 3.0f;
	private static float DAMPING = 0.0f;


	public ObstacleHeavy(ImageInfo imageInfo) {
		super(imageInfo);

		final StageType stageType = StageType.get(GameInfo.getMainStage());
		// DAMPING is static, so each constructor overwrites it from the current stage. A stage
		// damping of 0.4 gives 1.0 + 0.6 = 1.6.
		DAMPING = 1.0f + 1.5f * stageType.getDamping();
	}

	@Override
	public void add(World world, CCLayer layer, CGPoint point) {
		super.add(world, layer, point, 3);
	}

	@Override
	protected void physAdd(World world, Shape shape, CGPoint point) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(Util.pixelToMeter(point.x),
				Util.pixelToMeter(point.y));
		bodyDef.linearDamping = DAMPING;
		bodyDef.angularDamping = DAMPING;
		// Fixed rotation keeps collisions from spinning the body.
		bodyDef.fixedRotation = true;

		synchronized (world) {
			physBody = world.createBody(bodyDef);
		}
		physBody.setUserData(this);

		physSetFixture(shape, DENSITY, DEFAULT_FRICTION,
				DEFAULT_ELASTICITY, false);
	}
}
