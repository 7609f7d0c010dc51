package com.brinoTro.google.curlingCutiesLite.util;

/** The stage files are the game's own hidden data: no decoder is written for them. */
public class AesManager {
	public static String decrypt(String line) {
		throw new UnsupportedOperationException("The stage data is hidden: no decoder for the stage files is provided");
	}
}
