// Stand-in of the cocos2d-android engine: CCParticleSystem, which keeps an emitter's settings and draws nothing.
package org.cocos2d.particlesystem;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccBlendFunc;
import org.cocos2d.types.ccColor4F;

/**
 * Only stores the emitter settings: no particles are created, moved or drawn, unlike the engine,
 * whose particle system emits, updates and renders them.
 */
public abstract class CCParticleSystem extends CCNode {
    public static final int kCCParticleDurationInfinity = -1;
    public static final int kCCParticleModeGravity = 0;

    protected float duration, life, lifeVar, emissionRate, angle, angleVar, speed, speedVar,
            radialAccel, radialAccelVar, tangentialAccel, tangentialAccelVar,
            startSize, startSizeVar, endSize, endSizeVar, startSpin, startSpinVar, endSpin, endSpinVar;
    protected int totalParticles, emitterMode;
    protected CGPoint posVar = new CGPoint(), gravity = new CGPoint();
    protected ccColor4F startColor = new ccColor4F(0, 0, 0, 0), startColorVar = new ccColor4F(0, 0, 0, 0),
            endColor = new ccColor4F(0, 0, 0, 0), endColorVar = new ccColor4F(0, 0, 0, 0);
    protected CCTexture2D texture;
    protected boolean blendAdditive;

    protected CCParticleSystem(int numberOfParticles) { totalParticles = numberOfParticles; }

    public abstract ccBlendFunc getBlendFunc();

    public abstract void setBlendFunc(ccBlendFunc b);

    public void setTexture(CCTexture2D t) { texture = t; }

    public CCTexture2D getTexture() { return texture; }

    public void setEmitterMode(int m) { emitterMode = m; }

    public void setGravity(CGPoint g) { gravity = CGPoint.ccp(g.x, g.y); }

    public CGPoint getGravity() { return CGPoint.ccp(gravity.x, gravity.y); }

    public void setSpeed(float v) { speed = v; }

    public void setSpeedVar(float v) { speedVar = v; }

    public void setRadialAccel(float v) { radialAccel = v; }

    public void setRadialAccelVar(float v) { radialAccelVar = v; }

    public void setTangentialAccel(float v) { tangentialAccel = v; }

    public void setTangentialAccelVar(float v) { tangentialAccelVar = v; }

    public void setAngle(float v) { angle = v; }

    public void setAngleVar(float v) { angleVar = v; }

    public void setPosVar(CGPoint p) { posVar = CGPoint.ccp(p.x, p.y); }

    public void setDuration(float d) { duration = d; }

    public void setLife(float l) { life = l; }

    public float getLife() { return life; }

    public void setLifeVar(float l) { lifeVar = l; }

    public int getTotalParticles() { return totalParticles; }

    public void setEmissionRate(float r) { emissionRate = r; }

    public void setStartSize(float v) { startSize = v; }

    public void setStartSizeVar(float v) { startSizeVar = v; }

    // -1 means the end size equals the start size.
    public void setEndSize(float v) { endSize = v; }

    public void setEndSizeVar(float v) { endSizeVar = v; }

    public void setStartSpin(float v) { startSpin = v; }

    public void setStartSpinVar(float v) { startSpinVar = v; }

    public void setEndSpin(float v) { endSpin = v; }

    public void setEndSpinVar(float v) { endSpinVar = v; }

    public void setStartColor(ccColor4F c) { startColor = new ccColor4F(c); }

    public ccColor4F getStartColor() { return new ccColor4F(startColor); }

    public void setStartColorVar(ccColor4F c) { startColorVar = new ccColor4F(c); }

    public ccColor4F getStartColorVar() { return new ccColor4F(startColorVar); }

    public void setEndColor(ccColor4F c) { endColor = new ccColor4F(c); }

    public void setEndColorVar(ccColor4F c) { endColorVar = new ccColor4F(c); }

    public void setBlendAdditive(boolean b) { blendAdditive = b; }
}
