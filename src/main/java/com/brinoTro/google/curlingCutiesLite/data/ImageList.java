/*
 * Holds fixed tables of ImageInfo entries and hands them out by index. Each entry is built from an
 * image name plus chained animation and physics settings. Several tables are two-dimensional, with
 * one row per main stage in the order of their row labels (Normal, Sand, Water, Ice, Magnetic).
 * Their getters pick the row from GameInfo.getMainStage(), so the same imgType yields a
 * stage-specific image, while the flat tables ignore the stage. getObstacle dispatches on
 * ObstacleType to the matching table. No getter checks its index, so an imgType or stage outside a
 * table's bounds throws ArrayIndexOutOfBoundsException.
 */
package com.brinoTro.google.curlingCutiesLite.data;

import com.brinoTro.google.curlingCutiesLite.type.ObstacleType;
import com.brinoTro.google.curlingCutiesLite.type.StageType;

public final class ImageList {
    /**
     * Every character entry shares these: DEFAULT_ANIM_COUNT is the first bangAnim argument and
     * DEFAULT_ANIM_DURATION the first endAnim argument. Changing either one alters all ten
     * character entries at once.
     */
    private static final int DEFAULT_ANIM_COUNT = 5;
    private static final int DEFAULT_ANIM_DURATION = 1;

    private static final float COIN_BANG_DURATION = 0.2f;

    /**
     * Only two rows, not one per stage: getCharacter maps the Water stage to row 1 and every other
     * stage to row 0. Both rows list the same five characters in the same order, so an imgType
     * means the same character in either row. Only the image names and physics numbers differ
     * between the rows.
     */
    private final ImageInfo[][] characterList = {
            {       // Normal
                    new ImageInfo.Builder("character_cony").startAnim(2, 1f).endAnim(DEFAULT_ANIM_DURATION, 0.5f).bangAnim(DEFAULT_ANIM_COUNT, 0.5f).physPos(53, 59).physRect(93, 72).build(),
                    new ImageInfo.Builder("character_tomy").startAnim(2, 1f).endAnim(DEFAULT_ANIM_DURATION, 0.5f).bangAnim(DEFAULT_ANIM_COUNT, 0.5f).physPos(53, 59).physRect(93, 72).build(),
                    new ImageInfo.Builder("character_stupy").startAnim(2, 1f).endAnim(DEFAULT_ANIM_DURATION, 0.5f).bangAnim(DEFAULT_ANIM_COUNT, 0.5f).physPos(53, 59).physRect(93, 72).build(),
                    new ImageInfo.Builder("character_tinny").startAnim(2, 1f).endAnim(DEFAULT_ANIM_DURATION, 0.5f).bangAnim(DEFAULT_ANIM_COUNT, 0.5f).physPos(53, 59).physRect(93, 72).build(),
                    new ImageInfo.Builder("character_chiny").startAnim(2, 1f).endAnim(DEFAULT_ANIM_DURATION, 0.5f).bangAnim(DEFAULT_ANIM_COUNT, 0.5f).physPos(53, 59).physRect(93, 72).build()
            },
            {       // Water
                    new ImageInfo.Builder("character_water_cony").startAnim(2, 1f).endAnim(DEFAULT_ANIM_DURATION, 0.5f).bangAnim(DEFAULT_ANIM_COUNT, 0.5f).physPos(60, 65).physRect(96, 73).build(),
                    new ImageInfo.Builder("character_water_tomy").startAnim(2, 1f).endAnim(DEFAULT_ANIM_DURATION, 0.5f).bangAnim(DEFAULT_ANIM_COUNT, 0.5f).physPos(60, 65).physRect(96, 73).build(),
                    new ImageInfo.Builder("character_water_stupy").startAnim(2, 1f).endAnim(DEFAULT_ANIM_DURATION, 0.5f).bangAnim(DEFAULT_ANIM_COUNT, 0.5f).physPos(60, 65).physRect(96, 73).build(),
                    new ImageInfo.Builder("character_water_tinny").startAnim(2, 1f).endAnim(DEFAULT_ANIM_DURATION, 0.5f).bangAnim(DEFAULT_ANIM_COUNT, 0.5f).physPos(60, 65).physRect(96, 73).build(),
                    new ImageInfo.Builder("character_water_chiny").startAnim(2, 1f).endAnim(DEFAULT_ANIM_DURATION, 0.5f).bangAnim(DEFAULT_ANIM_COUNT, 0.5f).physPos(60, 65).physRect(96, 73).build()
            }
    };

