package com.brinoTro.google.curlingCutiesLite.scene;

import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.brinoTro.google.curlingCutiesLite.data.GameScore;

/**
 * 현재 스테지최고점수 랭킹 업데이트 및 이전 점수 보관
 */
class GameScene$LevelCompleteLayer$1 extends Leaderboard.GetUserScoreCB
    {
        private final int main;
        private final Leaderboard leaderboard;
        private final int sub;

        final GameScene.LevelCompleteLayer layer;

        /**
         * main and sub identify the stage whose leaderboard was read and whose local score is
         * compared.
         */
        GameScene$LevelCompleteLayer$1(GameScene.LevelCompleteLayer levelCompleteLayer, int mainid, int subid, Leaderboard board)
        {
            super();
            layer = levelCompleteLayer;
            main = mainid;
            sub = subid;
            leaderboard = board;
        }


        /**
         * The score is submitted only when the local stage score is strictly higher. Example:
         * board 500 and local 620 submits, but local 500 leaves the board untouched.
         */
        @Override
        public void onSuccess(Score score) {

            // Null means no score on this stage's board yet, so the score is submitted without a
            // callback and no beforeRank or afterRank is set.
            if(score == null)
                //처음으로 이 스테이지를 깬경우이다.
                //이경우에는 score이 null인데, 정상적이다.
                GameScore.updateRanking(main, sub);

            //점수를 이전것과 비교하여 더높은 경우 갱신해야한다.
            else if(score.score < GameScore.getStageScore(main, sub))
            {
                //현재 랭킹
                layer.beforeRank = score.rank;

                //리더 보드에서 변경
                GameScore.updateRanking(main, sub, new GameScene$LevelCompleteLayer$1$1(this, leaderboard));
            }
        }
    }
