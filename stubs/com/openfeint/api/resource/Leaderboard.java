// Stand-in for an OpenFeint leaderboard: this device's best score per board, kept in memory.
package com.openfeint.api.resource;

import com.openfeint.internal.APICallback;
import com.openfeint.internal.resource.Resource;

import java.util.HashMap;
import java.util.Map;

public class Leaderboard extends Resource {
	public static final Map<String, Long> BEST = new HashMap<String, Long>();

	public Leaderboard() {
	}

	public Leaderboard(String resourceID) {
		setResourceID(resourceID);
	}

	/** Answers null while the board has no entry; this device is the board's only player. */
	public void getUserScore(User forUser, GetUserScoreCB cb) {
		Long best = BEST.get(resourceID());
		Score score = null;
		if (best != null) {
			score = new Score(best);
			score.rank = 1;
		}
		cb.onSuccess(score);
	}

	public static abstract class GetUserScoreCB extends APICallback {
		public abstract void onSuccess(Score score);
	}
}