    /**
     * One row per main stage, indexed directly by GameInfo.getMainStage(), and each row holds six
     * entries, so imgType must be 0 to 5. Columns keep their meaning across rows: getCoin(2)
     * returns coin_bronze on stage 0 but wc_bronze on stage 2. Column 0 reuses that stage's
     * tinybox image name.
     */
    private final ImageInfo[][] coinList = {
            {       // Normal
                    new ImageInfo.Builder("no_tinybox").endAnim(1, 0.2f).bangAnim(1, 0.2f).build(),
                    new ImageInfo.Builder("coin_ten").endAnim(1, 0.2f).bangAnim(1, 0.2f).physPos(36, 41).physRect(42, 37).build(),
                    new ImageInfo.Builder("coin_bronze").startAnim(3, 1f).bangAnim(1, 0.2f).physPos(23, 47).physRect(35, 35).build(),
                    new ImageInfo.Builder("coin_silver").startAnim(3, 1f).bangAnim(1, 0.2f).physPos(43, 73).physRect(45, 45).build(),
                    new ImageInfo.Builder("coin_gold").startAnim(3, 1f).bangAnim(1, 0.2f).physPos(41, 65).physRect(56, 56).build(),
                    new ImageInfo.Builder("cony_gold").startAnim(3, 1f).bangAnim(1, 0.2f).physPos(46, 71).physRect(58, 58).build(),
            },
            {       // Sand
                    new ImageInfo.Builder("so_tinybox").endAnim(1, 0.2f).bangAnim(1, 0.2f).physPos(34, 40).physRect(45, 34).build(),
                    new ImageInfo.Builder("sc_ten").endAnim(1, 0.2f).bangAnim(1, 0.2f).physPos(24, 30).physRect(43, 26).build(),
                    new ImageInfo.Builder("coin_bronze").startAnim(3, 1f).bangAnim(1, 0.2f).physPos(23, 47).physRect(35, 35).build(),
                    new ImageInfo.Builder("coin_silver").startAnim(3, 1f).bangAnim(1, 0.2f).physPos(43, 73).physRect(45, 45).build(),
                    new ImageInfo.Builder("coin_gold").startAnim(3, 1f).bangAnim(1, 0.2f).physPos(41, 65).physRect(56, 56).build(),
                    new ImageInfo.Builder("cony_gold").startAnim(3, 1f).bangAnim(1, 0.2f).physPos(46, 71).physRect(58, 58).build(),
            },
            {       // Water
                    new ImageInfo.Builder("wo_tinybox").endAnim(1, 0.2f).bangAnim(1, 0.2f).physPos(30, 32).physRect(20, 26).build(),
                    new ImageInfo.Builder("wc_ten").startAnim(2, 0.5f).endAnim(1, 0.2f).bangAnim(1, 0.2f).physPos(35, 39).physRect(44, 40).build(),
                    new ImageInfo.Builder("wc_bronze").startAnim(3, 1f).bangAnim(1, 0.2f).physPos(23, 47).physRect(35, 35).build(),
                    new ImageInfo.Builder("wc_silver").startAnim(3, 1f).bangAnim(1, 0.2f).physPos(43, 73).physRect(45, 45).build(),
                    new ImageInfo.Builder("wc_gold").startAnim(3, 1f).bangAnim(1, 0.2f).physPos(41, 65).physRect(56, 56).build(),
                    new ImageInfo.Builder("wc_cony_gold").startAnim(3, 1f).bangAnim(1, 0.2f).physPos(46, 71).physRect(58, 58).build(),
            },
            {       // Ice
                    new ImageInfo.Builder("io_tinybox").endAnim(1, 0.2f).bangAnim(1, 0.2f).build(),
                    new ImageInfo.Builder("ic_ten").endAnim(1, 0.2f).bangAnim(1, 0.2f).physPos(21, 26).physCircle(12).build(),
                    new ImageInfo.Builder("coin_bronze").startAnim(3, 1f).bangAnim(1, 0.2f).physPos(23, 47).physRect(35, 35).build(),
                    new ImageInfo.Builder("coin_silver").startAnim(3, 1f).bangAnim(1, 0.2f).physPos(43, 73).physRect(45, 45).build(),
                    new ImageInfo.Builder("coin_gold").startAnim(3, 1f).bangAnim(1, 0.2f).physPos(41, 65).physRect(56, 56).build(),
                    new ImageInfo.Builder("cony_gold").startAnim(3, 1f).bangAnim(1, 0.2f).physPos(46, 71).physRect(58, 58).build(),
            },
            {       // Magnetic
                    new ImageInfo.Builder("mo_tinybox").endAnim(1, 0.2f).bangAnim(1, 0.2f).build(),
                    new ImageInfo.Builder("mc_ten").endAnim(1, 0.2f).bangAnim(1, 0.2f).physPos(36, 41).physRect(42, 37).build(),
                    new ImageInfo.Builder("coin_bronze").startAnim(3, 1f).bangAnim(1, 0.2f).physPos(23, 47).physRect(35, 35).build(),
                    new ImageInfo.Builder("coin_silver").startAnim(3, 1f).bangAnim(1, 0.2f).physPos(43, 73).physRect(45, 45).build(),
                    new ImageInfo.Builder("coin_gold").startAnim(3, 1f).bangAnim(1, 0.2f).physPos(41, 65).physRect(56, 56).build(),
                    new ImageInfo.Builder("cony_gold").startAnim(3, 1f).bangAnim(1, 0.2f).physPos(46, 71).physRect(58, 58).build(),
            }
    };

