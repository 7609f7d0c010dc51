package com.brinoTro.google.curlingCutiesLite.type;

/** Stats of one stone's character (0..4 = cony, tomy, stupy, tinny, chiny); items multiply them. */
public class CharacterType {
	private static final float[] POWER = { 1.0f, 1.1f, 0.9f, 1.2f, 1.0f };
	private static final int[] CONTROL = { 3, 2, 4, 2, 3 };
	/** Degrees of random deviation of a shot */
	private static final int[] ACCURACY = { 2, 3, 1, 4, 2 };

	private final int type;
	private float powerRate;
	private float controlRate;
	private float accuracyRate;

	public CharacterType(int characterId) {
		type = characterId;
		powerRate = POWER[characterId];
		controlRate = CONTROL[characterId];
		accuracyRate = ACCURACY[characterId];
	}

	public static String getLimitImage(int characterId) {
		return "gameinfo_limit_" + characterId + ".png";
	}

	public int getType() {
		return type;
	}

	public SkillType getSkill() {
		return SkillType.values()[type];
	}

	public float getPowerRate() {
		return powerRate;
	}

	public int getControlRate() {
		return Math.round(controlRate);
	}

	public int getAccuracyRate() {
		return Math.round(accuracyRate);
	}

	/** Multiplies the rate; undo with the reciprocal */
	public void setPowerRate(float factor) {
		powerRate *= factor;
	}

	public void setControlRate(float factor) {
		controlRate *= factor;
	}

	public void setAccuracyRate(float factor) {
		accuracyRate *= factor;
	}
}
