/*
 * Tracks OpenFeint achievements that fill up gradually: a running coin total for I_LOVE_COINS, and
 * a bit set of cleared levels for the five character constants. Each constant stores its value in
 * OpenFeint cloud storage under "key" followed by its id. Every successful save turns the stored
 * value into a percentage and pushes it with update(). Enum constants are single shared instances,
 * so the loaded values stay in their fields for the whole process. initCoinData or initLevelData
 * must run, and its callbacks finish, before completeCoin or completeLevel have any effect,
 * because both fields start at -1, which equals ERROR.
 */
package com.brinoTro.google.curlingCutiesLite.game.util;

import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.CloudStorage;
import com.brinoTro.google.curlingCutiesLite.data.StageInfo;
import com.brinoTro.google.curlingCutiesLite.util.Util;

import java.util.Iterator;
import java.util.List;

public enum AchievementProgress {
	I_LOVE_COINS 				(1070822),
	QUICK_STOP_MASTER 			(1703892),
	SHIELD_MASTER 				(1703912),
	QUICK_TURN_MASTER 			(1703932),
	POWER_UP_MASTER				(1703952),
	HOVER_MASTER				(1703972),
	I_LOVE_CONY 				(1704102),
	I_LOVE_TOMY 				(1704112),
	I_LOVE_STUPY 				(1704122),
	I_LOVE_TINNY 				(1704132),
	I_LOVE_CHINY 				(1704142);

	private static final String TAG_LOG = "AchievementProgress";
	
	/**
	 * Marks coin or level data that failed to load; the data fields also start at this value, so
	 * nothing is saved until loading or creation has set them.
	 */
	public static final int ERROR = -1;
	
	private static final String CLOUD_KEY_PREFIX = "key";
	
	private final int uniqueId;
	private float completedPercent = -1;
	private int loadedCoinData = -1;
	private long loadedLevelData = -1;
	
	AchievementProgress(int id) {
		this.uniqueId = id;
	}

	/*********** OpenFeint ***********/
	public void update(float percent) {
		// Sends a 0 to 100 percentage to OpenFeint; the callback ignores the outcome.
		Achievement achievement = new Achievement(String.valueOf(this.uniqueId));
		achievement.updateProgression(percent, new Achievement.UpdateProgressionCB() {
			public void onSuccess(boolean completed) {
			}
			public void onFailure(String exceptionMessage) {
			}
		});
	}
	
	/*********** Achievement Percent ***********/
	public void load() {
		final Achievement achievement = new Achievement(String.valueOf(this.uniqueId));
		
		achievement.load(new Achievement.LoadCB() {
			public void onSuccess() {
				// Set inside the callback, so getPercent() returns the new value only after this
				// runs, and -1 before that or after a failure.
				completedPercent = achievement.percentComplete;
			}
			public void onFailure(String exceptionMessage) {
				completedPercent = -1;
			}
		});
	}
	
	public float getPercent() {
		return completedPercent;
	}
	
	/*********** CloudStorage Coins ***********/
	private void saveCoinData(int coinData) {
		byte[] data = Util.intToBytes(coinData);
		final int coinDataFinal = coinData;
		
		CloudStorage.save(CLOUD_KEY_PREFIX + String.valueOf(this.uniqueId), data, new CloudStorage.SaveCB() {
			public void onSuccess() {
				int standard = 10000;
				// Progress is the coin total measured against 10000 coins: 2500 coins gives 25,
				// and 12000 gives 120, which is capped to 100.
				float percent = (float)coinDataFinal / standard * 100;
				if (percent > 100) percent = 100.f;
				
				/* check achievement progress */
				AchievementProgress.this.update(percent);
			}
			public void onFailure(String exceptionMessage) {
			}
		});
	}
	
	private void loadCoinData() {
		CloudStorage.load(CLOUD_KEY_PREFIX + String.valueOf(this.uniqueId), new CloudStorage.LoadCB() {
			public void onSuccess(byte[] payload) {
				// Decodes the int payload written by saveCoinData.
				AchievementProgress.this.loadedCoinData = Util.bytesToInt(payload);
			}
			public void onFailure(String exceptionMessage) {
				AchievementProgress.this.loadedCoinData = ERROR;
			}
		});
	}
	
