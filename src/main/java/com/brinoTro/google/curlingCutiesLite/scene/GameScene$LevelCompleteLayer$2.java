package com.brinoTro.google.curlingCutiesLite.scene;

import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.brinoTro.google.curlingCutiesLite.data.GameScore;

/**
 * 전체 최고점수 랭킹 업데이트 및 이전 랭킹 보관
 */
class GameScene$LevelCompleteLayer$2 extends Leaderboard.GetUserScoreCB
    {
        private final Leaderboard totalLeaderboard;

        final GameScene.LevelCompleteLayer layer;

        GameScene$LevelCompleteLayer$2(GameScene.LevelCompleteLayer levelCompleteLayer, Leaderboard board)
        {
            super();
            layer = levelCompleteLayer;
            totalLeaderboard = board;
        }


        /**
         * The total is submitted only when it is strictly higher. Example: board 3000 and local
         * 3200 submits.
         */
        @Override
        public void onSuccess(Score totalScore) {

            // Null means no total score is on the board yet, so it is submitted without a callback
            // and neither rank field is written.
            if(totalScore == null)
                //처음으로 전체 점수를 등록하는 경우이다.
                //이경우에는 score이 null인데, 정상적이다.
                GameScore.updateTotalScoreRanking();

            //점수를 이전것과 비교하여 더높은 경우 갱신해야한다.
            else if(totalScore.score < GameScore.getTotalScore())
            {
                //현재 랭킹
                layer.beforeTotalRank = totalScore.rank;

                GameScore.updateTotalScoreRanking(new GameScene$LevelCompleteLayer$2$1(this, totalLeaderboard));
            }
        }
    }
