// Stand-in of the cocos2d-android engine: CCQuadParticleSystem, the concrete particle system.
package org.cocos2d.particlesystem;

import org.cocos2d.types.ccBlendFunc;

public class CCQuadParticleSystem extends CCParticleSystem {
    private ccBlendFunc blendFunc = new ccBlendFunc();

    public CCQuadParticleSystem(int numberOfParticles) { super(numberOfParticles); }

    @Override public ccBlendFunc getBlendFunc() { return blendFunc; }

    @Override public void setBlendFunc(ccBlendFunc b) { blendFunc = b; }
}