	public void initCoinData() {
		switch (this) {
		case I_LOVE_COINS:
			/* Check existence of our cloud storage */
			CloudStorage.list(new CloudStorage.ListCB() {
				public void onSuccess(List<String> keys) {
					/* Load saved data or create a new one */
					boolean isCreated = false;
					Iterator<String> iter = keys.iterator();
					while (iter.hasNext()) {
						// Looks for this constant's own cloud key among all stored keys; if it is
						// found, the saved total is loaded rather than overwritten.
						if (iter.next().compareTo(CLOUD_KEY_PREFIX + String.valueOf(AchievementProgress.this.uniqueId)) == 0) {
							loadCoinData();
							isCreated = true;
							break;
						}
					}
					
					// With no key yet, the total starts at zero and is saved, which also reports 0
					// percent.
					if (!isCreated) {
						/* Save initial data */
						AchievementProgress.this.loadedCoinData = 0;
						saveCoinData(AchievementProgress.this.loadedCoinData);
					}
				}
				public void onFailure(String exceptionMessage) {
				}
			});
			break;
		default:
			break;
		}
	}
	
	public void completeCoin(int acquiredCoin) {
		switch (this) {
		case I_LOVE_COINS:
			// Skips the save when loading failed or has not finished, and when no coins were
			// gained, so a zero gain causes no cloud write.
			if (loadedCoinData != ERROR && acquiredCoin != 0) {
				loadedCoinData += acquiredCoin;
				saveCoinData(loadedCoinData);
			}
			break;
		default:
			break;
		}
	}
	
	/*********** CloudStorage Level ***********/
	private void saveLevelData(long levelData) {
		// Counted before the save, so the callback reports the percentage for exactly this value.
		final int completedLevelCnt = countCompletedLevel(levelData);
		
		byte[] data = Util.longToBytes(levelData);
		CloudStorage.save(CLOUD_KEY_PREFIX + String.valueOf(this.uniqueId), data, new CloudStorage.SaveCB() {
			public void onSuccess() {
				int totalLevelCnt = 0;
				// Total across main stages 0 to 4; for example, 10 set bits out of 40 levels gives
				// 25.
				for (int i=0; i<5; i++) {
					totalLevelCnt += StageInfo.getSubLength(i);
				}
				
				float percent = (float)completedLevelCnt / totalLevelCnt * 100;
				/* update achievement */
				AchievementProgress.this.update(percent);
			}
			public void onFailure(String exceptionMessage) {
			}
		});
	}
	
	private void loadLevelData() {
		CloudStorage.load(CLOUD_KEY_PREFIX + String.valueOf(this.uniqueId), new CloudStorage.LoadCB() {
			public void onSuccess(byte[] payload) {
				AchievementProgress.this.loadedLevelData = Util.bytesToLong(payload);
			}
			public void onFailure(String exceptionMessage) {
				AchievementProgress.this.loadedLevelData = ERROR;
			}
		});
	}
	
	public void initLevelData() {
		if (usesLevelData()) {
			/* Check existence of our cloud storage */
			CloudStorage.list(new CloudStorage.ListCB() {
				public void onSuccess(List<String> keys) {
					/* Load saved data or create a new one */
					boolean isCreated = false;
					Iterator<String> iter = keys.iterator();
					while (iter.hasNext()) {
						if (iter.next().compareTo(CLOUD_KEY_PREFIX + String.valueOf(AchievementProgress.this.uniqueId)) == 0) {
							loadLevelData();
							isCreated = true;
							break;
						}
					}
					
					if (!isCreated) {
						/* Save initial data */
						AchievementProgress.this.loadedLevelData = 0;
						saveLevelData(loadedLevelData);
					}
				}
				public void onFailure(String exceptionMessage) {
				}
			});
		}
	}
	
	public void completeLevel(int main, int sub) {
		// Applies to the character constants only, and only after level data has been loaded or
		// created.
		if (!usesLevelData() || loadedLevelData == ERROR) return;
		
		/* set the bit of the completed level; each main stage follows the previous one's sub levels */
		long completedLevel = 1;
		for (int i=0; i<main; i++) {
			completedLevel <<= StageInfo.getSubLength(i);
		}
		completedLevel <<= sub;
		
		// OR keeps earlier levels set, so clearing the same level twice leaves the count
		// unchanged.
		loadedLevelData |= completedLevel;
		
		saveLevelData(loadedLevelData);
	}
	
	private int countCompletedLevel(long data) {
		int totalLevelCnt = 0;
		for (int i=0; i<5; i++) {
			totalLevelCnt += StageInfo.getSubLength(i);
		}
		
		int completedLevelCnt = 0;
		// Only the first totalLevelCnt bits are counted, which are the positions completeLevel can
		// set.
		for (int i=0; i<totalLevelCnt; i++) {
			if (((data >> i) & 1) == 1) {
				completedLevelCnt++;
			}
		}
		
		return completedLevelCnt;
	}
	
	private boolean usesLevelData() {
		// Selects the five constants whose stored value is a level bit set; I_LOVE_COINS and the
		// master constants return false.
		switch (this) {
		case I_LOVE_CONY:
		case I_LOVE_TOMY:
		case I_LOVE_STUPY:
		case I_LOVE_TINNY:
		case I_LOVE_CHINY:
			return true;
		}
		return false;
	}
}
