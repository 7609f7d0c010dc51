/*
 * Models the player's stone: a dynamic, non-rotating Box2D body damped by the main stage's value,
 * a sprite with an exhaust particle child, and a READY/CONTROL/PROGRESS state. init sets the shot
 * and control budgets. physicsShoot spends a shot, rotates the impulse by a random angle, scales
 * it by the character's power and moves to PROGRESS. physicsControl spends nudges and stays in
 * CONTROL until they run out. stop returns to READY and refills control. The stop checks read the
 * velocity and also retune the exhaust emission rate.
 */
package com.brinoTro.google.curlingCutiesLite.game.unit;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.brinoTro.google.curlingCutiesLite.action.ParticleCarShine;
import com.brinoTro.google.curlingCutiesLite.action.ParticleExhaust;
import com.brinoTro.google.curlingCutiesLite.data.GameInfo;
import com.brinoTro.google.curlingCutiesLite.data.ImageInfo;
import com.brinoTro.google.curlingCutiesLite.type.CharacterType;
import com.brinoTro.google.curlingCutiesLite.type.StageType;
import com.brinoTro.google.curlingCutiesLite.util.Util;

import java.util.Random;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.types.CGPoint;

public class SimpleStone extends Unit
{
	protected CharacterType character;
	/**
	 * leftShooting counts the remaining shots and shootingCnt counts the shots taken; physicsShoot
	 * changes both only while leftShooting is positive.
	 */
	protected int leftShooting, shootingCnt = 0;
	/**
	 * Remaining control nudges for the current shot, refilled from the character's control rate by
	 * init and stop.
	 */
	private int leftControl;
	/**
	 * Static, so each new stone overwrites it with its main stage's damping, and that value
	 * applies to every stone body that physAdd creates afterwards.
	 */
	private static float DAMPING;
	
	public enum State
	{
		READY, CONTROL, PROGRESS;
	};
	
	private State mState = State.READY;
	
	protected static final float DEFAULT_DENSITY = 0.6f;
	protected static final String TAG_LOG = "Stone";
	
	public SimpleStone(ImageInfo imgInfo, int characterId)
	{
		super(imgInfo);
		character = new CharacterType(characterId);
		DAMPING = StageType.get(GameInfo.getMainStage()).getDamping();
		
		// Attaches the exhaust emitter as a sprite child under TAG_PARTICLE_EXHAUST, which is the
		// tag that particleExhaustModify looks it up by.
		particleExhaustStart();
	}
	
	public void init(int leftShooting)
	{
		this.leftShooting = leftShooting;
		leftControl = character.getControlRate();
	}
	
	@Override
	public void add(World world, CCLayer parent, CGPoint pos)
	{
		super.add(world, parent, pos, 2);
	}
	
	public State getState()
	{
		return mState;
	}
	
	public void setState(State state)
	{
		mState = state;
	}
	
	/**
	 * Compares the sum of the absolute velocity components against a threshold that is tighter in
	 * CONTROL. For example, velocity (0.06, -0.05) sums to 0.11, which counts as stopped in READY
	 * or PROGRESS but not in CONTROL.
	 */
	public boolean isStopped()
	{
		Vector2 vector = physicsGetVelocity();
		
		float velocityX = Math.abs(vector.x);
		float velocityY = Math.abs(vector.y);
		
		float criteria;
		
		switch (mState)
		{
			case CONTROL:
				criteria = 0.1f;
				break;
			default:
				criteria = 0.15f;
				break;
		}
		
		// Side effect: every check also sets the exhaust emission rate from the horizontal speed.
		particleExhaustModify(velocityX);
		return (velocityX + velocityY < criteria ? true : false);
	}
	
	public boolean isAlmostStoppedXY()
	{
		Vector2 vector = physicsGetVelocity();
		
		float vx = Math.abs(vector.x);
		float vy = Math.abs(vector.y);
		
		particleExhaustModify(vx);
		// Uses a looser threshold of 1.0 on the same sum; for example, (0.6, 0.3) sums to 0.9 and
		// counts as almost stopped.
		return (vx + vy < 1.0f ? true : false);
	}
	
	public boolean isSelected(float x, float y)
	{
		// Only x goes through Util.touchXToPixel; y is compared against the sprite's bounding box
		// as given.
		return sprite.getBoundingBox().contains(Util.touchXToPixel(x), y);
	}
	
	public boolean isShootable()
	{
		return (mState == State.READY && leftShooting > 0);
	}
	
	public boolean isControlable()
	{
		return (mState == State.CONTROL && leftControl > 0);
	}
	
	public int getLeftShooting()
	{
		return leftShooting;
	}
	
	public int getLeftControl()
	{
		return leftControl;
	}
	
	public int getShootingCnt()
	{
		return shootingCnt;
	}
	
	public void stop()
	{
		mState = State.READY;
		// Putting the body to sleep halts any remaining motion. The start action then restarts
		// from a clean action list.
		physBody.setAwake(false);
		
		if (startAction != null)
		{
			sprite.stopAllActions();
			sprite.runAction(startAction);
		}
		
		leftControl = character.getControlRate();
	}
	
	public void collision()
	{
		Log.d(TAG_LOG, "collision()");
		
		// Cancels the start action, or anything else running, before the end action plays.
		sprite.stopAllActions();
		
		if (endAction != null)
		{
			sprite.runAction(endAction);
		}
	}
	
	public float getRadius()
	{
		return imageInfo.physWidth() / 2;
	}
	
	private static final int TAG_PARTICLE_EXHAUST = 0;
	
