/*
 * ObstacleLight is a light dynamic obstacle with density 0.5 and damping of 1.5 × the stage
 * damping. On collision it runs the inherited end action and then flies off. Flying shows a bang
 * animation and moves the sprite along a 1.5 s curve while it spins and grows, then calls
 * destroy(). destroy() removes the sprite and flags the body, and physDestroy() later removes the
 * body from its world.
 */
package com.brinoTro.google.curlingCutiesLite.game.unit;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.brinoTro.google.curlingCutiesLite.data.GameInfo;
import com.brinoTro.google.curlingCutiesLite.data.ImageInfo;
import com.brinoTro.google.curlingCutiesLite.protocol.IFlyable;
import com.brinoTro.google.curlingCutiesLite.type.StageType;
import com.brinoTro.google.curlingCutiesLite.util.Util;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCBezierBy;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CCBezierConfig;
import org.cocos2d.types.CGPoint;

public class ObstacleLight extends Obstacle implements IFlyable {

	private static final float DENSITY = 0.5f;
	private static float DAMPING = 0.0f;

	private boolean doDestroyBody = false;


	public ObstacleLight(ImageInfo imageInfo) {
		super(imageInfo);

		final StageType stageType = StageType.get(GameInfo.getMainStage());
		// Unlike ObstacleHeavy, there is no 1.0 base: a stage damping of 0.4 gives 0.6, so light
		// obstacles slow down less. The value is static and is overwritten by each constructor.
		DAMPING = 1.5f * stageType.getDamping();
	}

	@Override
	public void add(World world, CCLayer layer, CGPoint point) {
		super.add(world, layer, point, 3);
	}

	@Override
	public void collision() {
		// super.collision() stops all actions first, so the flight started afterward is not
		// cancelled. Calling fly() first would let stopAllActions() wipe it out.
		super.collision();

		fly();
	}


	// /* Effect */

	@Override
	public void fly() {
		animBang();
		actionFly();
	}

	@Override
	public void actionFly() {
		CCBezierConfig bezier = new CCBezierConfig();
		// CCBezierBy moves relative to the current position, so the sprite ends up offset by (600,
		// 500) from where it was hit.
		bezier.controlPoint_1 = (CGPoint.ccp(400, 550));
		bezier.controlPoint_2 = (CGPoint.ccp(600, 500));
		bezier.endPosition = (CGPoint.ccp(600, 500));

		CCBezierBy bezierAction = CCBezierBy.action(1.5f, bezier);
		CCRotateBy rotateAction = CCRotateBy.action(0.5f, 360);
		// The spawn runs all three actions together and lasts as long as the longest one. The
		// rotation (one full turn) and the doubling in scale finish early, and the 1.5 s curve
		// sets the end.
		CCScaleBy scaleAction = CCScaleBy.action(0.3f, 2f);

		CCSpawn spawn = CCSpawn.actions(bezierAction, rotateAction,
				scaleAction);

		// The callback named "callback_actionFly" runs once the spawn ends. It is found by name,
		// so renaming the method breaks destruction.
		sprite.runAction(CCSequence.actions(spawn,
				CCCallFunc.action(this, "callback_actionFly")));
	}

	@Override
	public void callback_actionFly() {
		destroy();
	}

	@Override
	public void animBang() {
		CCAnimation anim = CCAnimation.animation("bang");
		int count = imageInfo.bangAnimCount();
		String anim_name_prefix = imageInfo.bangAnimName();

		CCSprite tmpSprite = CCSprite.sprite(anim_name_prefix + "_0.png");
		// The upper-left anchor puts the bang's top-left corner at getX(), getY(), unlike IcyCube,
		// which offsets the bang from the centre.
		tmpSprite.setAnchorPoint(0.0f, 1.0f);// Upper-Left Anchor Point
		tmpSprite.setPosition(getX(), getY());
		sprite.getParent().addChild(tmpSprite, 3);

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


	// /* Physics */

	@Override
	protected void physAdd(World world, Shape shape, CGPoint point) {

		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(Util.pixelToMeter(point.x),
				Util.pixelToMeter(point.y));
		bodyDef.linearDamping = DAMPING;
		bodyDef.angularDamping = DAMPING;
		bodyDef.fixedRotation = true;

		synchronized (world) {
			physBody = world.createBody(bodyDef);
		}
		physBody.setUserData(this);

		physSetFixture(shape, DENSITY, DEFAULT_FRICTION,
				DEFAULT_ELASTICITY, false);
	}

	@Override
	public void destroy() {
		// The sprite goes away at once. The body stays until physDestroy() is called for the set
		// flag.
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
		// User data is cleared before the body is destroyed, so the body no longer points back to
		// this obstacle.
		physBody.setUserData(null);
		physBody.getWorld().destroyBody(physBody);
	}
}
