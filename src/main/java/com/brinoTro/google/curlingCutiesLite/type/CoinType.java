package com.brinoTro.google.curlingCutiesLite.type;

import com.brinoTro.google.curlingCutiesLite.protocol.IType;

/** The order is data: stage files and ImageList.coinList use the ordinals. */
public enum CoinType implements IType {
	TINY_BOX(10),
	TEN(10),
	BRONZE(100),
	SILVER(300),
	GOLD(500),
	CONY_GOLD(1000);

	private final int point;

	private CoinType(int point) {
		this.point = point;
	}

	public int point() {
		return point;
	}
}
