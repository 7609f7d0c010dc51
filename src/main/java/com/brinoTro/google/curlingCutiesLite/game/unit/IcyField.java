package com.brinoTro.google.curlingCutiesLite.game.unit;

import com.badlogic.gdx.math.Vector2;
import com.brinoTro.google.curlingCutiesLite.data.ImageInfo;
import com.brinoTro.google.curlingCutiesLite.protocol.IEffect;
import com.brinoTro.google.curlingCutiesLite.util.Util;

import java.util.Random;

/**
 * Sensor that turns the stone's velocity by a random 10 to 30 degrees, left or right, when the
 * effect starts.
 */
public class IcyField extends ObstacleSensor implements IEffect {

	private static final int MIN_ANGLE = 10;
	/**
	 * The +1 is needed because nextInt's bound is exclusive, so the angle covers 10 to 30
	 * inclusive.
	 */
	private static final int MAX_ANGLE = 30 + 1;


	public IcyField(ImageInfo imageInfo) {
		super(imageInfo);
	}

	@Override
	public void start(Stone stone) {
		// Gets current velocity of the stone
		Vector2 currentVelocity = stone.physicsGetVelocity();
		Vector2 newVelocity = new Vector2();

		Random rand = new Random();
		// This yields 10 to 30.
		int angle = rand.nextInt(MAX_ANGLE - MIN_ANGLE) + MIN_ANGLE;
		// Randomly picks the direction of the turn
		angle = rand.nextBoolean() ? angle : -angle;

		// Rotates the velocity vector by the chosen angle
		newVelocity.x = currentVelocity.x * Util.getCos(angle)
				- currentVelocity.y * Util.getSin(angle);
		newVelocity.y = currentVelocity.x * Util.getSin(angle)
				+ currentVelocity.y * Util.getCos(angle);

		// Sets new velocity to the stone
		stone.physicsSetVelocity(newVelocity);
	}

	@Override
	public void stop() {
		// Nothing to do
	}
}
