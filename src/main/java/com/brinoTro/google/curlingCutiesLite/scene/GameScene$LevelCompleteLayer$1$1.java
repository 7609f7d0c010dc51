package com.brinoTro.google.curlingCutiesLite.scene;

import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.resource.User;
import com.openfeint.internal.offline.OfflineSupport;

/**
 * 현재 스테지 최고점수 갱신 하는 곳(GameScene$LevelCompleteLayer$1 에서 호출)
 */
class GameScene$LevelCompleteLayer$1$1 extends Score.SubmitToCB {

    /**
     * This is the same board the stage score was submitted to, and it is needed to re-read the
     * rank after the submit.
     */
    private final Leaderboard leaderboard;

    /**
     * The rank callback reaches the layer through outer.outer.layer to store afterRank.
     */
    final GameScene$LevelCompleteLayer$1 outer;

    GameScene$LevelCompleteLayer$1$1(GameScene$LevelCompleteLayer$1 outerCallback, Leaderboard board) {
        super();
        outer = outerCallback;
        leaderboard = board;
    }

    //newHighScore == true, 이면 갱신한 것이다.
    @Override
    public void onSuccess(boolean newHighScore) {
        //갱신된 스테이지 최고 기록 확인
        //Real-time 으로 유저의 랭킹 점수 동기화--> 랭킹을 다시 읽어야함.
        leaderboard.getUserScore(new User(OfflineSupport.getUserID()), new GameScene$LevelCompleteLayer$1$1$1(this));

    }
}
