package com.brinoTro.google.curlingCutiesLite.type;

/** User data of the edge bodies around a background screen. */
public enum WallType {
	UP, DOWN, LEFT, RIGHT
}
