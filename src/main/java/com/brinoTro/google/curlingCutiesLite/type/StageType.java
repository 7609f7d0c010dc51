package com.brinoTro.google.curlingCutiesLite.type;

/** One constant per main stage, in main-stage order. */
public enum StageType {
	NORMAL("n", 0.5f),
	SAND("s", 0.8f),
	WATER("w", 0.6f),
	ICE("i", 0.25f),
	MAGNETIC("m", 0.5f);

	private final String prefix;
	private final float damping;

	private StageType(String prefix, float damping) {
		this.prefix = prefix;
		this.damping = damping;
	}

	public static StageType get(int mainStage) {
		return values()[mainStage];
	}

	/** File-name prefix of the stage's background sprites */
	public String prefix() {
		return prefix;
	}

	/** Surface friction of the stage */
	public float getDamping() {
		return damping;
	}
}
