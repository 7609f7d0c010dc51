/*
 * A sensor field that pushes a stone along +x with half the maximum power, scaled by a modifier
 * that halves on each entry. The modifier returns to 1 three seconds after the last entry.
 */
package com.brinoTro.google.curlingCutiesLite.game.unit;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.brinoTro.google.curlingCutiesLite.data.ImageInfo;
import com.brinoTro.google.curlingCutiesLite.game.util.PowerMeasure;
import com.brinoTro.google.curlingCutiesLite.protocol.IEffect;

import org.cocos2d.actions.UpdateCallback;

public class BoosterField extends ObstacleSensor implements IEffect {
	private static final String TAG_LOG		= "BoosterField";
	private static final float TICK_INTERVAL= 3f;

	/**
	 * The first entry pushes with 0.5 × max power, the next within 3 s with 0.25, then 0.125.
	 */
	private float tickModifier				= 1f;

	private UpdateCallback intervalCallback = new UpdateCallback() {
		@Override
		public void update(float delta) {
			// The callback unschedules itself, so it fires once per schedule.
			sprite.unschedule(intervalCallback);
			tickModifier = 1f;

			Log.d(TAG_LOG, "intervalCallback()");
		}
	};

	public BoosterField(ImageInfo imageInfo) {
		super(imageInfo);
	}

	@Override
	public void start(Stone stone) {
		Log.d(TAG_LOG, "start() : tickModifier = " + tickModifier);

		// apply field booster impulse
		stone.physLinearImpulse(PowerMeasure.getMaxPower(new Vector2(1, 0)).scl(tickModifier * 0.5f));

		// Cancels a pending reset so the 3 s countdown restarts from this entry.
		if(tickModifier != 1.0f) {
			sprite.unschedule(intervalCallback);
		}
		sprite.schedule(intervalCallback, TICK_INTERVAL);
		tickModifier *= 0.5f;
	}

	@Override
	public void stop() {
	}
}
