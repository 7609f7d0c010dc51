/*
 * Goal is a single shared scoring target built from "goal.png". make() replaces the held instance,
 * getInstance() returns it, and purge() clears it, so getInstance() yields null before make() or
 * after purge(). The constructor sets the ring boundaries from the sprite width. point() then
 * turns a stone's distance from the centre into a score that falls continuously from 20000 at the
 * centre to 0 at the rim, and returns -1 outside the rim.
 */
package com.brinoTro.google.curlingCutiesLite.game.unit;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.CGPoint;

public class Goal extends Basis {
	private static Goal singleton = null;

	private final static String TAG_LOG = "Goal";

	public static final int MIN_GOOD = 1000;
	public static final int MIN_GREAT = 5000;
	public static final int MIN_PERFECT = 10000;
	public static final int MAX_PERFECT = 20000;
	public static final int MIN_OOPS = 0;
	public static final int OUT_OF_RANGE = -1;

	/**
	 * These ring radii are static, so each make() overwrites them for every reader.
	 */
	private static float PERFECT_AREA;
	private static float GREAT_AREA;
	private static float GOOD_AREA;
	private static float OOPS_AREA;

	private int point;


	private Goal() {
		super("goal.png");

		// Area boundaries derived from the goal radius
		PERFECT_AREA = getRadius() * 0.3f;
		GREAT_AREA = PERFECT_AREA + getRadius() * 0.3f;
		GOOD_AREA = GREAT_AREA + getRadius() * 0.3f;
		OOPS_AREA = getRadius();
	}

	public static Goal make() {
		singleton = new Goal();
		return singleton;
	}

	public static Goal getInstance() {
		return singleton;
	}

	public static void purge() {
		singleton = null;
	}

	@Override
	public void add(CCLayer baseLayer, CGPoint pos) {
		super.add(baseLayer, pos, 0);
	}

	@Override
	public void add(CCLayer baseLayer, CGPoint pos, int z) {
		super.add(baseLayer, pos, 0);
	}


	public boolean isControlArea(float stoneX, float stoneY) {
		// Only the x coordinate decides: a stone is in the control area once it passes one
		// diameter to the left of the centre.
		if (stoneX > getCenterX() - getDiameter())
			return true;
		return false;
	}
	
	public int point(float stoneX, float stoneY) {
		float distance = getDistance(stoneX, stoneY);

		// Each branch interpolates linearly to its ring's outer edge. With radius 100 the edges
		// are 30, 60, 90 and 100: distance 0 gives 20000, 30 gives 10000, 45 gives 7500, 60 gives
		// 5000, 90 gives 1000 and 100 gives 0.
		if (distance <= PERFECT_AREA)
			point = (int) ((((-10000) / (PERFECT_AREA - 0)) * (distance - PERFECT_AREA)) + 10000);
		else if (distance <= GREAT_AREA)
			point = (int) ((((-5000) / (GREAT_AREA - PERFECT_AREA)) * (distance - GREAT_AREA)) + 5000);
		else if (distance <= GOOD_AREA)
			point = (int) ((((-4000) / (GOOD_AREA - GREAT_AREA)) * (distance - GOOD_AREA)) + 1000);
		else if (distance <= OOPS_AREA)
			point = (int) ((((-1000) / (OOPS_AREA - GOOD_AREA)) * (distance - OOPS_AREA)) + 0);
		else
			point = OUT_OF_RANGE;
		
		return point;
	}

	public float getRadius() {
		// The radius is half the sprite's content width, so every ring scales with the image.
		return sprite.getContentSize().getWidth() / 2;
	}

	private float getDiameter() {
		return sprite.getContentSize().getWidth();
	}

	private float getDistance(float stoneX, float stoneY) {
		return (float) Math.sqrt((stoneX - getCenterX()) * (stoneX - getCenterX()) + (stoneY - getCenterY()) * (stoneY - getCenterY()));
	}
}
