/*
 * Sets up a screen-wide snowfall that never stops: the emitter sits just above the top edge, and
 * particles drift slowly downward for tens of seconds while fading out. Window size is read once
 * at construction, so a later size change does not move the emitter.
 */
package com.brinoTro.google.curlingCutiesLite.action;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class ParticleSnow extends CCQuadParticleSystem
{
    public static CCParticleSystem node()
    {
        return new ParticleSnow();
    }
    
    protected ParticleSnow()
    {
        this(100);
    }
    
    @Override
    public ccBlendFunc getBlendFunc()
    {
        return null;
    }
    @Override
    public void setBlendFunc(ccBlendFunc blendFunc)
    {
    }
	protected  ParticleSnow(int numberOfParticles)
	{
		super(numberOfParticles);
	
		// duration
	
		duration = kCCParticleDurationInfinity;
	
		// gravity Mode
	
		setEmitterMode(CCParticleSystem.kCCParticleModeGravity);
	
		// gravity Mode: gravity
	
		setGravity(CGPoint.ccp(0,-1));
	
		// gravity Mode: speed of particles
	
		speed = 5;
		speedVar = 1;
	
		// gravity Mode: radial
	
		radialAccel = 0;
		radialAccelVar = 1;
	
		// gravity Mode: tangential
	
		tangentialAccel = 0;
		tangentialAccelVar = 1;
	
		// emitter position
	
		CGSize winSize = CCDirector.sharedDirector().winSize();
		setPosition(CGPoint.ccp(winSize.width / 2, winSize.height + 10));
		// With x varying by half the width around the centre, spawn points span from 0 to the full
		// width, 10 pixels above the top.
		posVar = CGPoint.ccp(winSize.width / 2, 0);
	
		// angle
	
		angle = -90;
		angleVar = 5;
	
		// life of particles
	
		life = 45;
		lifeVar = 15;
	
		// size, in pixels
	
		setStartSize(10.0f);
		setStartSizeVar(5.0f);
		setEndSize(-1);
	
		// emits per second
	
		emissionRate = 10.0f;
	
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
		// End alpha of 0 makes each flake fade from opaque to transparent over its life.
		endColor.a = 0.0f;
		endColorVar.r = 0.0f;
		endColorVar.g = 0.0f;
		endColorVar.b = 0.0f;
		endColorVar.a = 0.0f;
	
		texture = CCTextureCache.sharedTextureCache().addImage("snow.png");
	
		// additive
		blendAdditive = false;
	}	
}
