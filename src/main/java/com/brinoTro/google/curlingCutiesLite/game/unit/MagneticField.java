/*
 * MagneticField is a sensor that applies a force to a stone each time influence() runs while the
 * field is started. The push type drives the stone away from the centre, and the pull type draws
 * it toward the centre. The pull strength is divided by tickModifier, which doubles every two
 * seconds. When the modifier reaches 8, the stone is put to sleep and the field stops. center is
 * only set in add(), so add() must run before influence().
 */
package com.brinoTro.google.curlingCutiesLite.game.unit;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.brinoTro.google.curlingCutiesLite.data.ImageInfo;
import com.brinoTro.google.curlingCutiesLite.protocol.IEffectOverTime;

import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.CGPoint;

public class MagneticField extends ObstacleSensor implements IEffectOverTime {

	private final static String TAG_LOG = "MagneticField";
	private static final float TICK_INTERVAL = 2.0f;


	private Vector2 center;

	private boolean isStarted = false;
	private float tickModifier = 1.0f;

	/** True for push type, false for pull type */
	private final boolean isPush;


	public MagneticField(ImageInfo imageInfo, boolean isPush) {
		super(imageInfo);

		this.isPush = isPush;
	}

	@Override
	public void add(World world, CCLayer layer, CGPoint point) {
		super.add(world, layer, point);

		// The centre is cached after super.add() has placed the sprite.
		center = new Vector2(getCenterX(), getCenterY());
	}

	@Override
	public void influence(Stone stone) {
		if (isStarted) {
			float distance = getDistance(stone.getCenterX(), stone.getCenterY());

			Vector2 force;
			if (isPush) {
				// The strength is radius minus distance. With a 200 px sprite the radius is 120,
				// so a stone 70 px away gets 50. A pull field with tickModifier 4 gives 12.5
				// instead.
				force = new Vector2(stone.getCenterX(), stone.getCenterY())
						.sub(center)
						.nor()
						.scl(getRadius() - distance);
			} else {
				// Pull strength weakens as the tick modifier grows
				force = center
						.cpy()
						.sub(new Vector2(stone.getCenterX(), stone.getCenterY()))
						.nor()
						.scl((getRadius() - distance) / tickModifier);
			}
			// Beyond the radius, radius minus distance is negative and would reverse the force, so
			// the force is zeroed instead.
			if (getRadius() < distance) {
				force.x = 0;
				force.y = 0;
			}

			stone.physicsForce(force);
		}
	}

	@Override
	public void start() {
		isStarted = true;

		if (!isPush) {
			// Only the pull type schedules the weakening ticks.
			sprite.schedule(intervalCallback, TICK_INTERVAL);
		}
	}

	@Override
	public void stop() {
		if (!isPush) {
			sprite.unschedule(intervalCallback);
		}

		isStarted = false;
		// The reset lets the next start() begin at full strength.
		tickModifier = 1.0f;
	}

	/**
	 * <code>getRadius()</code> returns half the sprite width plus a 20 pixel margin.
	 */
	private float getRadius() {
		return sprite.getContentSize().getWidth() / 2 + 20;
	}

	private float getDistance(float posX, float posY) {
		return (float) Math.sqrt((posX - getCenterX()) * (posX - getCenterX()) + (posY - getCenterY()) * (posY - getCenterY()));
	}

	public boolean isPushType() {
		return isPush;
	}


	/** For pull type */
	private UpdateCallback intervalCallback = new UpdateCallback() {

		@Override
		public void update(float delta) {
			if (isStarted) {
				// The modifier goes 1 → 2 → 4 → 8, so the third tick stops the field. The exact
				// float comparison holds because these powers of two are exact.
				tickModifier *= 2.0f;

				if (tickModifier == 8.0f) {
					// Release force effect to stone
					if (Stone.getInstance() != null) {
						// getInstance() may return null, so it is checked before the stone is put
						// to sleep.
						Stone.getInstance().physSetAwake(false);
					}

					stop();
				}
			}
		}
	};
}
