package com.brinoTro.google.curlingCutiesLite.type;

import com.brinoTro.google.curlingCutiesLite.protocol.IType;

/** RANDOM stays last: GameScene picks among all the others. */
public enum ItemType implements IType {
	POW_UP(false),
	CON_UP(false),
	ACC_UP(false),
	SMOKE(false),
	IRON_MAN(false),
	SHOOTING_PLUS(true),
	TELEPORT(false),
	DOUBLE_COIN(true),
	RANDOM(false);

	private final boolean passive;

	private ItemType(boolean passive) {
		this.passive = passive;
	}

	/** Passive items act on pickup; active ones wait in the item slot */
	public boolean isPassive() {
		return passive;
	}
}