	public void particleExhaustStart()
	{
		CCParticleSystem particle = ParticleExhaust.node();
		sprite.addChild(particle, -1, TAG_PARTICLE_EXHAUST);
		
		// The water stage uses a larger particle, a higher offset and weaker sideways gravity than
		// all other stages.
		switch (StageType.get(GameInfo.getMainStage()))
		{
			case WATER:
				particle.setTexture(CCTextureCache.sharedTextureCache().addImage("exhaust_water.png"));
				particle.setPosition(CGPoint.ccp(getX() - 5, getY() + 50));
				particle.setStartSize(16 * 7);
				particle.setGravity(CGPoint.ccp(-50, 0));
				break;
			
			default:
				particle.setTexture(CCTextureCache.sharedTextureCache().addImage("exhaust.png"));
				particle.setPosition(CGPoint.ccp(getX(), getY() + 30));
				particle.setStartSize(16 * 1.75f);
				particle.setGravity(CGPoint.ccp(-200, 0));
				break;
		}
		
		particle.setEmissionRate(0.5f);
	}
	
	public void particleExhaustModify(float velocity)
	{
		CCParticleSystem particle = (CCParticleSystem) sprite.getChildByTag(TAG_PARTICLE_EXHAUST);
		
		// Speeds below 1 truncate to 0 and keep the idle rate of 0.5. From 1 upward the rate
		// equals the speed, so a speed of 3.7 gives a rate of 3.7.
		if ((int) velocity == 0)
		{
			particle.setEmissionRate(0.5f);
		}
		else
		{
			particle.setEmissionRate(velocity);
		}
		
	}
	
	public void particleRubbing()
	{
		ParticleCarShine.node();
	}
	
	@Override
	protected void physAdd(World world, Shape shape, CGPoint pos)
	{
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		def.position.set(Util.pixelToMeter(pos.x), Util.pixelToMeter(pos.y));
		def.linearDamping = DAMPING;
		def.angularDamping = DAMPING;
		// Locked rotation means impulses only move the stone and never spin it.
		def.fixedRotation = true;
		
		synchronized (world)
		{
			physBody = world.createBody(def);
		}
		
		physBody.setUserData(this);
		// A solid fixture (not a sensor) that uses the shared Unit friction and restitution
		// together with this class's density.
		physSetFixture(shape, DEFAULT_DENSITY, DEFAULT_FRICTION, DEFAULT_ELASTICITY, false);
	}
	
	public void physLinearImpulse(Vector2 vector)
	{
		physBody.applyLinearImpulse(modifyPower(vector), physBody.getPosition(), true);
	}
	
	public void physicsShoot(Vector2 shootImpulse)
	{
		Log.d(TAG_LOG, "physicsShoot = " + shootImpulse);
		
		// With no shots left, the impulse is still applied and the state still becomes PROGRESS;
		// only the counters stay unchanged.
		if (leftShooting > 0)
		{
			leftShooting--;
			shootingCnt++;
		}
		
		mState = State.PROGRESS;
		physBody.applyLinearImpulse(modifyAll(shootImpulse), physBody.getPosition(), true);
	}
	
	public void physicsControl(Vector2 controlImpulse)
	{
		Log.d(TAG_LOG, "physicsControl = " + controlImpulse);
		
		if (leftControl > 0)
		{
			leftControl--;
		}
		
		// The nudge that brings the count to zero ends control. With 2 left, the first nudge keeps
		// CONTROL and the second switches to PROGRESS. If the count is already 0, the nudge is
		// still applied.
		if (leftControl == 0)
		{
			mState = State.PROGRESS;
		}
		else
		{
			mState = State.CONTROL;
		}
		
		// Control nudges are scaled by power only and do not get the random direction change of a
		// shot.
		physBody.applyLinearImpulse(modifyPower(controlImpulse), physBody.getPosition(), true);
		
	}
	
	private Vector2 modifyPower(Vector2 impulse)
	{
		// Copies first so that the caller's vector is not scaled in place.
		Vector2 cpyImpulse = impulse.cpy();
		cpyImpulse.scl(character.getPowerRate());
		return cpyImpulse;
	}
	
	/**
	 * Rotates by a whole-degree angle drawn uniformly from 0 to the accuracy rate, with a random
	 * sign, using the standard 2D rotation formula. A rate of 3 gives an angle from -3 to 3. A
	 * rate of 0 always gives 0 and leaves the direction unchanged.
	 */
	private Vector2 modifyDirection(Vector2 impulse)
	{
		Vector2 degreeImpulse = new Vector2();
		
		Random rand = new Random();
		int degree = rand.nextInt(character.getAccuracyRate() + 1);
		
		if (!rand.nextBoolean())
		{
			degree = -degree;
		}
		
		degreeImpulse.x = impulse.x * Util.getCos(degree) - impulse.y * Util.getSin(degree);
		degreeImpulse.y = impulse.x * Util.getSin(degree) + impulse.y * Util.getCos(degree);
		
		return degreeImpulse;
	}
	
	private Vector2 modifyAll(Vector2 impulse)
	{
		// Scaling is uniform, so rotating before or after it gives the same vector.
		return modifyPower(modifyDirection(impulse));
	}
	
	public float physicsGetAbsVelocitySum()
	{
		Vector2 vector = physicsGetVelocity();
		float vx = Math.abs(vector.x);
		float vy = Math.abs(vector.y);
		return vx + vy;
	}
	
	public Vector2 physicsGetVelocity()
	{
		return physBody.getLinearVelocity();
	}
	
	public void physicsSetVelocity(Vector2 vec)
	{
		physBody.setLinearVelocity(vec);
	}
	
	public boolean physicsIsAwake()
	{
		return physBody.isAwake();
	}
	
	public void physSetAwake(boolean awake)
	{
		physBody.setAwake(awake);
	}
}
