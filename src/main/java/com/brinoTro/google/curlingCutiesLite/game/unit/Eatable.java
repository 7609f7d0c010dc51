/*
 * The abstract base for collectible units, which are added at z-order 5. The first acquire
 * destroys the unit by removing its sprite and setting the flag that physIsDestroy reports.
 * physDestroy later removes the body from its world.
 */
package com.brinoTro.google.curlingCutiesLite.game.unit;

import com.badlogic.gdx.physics.box2d.World;
import com.brinoTro.google.curlingCutiesLite.data.ImageInfo;
import com.brinoTro.google.curlingCutiesLite.protocol.IDestroyable;
import com.brinoTro.google.curlingCutiesLite.protocol.IType;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.CGPoint;

public abstract class Eatable extends Unit implements IDestroyable {
	private boolean doDestroyBody = false;

	public Eatable(ImageInfo imageInfo) {
		super(imageInfo);
	}

	public abstract IType getType();

	@Override
	public void add(World world, CCLayer parent, CGPoint pos) {
		super.add(world, parent, pos, 5);
	}

	public void acquired() {
		// The flag makes a repeated acquire a no-op once the unit is destroyed.
		if(!doDestroyBody)
			destroy();
	}

	/* IDestroyable */

	@Override
	public void destroy() {
		doDestroyBody = true;
		sprite.removeFromParentAndCleanup(true);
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
		// User data is cleared first, so the destroyed body no longer refers to this unit.
		physBody.setUserData(null);
		physBody.getWorld().destroyBody(physBody);
	}
}
