/*
 * Turns a drag gesture into a launch vector and draws feedback for it. start() records the touch
 * origin. Each move() returns the drag length beyond a dead zone, clamped, resizes and rotates an
 * arrow, and lights or dims a ring of particle emitters one step per call. end() hides the visuals
 * and records the release point, from which getPower() and getDirection() point back toward the
 * origin. Touch x goes through Util.touchXToPixel, and both coordinates are doubled; add() must
 * run before move(), which finds the emitters by their tags.
 */
package com.brinoTro.google.curlingCutiesLite.game.util;

import com.badlogic.gdx.math.Vector2;
import com.brinoTro.google.curlingCutiesLite.action.ParticleExhaust;
import com.brinoTro.google.curlingCutiesLite.data.GameInfo;
import com.brinoTro.google.curlingCutiesLite.game.unit.Basis;
import com.brinoTro.google.curlingCutiesLite.type.StageType;
import com.brinoTro.google.curlingCutiesLite.util.Util;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class PowerMeasure extends Basis {
	private static final String TAG_LOG = "PowerMeasure";
	
	private static final int MIN_DISTANCE = 30;
	private static final int MAX_DISTANCE = 120;
	private static final float MODIFIER = 0.8f;
	private static final float STANDARD_DISTANCE = 160.0f;

	/*********** Particle Gage ***********/
	private final int[] GAGE_ANGLE_LIST = { 90, 210, 330, 30, 150, 270, 60, 180, 300, 0, 120, 240 };
	private final int GAGE_MAX_CNT = GAGE_ANGLE_LIST.length;
	private final CCNode gageCenter;
	private final float gageRadius;
	/**
	 * Tag of the last visible emitter, or -1 when none are visible.
	 */
	private int gageIdx = -1;
	
	/*********** Arrow Sprite ***********/
	private final CCSprite arrowSprite;
	/**
	 * Full-size texture rectangle captured at construction; move() always scales the width from
	 * this, not from the current rect.
	 */
	private final CGRect arrowRect;
	private final int ARROW_PADDING = 60;

	private float startX, startY, endX, endY;
	private boolean isDrawing = false;
	private boolean isMeasuring = false;

	public PowerMeasure(float dozerRadius) {
		super("arrow_0.png");
		
		/* set initial values */
		isDrawing = false;
		
		sprite.setAnchorPoint(CGPoint.ccp(0, 0.5f));
		sprite.setVisible(isDrawing);

		arrowSprite = CCSprite.sprite("arrow_1.png");
		arrowSprite.setAnchorPoint(CGPoint.ccp(0, 0.5f));
		arrowSprite.setVisible(isDrawing);
		
		arrowRect = CGRect.make(arrowSprite.getPosition(), arrowSprite.getContentSize());
		
		/* Center for attaching Particles */
		gageCenter = CCNode.node();
		gageCenter.setVisible(isDrawing);
		
		gageRadius = 3.f + dozerRadius;
	}

	public void add(CCLayer layer, CGPoint point) {
		add(layer, point, 6);
	}

	public void add(CCLayer layer, CGPoint point, int z_order) {
		super.add(layer, point, z_order);

		/* Arrow Sprite */
		layer.addChild(arrowSprite, z_order);

		/* Power Gage */
		layer.addChild(gageCenter, 0);
		
		// Creates hidden emitters tagged 0 to 11; gageIdx then returns to -1 so the gauge reads as
		// empty.
		for (int i=0; i<GAGE_MAX_CNT; i++) {
			particleGageStart();
		}
		
		/* reset */
		gageIdx = -1;
	}

	public void setPosition(float xPixel, float yPixel) {
		super.setPosition(xPixel, yPixel);

		arrowSprite.setPosition(xPixel, yPixel);
		gageCenter.setPosition(xPixel, yPixel);
	}

	public void setPosition(CGPoint point) {
		super.setPosition(point);

		arrowSprite.setPosition(point);
		gageCenter.setPosition(point);
	}
	
	public void setRotation(float degree) {
		super.setRotation(degree);
		arrowSprite.setRotation(degree);
	}

	public void start(float xPixel, float yPixel) {
		isMeasuring = true;

		startX = Util.touchXToPixel(xPixel) * 2;
		startY = yPixel * 2;
	}

	public float move(float xPixel, float yPixel) {
		xPixel = Util.touchXToPixel(xPixel) * 2;
		yPixel = yPixel * 2;

		// Dead zone and cap: a raw drag of 20 returns 0 and hides the visuals, 75 gives 45, and
		// 150 is capped at 90.
		float distance = getDistance(xPixel, yPixel) - MIN_DISTANCE;
		if (distance < 0) {
			distance = 0;
			drawSprite(false);
		}
		else {
			if (distance > (MAX_DISTANCE - MIN_DISTANCE)) distance = MAX_DISTANCE - MIN_DISTANCE;
			
			// Nine units per level, giving levels 0 to 10. A distance of 45 gives level 5, so the
			// target gageIdx is 6, and each call moves it one emitter toward that target.
			int gageLevel = (int)distance / ((MAX_DISTANCE-MIN_DISTANCE)/ 10);
			if (gageIdx < gageLevel+1) {
				particleGageVisible(true);
			}
			else if (gageIdx > gageLevel+1) {
				particleGageVisible(false);
			}
			
			/* compute Arrow size */
			CGRect viewPort = CGRect.make(arrowRect);
			// Width grows linearly from the 60 padding at distance 0 to the full texture width at
			// 90; a distance of 45 gives the padding plus half the remainder.
			viewPort.size.width = ((arrowRect.size.width - ARROW_PADDING) * distance / (MAX_DISTANCE - MIN_DISTANCE)) + ARROW_PADDING;
			arrowSprite.setTextureRect(viewPort);

			/* compute Arrow angle */
			if ((xPixel - startX) > 0 && (yPixel - startY) >= 0 || 
					(xPixel - startX) > 0 && (yPixel - startY) < 0) {
				setRotation(180 - (float) Math.toDegrees(Math.atan(tan(xPixel, yPixel))));
			}
			else {
				setRotation((float) -Math.toDegrees(Math.atan(tan(xPixel, yPixel))));
			}

			drawSprite(true);
		}
		return distance;
	}
	
	public void end(float xPixel, float yPixel) {
		isMeasuring = false;

		drawSprite(false);

		endX = Util.touchXToPixel(xPixel) * 2;
		endY = yPixel * 2;
	}
	
	private void drawSprite(boolean visible) {
		// Acts only on a change, so repeated moves do not toggle visibility again; on water stages
		// the gauge ring stays hidden.
		if (visible != isDrawing) {
			sprite.setVisible(visible);	
			arrowSprite.setVisible(visible);
			
			switch (StageType.get(GameInfo.getMainStage())) {
			case WATER:
				gageCenter.setVisible(false);
				break;
			default:
				gageCenter.setVisible(visible);
				break;
			}
			
			isDrawing = visible;
		}
	}

	public Vector2 getPower() {
		Vector2 startPoint = new Vector2(startX, startY);
		Vector2 endPoint = new Vector2(endX, endY);
		
		// Same dead zone and cap as move(), measured from the start point to the release point.
		float distance = getDistance(endX, endY) - MIN_DISTANCE;
		if (distance < 0) {
			distance = 0;
		}
		else if (distance > (MAX_DISTANCE - MIN_DISTANCE)) {
			distance = MAX_DISTANCE - MIN_DISTANCE;
		}
		
		// Start minus end, so the power points against the drag; its length is the clamped
		// distance times a fixed scale.
		return startPoint.sub(endPoint).nor().scl(distance).scl(1.4222223f);
	}

	public Vector2 getDirection() {
		Vector2 startPoint = new Vector2(startX, startY);
		Vector2 endPoint = new Vector2(endX, endY);

		return startPoint.sub(endPoint).nor();
	}
	
	public static Vector2 getMaxPower(Vector2 direction) {
		// libGDX nor() changes the passed vector in place; the result then gets the full 90
		// distance and the same scale as getPower().
		return direction.nor().scl(MAX_DISTANCE - MIN_DISTANCE).scl(1.4222223f);
	}
	
	public boolean isMeasuring() {
		return isMeasuring;
	}
	
	/************************ private *************************/
	private float getDistance(float xPixel, float yPixel) {
		return (float) Math.sqrt((xPixel - startX) * (xPixel - startX)
				+ (yPixel - startY) * (yPixel - startY));
	}
	
	private float tan(float xPixel, float yPixel) {
		return (yPixel - startY) / (xPixel - startX);
	}
	
	private void particleGageStart() {
		CCParticleSystem particle;

		particle = ParticleExhaust.node();
		// Tags come from the preincremented gageIdx, so successive calls give 0, 1, 2 and so on;
		// the same index picks the angle.
		gageCenter.addChild(particle, 0, ++gageIdx);
		
		float x = gageRadius * Util.getCos(GAGE_ANGLE_LIST[gageIdx]);
		float y = gageRadius * Util.getSin(GAGE_ANGLE_LIST[gageIdx]);
		
		particle.setTexture(CCTextureCache.sharedTextureCache().addImage("smoke.png"));
		particle.setPosition(CGPoint.ccp(x, y));
		particle.setRotation((180 - GAGE_ANGLE_LIST[gageIdx]));
		particle.setGravity(CGPoint.ccp(-gageRadius / 2, 0));
		particle.setEmissionRate(7.f / 10);
		particle.setStartSize(100);
		
		particle.setVisible(false);
	}
	
	private void particleGageStop() {
		final CCParticleSystem particle = (CCParticleSystem) gageCenter.getChildByTag(gageIdx--);
		particle.removeFromParentAndCleanup(true);
	}
	
	private void particleGageUp() {
		ParticleExhaust particle;
		
		for (int i=0; i<GAGE_MAX_CNT; i++) {
			particle = (ParticleExhaust) gageCenter.getChildByTag(i);
			particle.setGravity(CGPoint.ccpMult(particle.getGravity(), 2));
			particle.setEmissionRate(particle.getEmissionRate() * 2);
		}
	}
	
	private void particleGageDown() {
		ParticleExhaust particle;
		
		for (int i=0; i<GAGE_MAX_CNT; i++) {
			particle = (ParticleExhaust) gageCenter.getChildByTag(i);
			particle.setGravity(CGPoint.ccpMult(particle.getGravity(), 0.5f));
			particle.setEmissionRate(particle.getEmissionRate() * 0.5f);
		}
	}
	
	private void particleGageVisible(boolean visible) {
		CCParticleSystem particle;
		if (visible) {
			particle = (CCParticleSystem) gageCenter.getChildByTag(++gageIdx);
			
			// Showing emitter 6 or 9 doubles gravity and emission rate on all twelve emitters.
			// Hiding back below either one halves both, so each step is undone on the way down.
			if (gageIdx == GAGE_MAX_CNT/2 || gageIdx == GAGE_MAX_CNT*2/3+1) {
				particleGageUp();
			}
		}
		else {
			particle = (CCParticleSystem) gageCenter.getChildByTag(gageIdx--);
			
			if (gageIdx == GAGE_MAX_CNT/2-1 || gageIdx == GAGE_MAX_CNT*2/3) {
				particleGageDown();
			}
		}

		particle.setVisible(visible);
	}
}
