/*
 * isOpened counts an index as open once GameScore holds a non-negative score for its first
 * sub-stage. doOpen reports whether a score change crosses any threshold in liftingCondition.
 */
package com.brinoTro.google.curlingCutiesLite.data;

public class LiftingCharacter {
    private static int[] liftingCondition = { 0, 70000, 220000, 390000, 580000 };

    public static boolean isOpened(int index) {
        return GameScore.getStageScore(index, 0) >= 0;
    }

    public static boolean doOpen(int oldScore, int newScore) {

        if (oldScore != newScore) {
            int count = liftingCondition.length;
            for (int i = 0; i < count; i++) {
                // True when oldScore < threshold <= newScore; for example, 60000 to 75000 crosses
                // 70000. A falling score never matches.
                if ((oldScore < liftingCondition[i]) && (newScore >= liftingCondition[i])) {
                    return true;
                }
            }
        }
        return false;
    }
}