    private final ImageInfo[] itemList = {
    };

    private final ImageInfo[] lightObstacleList = {
    };

    private final ImageInfo[] heavyObstacleList = {
    };

    /**
     * Indexed by main stage like coinList, but the rows differ in length. Sand and Water have a
     * single entry, so only imgType 0 is valid there, while the other stages accept 0 or 1.
     */
    private final ImageInfo[][] fixedObstacleList = {
            {       // Normal
                    new ImageInfo.Builder("nof_tree0").endAnim(5, 0.5f).physPos(52, 105).physRect(86, 65).build(),
                    new ImageInfo.Builder("nof_tree1").endAnim(5, 0.5f).physPos(51, 104).physRect(86, 70).build(),
            },
            {       // Sand
                    new ImageInfo.Builder("so_cactus").startAnim(2, 0.5f).endAnim(4, 0.4f).physPos(48, 97).physRect(83, 59).build(),
            },
            {       // Water
                    new ImageInfo.Builder("wo_tree0").startAnim(2, 0.5f).endAnim(4, 0.4f).physPos(52, 98).physRect(82, 70).build(),
            },
            {       // Ice
                    new ImageInfo.Builder("io_snowman0").endAnim(5, 0.5f).physPos(50, 100).physRect(94, 75).build(),
                    new ImageInfo.Builder("io_snowman1").endAnim(5, 0.5f).physPos(50, 100).physRect(94, 75).build(),
            },
            {       // Magnetic
                    new ImageInfo.Builder("mo_thing0").endAnim(5, 0.5f).build(),
                    new ImageInfo.Builder("mo_thing1").endAnim(5, 0.5f).build(),
            }
    };

    /**
     * Not stage-dependent: getObstacle indexes it by imgType alone, so wo_log is returned whatever
     * the current stage is, and only imgType 0 is valid.
     */
    private final ImageInfo[] movingObstacleList = {
            new ImageInfo.Builder("wo_log").startAnim(2, 1f).physPos(27, 57).physRect(38, 83).build()
    };

    /**
     * One single-entry row per main stage, so getObstacle(BOMB, ...) needs imgType 0 and picks
     * that stage's own bomb image.
     */
    private final ImageInfo[][] bombObstacleList = {
            {       // Normal
                    new ImageInfo.Builder("no_bomb").endAnim(6, 0.6f).physPos(60, 56).physRect(71, 68).build(),
            },
            {       // Sand
                    new ImageInfo.Builder("so_bomb").endAnim(6, 0.6f).physPos(60, 110).physRect(70, 62).build(),
            },
            {       // Water
                    new ImageInfo.Builder("wo_bomb").startAnim(2, 0.5f).endAnim(5, 0.5f).physPos(57, 105).physRect(69, 69).build(),
            },
            {       // Ice
                    new ImageInfo.Builder("io_bomb").endAnim(6, 0.6f).physPos(60, 56).physRect(71, 68).build(),
            },
            {       // Magnetic
                    new ImageInfo.Builder("mo_bomb").endAnim(6, 0.6f).physPos(60, 56).physRect(71, 68).build(),
            },
    };

    /**
     * This table and the next three ignore the stage. Each holds one entry except
     * magneticObstacleList, which has two, so imgType 0 or 1 is valid there.
     */
    private final ImageInfo[] boosterObstacleList = {
            new ImageInfo.Builder("booster").startAnim(2, 1f).build()
    };

    private final ImageInfo[] magneticObstacleList = {
            new ImageInfo.Builder("mo_magnetn").startAnim(2, 1f).build(),
            new ImageInfo.Builder("mo_magnets").startAnim(2, 1f).build()
    };

    private final ImageInfo[] icyFieldObstacleList = {
            new ImageInfo.Builder("io_icyfield").build()
    };

    private final ImageInfo[] icyCubeObstacleList = {
            new ImageInfo.Builder("io_cube").startAnim(2, 1f).endAnim(1, 0.1f).bangAnim(4, 0.4f).physPos(66, 56).physRect(61, 73).build()
    };

