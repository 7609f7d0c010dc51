package com.brinoTro.google.curlingCutiesLite.type;

/** In character order: cony, tomy, stupy, tinny, chiny. */
public enum SkillType {
	QUICK_STOP, SHIELD, QUICK_TURN, POWER_UP, HOVER
}
