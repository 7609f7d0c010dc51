/*
 * Tests GameScore's stage locks and its saved total. The first test opens stages after a fresh
 * lite start. Under index 0, every opened stage counts. Under index 1, lite stops at stage 2 while
 * full also lets the opened stage 3 through. Stages that were never opened stay closed in both
 * modes. The second test writes sliding.dat by hand and checks that the total read from it is the
 * same after a second start in the same process.
 */
package com.brinoTro.google.curlingCutiesLite.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinoTro.google.curlingCutiesLite.AppDriver;
import com.brinoTro.google.curlingCutiesLite.util.Util;
import java.io.DataOutputStream;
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

    @Test
    public void aSecondStartInTheSameProcessKeepsTheSavedTotal() throws Exception {
        try (DataOutputStream out = new DataOutputStream(
                AppDriver.host().openFileOutput("sliding.dat", 0))) {
            out.writeLong(0);
            // The file is a leading long followed by records of four ints. The test relies only on
            // 1200 + 900 + 0 adding up to 2100 in the third column.
            int[][] saved = {{0, 0, 1200, 2}, {0, 1, 900, 1}, {0, 2, 0, GameScore.NONE}};
            for (int[] record : saved) for (int v : record) out.writeInt(v);
        }
        // The first start reads the file, and the total is checked after that activity has been
        // destroyed.
        AppDriver.startMain().pause().stop().destroy();
        assertEquals(2100, GameScore.getTotalScore());
        // A second start in the same process must not count the records again, which would give
        // 4200.
        AppDriver.startMain();
        assertEquals(2100, GameScore.getTotalScore());
    }
}
