/*
 * Kinds of obstacle a stage can hold, as a plain enum.
 */
package com.brinoTro.google.curlingCutiesLite.type;

public enum ObstacleType {
	LIGHT, HEAVY, FIXED, MOVING, BOMB, ICY_CUBE, BOOSTER_FIELD, MAGNETIC_FIELD, ICY_FIELD, TINYBOX
}
