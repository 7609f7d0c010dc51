/*
 * Configures an endlessly running puff effect: nine white particles by default, pushed by a strong
 * horizontal gravity while moving out at a near-fixed speed. The factory returns it typed as the
 * base particle system, so callers wanting getEmissionRate must cast. getEmissionRate exposes the
 * rate computed in the constructor.
 */
package com.brinoTro.google.curlingCutiesLite.action;

import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccBlendFunc;

public class ParticleExhaust extends CCQuadParticleSystem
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
    public static CCParticleSystem node()
    {
        return new ParticleExhaust();
    }
    
    protected ParticleExhaust()
    {
        this(9);
    }
    
	public float getEmissionRate() {
		return emissionRate;
	}
	
	protected  ParticleExhaust(int numberOfParticles)
	{
		super(numberOfParticles);
	
		// duration
	
		duration = kCCParticleDurationInfinity;
	
		// Gravity Mode
	
		setEmitterMode(CCParticleSystem.kCCParticleModeGravity);
	
		// Gravity Mode: gravity
	
		setGravity(CGPoint.ccp(-200,0));
	
		// Gravity Mode: speed of particles
	
		speed = 100;
		speedVar = 0.5f;
	
		// Gravity Mode: radial
	
		radialAccel = 0;
		radialAccelVar = 0;
	
		// Gravity Mode: tangential
	
		tangentialAccel = 0;
		tangentialAccelVar = 0;
	
		// angle
	
		angle = 0.0f;
		angleVar = 0.f;
	
		// emitter position

		setPosition(CGPoint.zero());
	
		posVar = CGPoint.zero();
	
		// life of particles
	
		life = 0.8f;
		lifeVar = 0.2f;
	
		// emits per second
	
		emissionRate = totalParticles / life;
	
		// size, in pixels
	
		setStartSize(28);
		// -1 is the cocos2d value meaning the end size equals the start size, so particles keep
		// their 28-pixel size.
		setEndSize(-1);

        // color of particles
        startColor.r = 1.0f;
        startColor.g = 1.0f;
        startColor.b = 1.0f;
        startColor.a = 1.0f;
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
	
		texture = CCTextureCache.sharedTextureCache().addImage("exhaust.png");
	
		blendAdditive = false;
	}
}