    /**
     * One single-entry row per stage, using the same image names as column 0 of coinList for that
     * stage. These entries carry only a bang setting, plus the same physPos/physRect numbers as
     * coinList for Sand and Water.
     */
    private final ImageInfo[][] tinyBoxObstacleList = {
            {       // Normal
                    new ImageInfo.Builder("no_tinybox").bangAnim(1, 0.1f).build()
            },
            {       // Sand
                    new ImageInfo.Builder("so_tinybox").bangAnim(1, 0.1f).physPos(34, 40).physRect(45, 34).build()
            },
            {       // Water
                    new ImageInfo.Builder("wo_tinybox").bangAnim(1, 0.1f).physPos(30, 32).physRect(20, 26).build()
            },
            {       // Ice
                    new ImageInfo.Builder("io_tinybox").bangAnim(1, 0.1f).build()
            },
            {       // Magnetic
                    new ImageInfo.Builder("mo_tinybox").bangAnim(1, 0.1f).build()
            },
    };

    /**
     * Stage-independent table, read only through getMainObstacle. It reuses names and physics
     * numbers from other tables (nof_tree1 from the Normal fixed row, four characters from
     * characterList row 0) but with different animation settings.
     */
    private final ImageInfo[] mainObstacleList = {
            new ImageInfo.Builder("main_title_0").endAnim(1, 1f).physPos(403, 70).physRect(682, 105).build(),
            new ImageInfo.Builder("nof_tree1").endAnim().physPos(51, 104).physRect(86, 70).build(),
            new ImageInfo.Builder("character_chiny").startAnim(2, 0.5f).endAnim(1, 1f).physPos(53, 59).physRect(93, 72).build(),
            new ImageInfo.Builder("character_stupy").startAnim(2, 0.5f).endAnim(1, 1f).physPos(53, 59).physRect(93, 72).build(),
            new ImageInfo.Builder("character_tinny").startAnim(2, 0.5f).endAnim(1, 1f).physPos(53, 59).physRect(93, 72).build(),
            new ImageInfo.Builder("character_tomy").startAnim(2, 0.5f).endAnim(1, 1f).physPos(53, 59).physRect(93, 72).build(),
    };

    /**
     * Resolves the row from the current main stage via StageType.get, then indexes it by imgType.
     * When the stage is WATER, getCharacter(0) yields character_water_cony; on any other stage it
     * yields character_cony.
     */
    public ImageInfo getCharacter(int imgType) {
        ImageInfo image;
        switch (StageType.get(GameInfo.getMainStage())) {
            case WATER:
                image = characterList[1][imgType];
                break;
            default:
                image = characterList[0][imgType];
                break;
        }

        return image;
    }

    public ImageInfo getCoin(int imgType) {
        // The main stage index is used directly as the row, so it must lie within the five rows of
        // coinList.
        return coinList[GameInfo.getMainStage()][imgType];
    }

    public ImageInfo getItem(int imgType) {
        return itemList[imgType];
    }

    /**
     * Picks the table by obstacle type. FIXED, BOMB and TINYBOX also pick a row by the current
     * main stage; the rest use imgType alone. For example, with main stage 3, getObstacle(FIXED,
     * 1) returns io_snowman1.
     */
    public ImageInfo getObstacle(ObstacleType type, int imgType) {
        ImageInfo image;
        switch (type) {
            case LIGHT: image = lightObstacleList[imgType]; break;
            case HEAVY: image = heavyObstacleList[imgType]; break;
            case FIXED: image = fixedObstacleList[GameInfo.getMainStage()][imgType]; break;
            case MOVING: image = movingObstacleList[imgType]; break;
            case BOMB: image = bombObstacleList[GameInfo.getMainStage()][imgType]; break;
            case ICY_CUBE: image = icyCubeObstacleList[imgType]; break;
            case BOOSTER_FIELD: image = boosterObstacleList[imgType]; break;
            case MAGNETIC_FIELD: image = magneticObstacleList[imgType]; break;
            case ICY_FIELD: image = icyFieldObstacleList[imgType]; break;
            case TINYBOX: image = tinyBoxObstacleList[GameInfo.getMainStage()][imgType]; break;
            // Any ObstacleType value not listed above ends here and fails with an AssertionError
            // rather than returning null.
            default:
                throw new AssertionError("getObstacle() : Unknown obstacle = " + type);
        }

        return image;
    }

    /**
     * Plain index into mainObstacleList with no stage lookup; valid imgType is 0 to 5.
     */
    public ImageInfo getMainObstacle(int imgType) {
        return mainObstacleList[imgType];
    }
}
