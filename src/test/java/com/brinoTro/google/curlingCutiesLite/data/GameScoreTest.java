package com.brinoTro.google.curlingCutiesLite.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinoTro.google.curlingCutiesLite.AppDriver;
import com.brinoTro.google.curlingCutiesLite.util.Util;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameScoreTest {
    @Test
    public void liteOpensOnlyTheFirstThreeStagesOfLaterIslandsFullOpensEveryOpenedStage() {
        Util.setFullVersionTag("test", false);
        AppDriver.startMain(); // a first start: only stage 1-1 is open
        GameScore.openStage(0, 5);
        GameScore.openStage(1, 2);
        GameScore.openStage(1, 3);
        assertTrue(GameScore.isStageOpened(0, 0));
        assertTrue(GameScore.isStageOpened(0, 5));
        assertFalse(GameScore.isStageOpened(0, 6));
        assertTrue(GameScore.isStageOpened(1, 2));
        assertFalse(GameScore.isStageOpened(1, 3));
        Util.setFullVersionTag("test", true);
        assertTrue(GameScore.isStageOpened(1, 3));
        assertFalse(GameScore.isStageOpened(1, 4));
        assertFalse(GameScore.isStageOpened(2, 0));
    }
}
