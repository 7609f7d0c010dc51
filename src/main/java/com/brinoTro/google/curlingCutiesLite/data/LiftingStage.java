/*
 * Opens the first sub-stage of a main stage in one of two ways. The first is directly, while its
 * score is still -1. The second is when a score change crosses a liftingCondition threshold and
 * the preceding main stage's last sub-stage is complete.
 */
package com.brinoTro.google.curlingCutiesLite.data;

public class LiftingStage {
    private static int[] liftingCondition = { 0, 130000, 300000, 480000, 680000 };

    public static boolean isOpened(int main) {
        return GameScore.getStageScore(main, 0) >= 0;
    }

    public static boolean doOpen(int main) {
        if (GameScore.getStageScore(main, 0) == -1) {
            // First stage open.
            GameScore.openStage(main, 0);
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Returns the lowest crossed threshold index and stops there, so 120000 to 310000 returns 1
     * even though 300000 is also crossed. The index is returned whether or not the stage was
     * opened. -1 means nothing was crossed or the score is unchanged.
     */
    public static int doOpen(int oldScore, int newScore) {
        if (oldScore != newScore) {
            int count = liftingCondition.length;
            for (int i = 0; i < count; i++) {
                if ((oldScore < liftingCondition[i]) && (newScore >= liftingCondition[i])) {
                    // Stage lifting check.
                    if (GameScore.isStageComplete(i - 1, StageInfo.getSubLength(i - 1) - 1) && !GameScore.isStageOpened(i, 0)) {
                        // First stage open.
                        GameScore.openStage(i, 0);
                    }
                    return i;
                }
            }
        }
        return -1;
    }
}
