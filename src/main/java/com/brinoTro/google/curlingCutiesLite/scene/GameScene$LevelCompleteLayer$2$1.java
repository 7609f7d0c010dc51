package com.brinoTro.google.curlingCutiesLite.scene;

import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.resource.User;
import com.openfeint.internal.offline.OfflineSupport;

/**
 * 전체 최고점수 갱신 하는 곳에서 호출
 */
class GameScene$LevelCompleteLayer$2$1 extends Score.SubmitToCB {

    /**
     * This is kept so the total rank can be re-read once the submit succeeds, whether or not it
     * was a new high.
     */
    private final Leaderboard totalLeaderboard;

    /**
     * The rank callback reaches the layer through outer.outer.layer.
     */
    final GameScene$LevelCompleteLayer$2 outer;

    GameScene$LevelCompleteLayer$2$1(GameScene$LevelCompleteLayer$2 outerCallback, Leaderboard board) {
        super();
        outer = outerCallback;
        totalLeaderboard = board;
    }

    //newHighScore == true, 이면 갱신한 것이다.
    @Override
    public void onSuccess(boolean newHighScore) {
        //갱신된 전체 최고 기록 확인
        //Real-time 으로 유저의 랭킹 점수 동기화--> 랭킹을 다시 읽어야함.
        totalLeaderboard.getUserScore(new User(OfflineSupport.getUserID()), new GameScene$LevelCompleteLayer$2$1$1(this));

    }
}
