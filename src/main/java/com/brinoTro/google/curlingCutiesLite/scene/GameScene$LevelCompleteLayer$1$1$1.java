/*
 * Last step of the stage leaderboard chain: after the score is submitted, this receives the user's
 * re-read score and stores its rank as afterRank.
 */
package com.brinoTro.google.curlingCutiesLite.scene;

import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.brinoTro.google.curlingCutiesLite.game.util.AchievementOne;

class GameScene$LevelCompleteLayer$1$1$1 extends Leaderboard.GetUserScoreCB {

    final GameScene$LevelCompleteLayer$1$1 outer;

    GameScene$LevelCompleteLayer$1$1$1(GameScene$LevelCompleteLayer$1$1 outerCallback)
    {
        super();
        outer = outerCallback;
    }

    public void onSuccess(Score score)
    {
        outer.outer.layer.afterRank = score.rank;
        // A lower rank number is a better place, so going from 12 to 5 completes CHART_TOPPER.
        if(outer.outer.layer.afterRank < outer.outer.layer.beforeRank)
            AchievementOne.CHART_TOPPER.complete();
    }
}
