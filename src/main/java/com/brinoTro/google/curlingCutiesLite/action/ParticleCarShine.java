/*
 * Sets up a short burst of particles from a fixed point, each growing from an invisible dot into a
 * white glow. The static node factories wrap the constructors, and the no-argument constructor
 * chains into the sized one with 30 particles. Because duration is a quarter second, emission
 * stops after that. The effect ends once the last particles reach the end of their life.
 */
package com.brinoTro.google.curlingCutiesLite.action;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccBlendFunc;

public class ParticleCarShine extends CCQuadParticleSystem
{
    @Override
    public ccBlendFunc getBlendFunc()
    {
        return null;
    }
    @Override
    public void setBlendFunc(ccBlendFunc blendFunc)
    {
    }
	public void setDegrees(double degrees) 
	{
       // The direction is given in degrees and narrowed to float for the angle setter; angleVar of
       // 50 still spreads particles around it.
       setAngle((float)degrees);
    }
	
    public static ParticleCarShine node()
    {
        return new ParticleCarShine();
    }
    
    public static ParticleCarShine node(int numberOfParticles)
    {
        return new ParticleCarShine(numberOfParticles);
    }
    
    protected ParticleCarShine()
    {
        this(30);
    }
	protected  ParticleCarShine(int numberOfParticles)
	{
		super(numberOfParticles);
		setBlendAdditive(false);
	
		duration = .25f;
	
		// Gravity Mode
	
		setEmitterMode(CCParticleSystem.kCCParticleModeGravity);
	
		// Gravity Mode: gravity
	
		setGravity(CGPoint.ccp(0,0));
	
		// Gravity Mode: radial acceleration
	
		setRadialAccel(0);
		setRadialAccelVar(0);
	
		// Gravity Mode: tangential acceleration
	
		setTangentialAccel(0);
		setTangentialAccelVar(0);
	
		// Gravity Mode: speed of particles
	
		setSpeed(200);
		setSpeedVar(50);
	
		// angle
	
		setAngle(0.0f);
		setAngleVar(50.0f);

		// emitter position

		CCDirector.sharedDirector().winSize();
		setPosition(56,57);
		posVar = CGPoint.zero();
	
		// life of particles
	
		life = 0.3f;
		lifeVar = 0.128f;
	
		// size, in pixels
	
		setStartSize(0.0f);
		setStartSizeVar(0.0f);
		setEndSize(45.0f);
		setEndSizeVar(25.0f);
		
		// emits per second
	
		emissionRate = totalParticles / life;
	
		// color of particles
	
		startColor.r = 0.0f;
		startColor.g = 0.0f;
		startColor.b = 0.0f;
		startColor.a = 0.0f;
		startColorVar.r = 0.0f;
		startColorVar.g = 0.0f;
		startColorVar.b = 0.0f;
		startColorVar.a = 0.0f;
	
		endColor.r = 1.0f;
		endColor.g = 1.0f;
		endColor.b = 1.0f;
		endColor.a = 1.0f;
		endColorVar.r = 0.0f;
		endColorVar.g = 0.0f;
		endColorVar.b = 0.0f;
		endColorVar.a = 0.0f;
	
		setTexture(CCTextureCache.sharedTextureCache().addImage("particle_car_shine.png"));
	}
}
