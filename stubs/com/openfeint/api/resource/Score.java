// Stand-in for an OpenFeint score: submitting keeps the higher score on the board.
package com.openfeint.api.resource;

import com.openfeint.internal.APICallback;
import com.openfeint.internal.resource.Resource;

public class Score extends Resource {
	public long score;
	public int rank;
	public String displayText;

	public Score(long score) {
		this(score, null);
	}

	public Score(long score, String displayText) {
		this.score = score;
		this.displayText = displayText;
	}

	/**
	 * The board is updated and the callback run at once, before submitTo returns, whereas
	 * OpenFeint reports the result after sending the score to its server.
	 */
	public void submitTo(Leaderboard leaderboard, SubmitToCB cb) {
		String id = leaderboard.resourceID();
		if (id == null || id.length() == 0) {
			if (cb != null)
				cb.onFailure("No leaderboard ID provided");
			return;
		}
		Long best = Leaderboard.BEST.get(id);
		boolean newHighScore = best == null || score > best;
		if (newHighScore)
			Leaderboard.BEST.put(id, score);
		if (cb != null)
			cb.onSuccess(newHighScore);
	}

	public static abstract class SubmitToCB extends APICallback {
		public abstract void onSuccess(boolean newHighScore);
	}
}
