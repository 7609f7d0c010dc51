package com.brinoTro.google.curlingCutiesLite.scene;

import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

class GameScene$LevelCompleteLayer$2$1$1 extends Leaderboard.GetUserScoreCB {

    final GameScene$LevelCompleteLayer$2$1 outer;

    GameScene$LevelCompleteLayer$2$1$1(GameScene$LevelCompleteLayer$2$1 outerCallback)
    {
        super();
        outer = outerCallback;
    }

    /**
     * This only stores afterTotalRank; unlike the stage path, no achievement is checked here.
     */
    public void onSuccess(Score totalScore)
    {
        outer.outer.layer.afterTotalRank = totalScore.rank;
    }
}
