package com.brinoTro.google.curlingCutiesLite;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
