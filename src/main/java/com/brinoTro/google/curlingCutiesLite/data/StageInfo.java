/*
 * Supplies fixed stage dimensions and layout constants. There are five main stages and ten
 * sub-stages, with getSubLength returning ten whatever main stage it is given. The stage size
 * grows with the sub-stage index.
 */
package com.brinoTro.google.curlingCutiesLite.data;

public final class StageInfo {

    public static final int START_POS_X = 100;
    public static final int START_POS_Y = 200;

    public static final int END_POS_X = 278;
    public static final int END_POS_Y = 150;

    public static final int BACKGROUND = 0;
    public static final int STONE = 1;
    public static final int GOAL = 2;
    public static final int ITEM = 3;
    public static final int COIN = 4;
    public static final int OBSTACLE = 5;
    public static final int OBSTACLE_MOVING = 6;

    private static final int MAX_MAINSTAGE = 5;
    private static final int MAX_SUBSTAGE = 10;

    private static final int TYPE0 = 0;
    private static final int TYPE1 = 1;
    private static final int TYPE2 = 2;
    private static final int TYPE3 = 3;

    public static int getMainLength() {
        return MAX_MAINSTAGE;
    }

    public static int getSubLength(int main) {
        return MAX_SUBSTAGE;
    }

    public static int[] getStage(int main, int sub) {
        return new int[1];
    }

    public static int getStageSize(int main, int sub) {
        // Sub-stages 0 to 2 give size 1, 3 to 5 give 2, and 6 or above give 3; for example, sub 4
        // yields 2. The main argument is ignored.
        return sub < 3 ? 1 : sub < 6 ? 2 : 3;
    }
}
