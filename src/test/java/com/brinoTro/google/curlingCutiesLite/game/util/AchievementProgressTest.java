/*
 * Completes every sub-stage of the five main stages with one character's progress tracker. It then
 * checks that the matching achievement reached full progress.
 */
package com.brinoTro.google.curlingCutiesLite.game.util;

import static org.junit.Assert.assertEquals;

import com.brinoTro.google.curlingCutiesLite.data.StageInfo;
import com.openfeint.api.resource.Achievement;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AchievementProgressTest {
    @Test
    public void clearingEveryLevelWithACharacterCompletesItsAchievement() {
        AchievementProgress chiny = AchievementProgress.I_LOVE_CHINY;
        chiny.initLevelData();
        // Sub-stage counts vary by main stage, so each one is read from StageInfo instead of using
        // a fixed count.
        for (int main = 0; main < 5; main++)
            for (int sub = 0; sub < StageInfo.getSubLength(main); sub++)
                chiny.completeLevel(main, sub);
        // A delta of 0 requires progress of exactly 100, not merely close to it.
        assertEquals(100f, Achievement.PROGRESS.get("1704142"), 0f);
    }
}
