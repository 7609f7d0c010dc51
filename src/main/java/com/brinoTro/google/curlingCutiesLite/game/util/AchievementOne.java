/*
 * Maps each one-time achievement to its numeric OpenFeint achievement id and unlocks it on
 * request. complete() wraps the id, as a decimal string, in an OpenFeint Achievement and calls
 * unlock, whose callback ignores both success and failure, so callers never learn the result.
 */
package com.brinoTro.google.curlingCutiesLite.game.util;

import com.openfeint.api.resource.Achievement;

public enum AchievementOne {
	READY_SET_GO 				(1703512),
	BEGINNER_NO_MORE 			(1703712),
	GETTING_BETTER 				(1703722),
	ITS_SO_EASY 				(1703732),
	ON_THE_ROAD_TO_VICTORY 		(1703742),
	YOURE_A_MASTER 				(1703752),
	CURLING_EXPERT 				(1703762),
	ALMOST_THERE 				(1703772),
	BLOCK_BUSTER 				(1703782),
	SHARD_SMASHER 				(1703792),
	SUPER_SHARD_SMASHER 		(1703802),
	ACCIDENT_FREE 				(1703812),
	FIRST_TASTE_OF_VICTORY 		(1703822),
	BULLS_EYE 					(1703832),
	INITIAL_WINNINGS 			(1703842),
	LOG_SWEEPER 				(1703852),
	BETTER_LUCK_NEXT_TIME 		(1703862),
	STRONG_FIGHTING_SPIRIT 		(1703872),
	SCREECHING_HALT 			(1703882),
	SHIELD 						(1703902),
	FAST_PLAY 					(1703922),
	POWER_UP 					(1703942),
	ZOOM 						(1703962),
	HOLE_IN_ONE 				(1703982),
	SMOOTH_MOVE 				(1703992),
	CLEAN_SWEEP 				(1704002),
	PRO_SKATER 					(1704012),
	FROSTBITTEN 				(1704022),
	BAD_MAGNETIC_FORCE 			(1704032),
	BAD_MAGNETIC_FORCE_2 		(1704042),
	BAD_MAGNETIC_FORCE_3 		(1704052),
	RECORD_BREAKER 				(1704062),
	CHART_TOPPER 				(1704072),
	BECOMING_CONY 				(1704082),
	HELLO_MELDATOR 				(1704092);
	
	/**
	 * OpenFeint achievement id; complete() passes it in its decimal string form.
	 */
	private final int uniqueId;
	
	AchievementOne(int id) {
		this.uniqueId = id;
	}
	
	/*********** OpenFeint ***********/
	public void complete() {
		final Achievement achievement = new Achievement(String.valueOf(this.uniqueId));
		// Both outcomes are discarded, so a failed unlock is neither retried nor reported.
		achievement.unlock(new Achievement.UnlockCB() {
			public void onSuccess(boolean newUnlock) {
			}
			public void onFailure(String exceptionMessage) {
			}
		});
	}
}
