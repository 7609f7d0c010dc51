/*
 * Walks from the main menu through the story into stage select, then through the character picker,
 * the island and sub-stage lists, and the unlock paths, all via AppDriver's taps, touches, keys
 * and idle time. Before each test, reset() sets the lite version, a first-time player, character
 * 0, stage 0/0, zero points and an empty leaderboard. returningPlayerAtStageSelect writes the
 * first-play file so the picker's OK button is available at once. Layers are found by tag: 2 is
 * the point balance, 3 the character picker, 4 the sub-stage list and 5 the popups. The last test
 * triggers each unlock path in turn and uses relock() to go back to lite between them.
 */
package com.brinoTro.google.curlingCutiesLite.scene;

import static com.brinoTro.google.curlingCutiesLite.AppDriver.find;
import static com.brinoTro.google.curlingCutiesLite.AppDriver.idle;
import static com.brinoTro.google.curlingCutiesLite.AppDriver.scene;
import static com.brinoTro.google.curlingCutiesLite.AppDriver.tap;
import static com.brinoTro.google.curlingCutiesLite.AppDriver.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import com.brinoTro.google.curlingCutiesLite.AppDriver;
import com.brinoTro.google.curlingCutiesLite.activity.MainActivity;
import com.brinoTro.google.curlingCutiesLite.activity.MainActivityTest;
import com.brinoTro.google.curlingCutiesLite.data.GameFullVersion;
import com.brinoTro.google.curlingCutiesLite.data.GameInfo;
import com.brinoTro.google.curlingCutiesLite.data.GameScore;
import com.brinoTro.google.curlingCutiesLite.util.Util;
import com.openfeint.api.resource.Leaderboard;
import com.tapjoy.TapjoyConnect;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StoryAndStageTest {
    /**
     * The activity from the latest start(), needed for sending key events.
     */
    private MainActivity main;

    @Before
    public void reset() {
        Util.setFullVersionTag("test", false);
        GameInfo.setPlayed(false);
        GameInfo.setCharacterType(0);
        // These are static fields, so a stage chosen in one test would otherwise carry over into
        // the next.
        StageScene.mainStage = StageScene.subStage = 0;
        TapjoyConnect.points = TapjoyConnect.offersShown = 0;
        Leaderboard.BEST.clear();
    }

    private void start() {
        main = AppDriver.startMain().get();
    }

    /** Stage select entered as the story ends, with the character picker open. */
    private void stageSelect() {
        // Enters stage select directly, skipping the story. 700 ms lets the picker's opening
        // finish.
        CCDirector.sharedDirector().replaceScene(StageScene.getScene());
        idle(700);
    }

    /** A player who has finished the first-play tutorial before: the picker's OK is there at once; it picks character 0. */
    private void returningPlayerAtStageSelect() throws IOException {
        // Writes false to the first-play file before startup, so the app treats the player as
        // having done the tutorial.
        try (DataOutputStream o = new DataOutputStream(RuntimeEnvironment.getApplication().openFileOutput("gameFirstPlayData.dat", 0))) {
            o.writeBoolean(false);
        }
        start();
        stageSelect();
        // Closing the picker with OK keeps character 0, the one reset() set.
        tap("stage_ok.png");
        idle(600);
    }

    private static boolean saved(String file) throws IOException {
        try (DataInputStream in = new DataInputStream(RuntimeEnvironment.getApplication().openFileInput(file))) {
            // Reads only the file's first boolean.
            return in.readBoolean();
        }
    }

    private static void swipe(float fromX, float toX) {
        // All three touch events are at y = 240, with the move at the midpoint. The 600 ms idle
        // lets the picker settle.
        touch(MotionEvent.ACTION_DOWN, fromX, 240);
        touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 240);
        touch(MotionEvent.ACTION_UP, toX, 240);
        idle(600);
    }

    private static CCNode layer(int tag) {
        return scene().getChildByTag(tag);
    }

    /** How many nodes under root show the image. */
    private static int count(CCNode root, String image) {
        int n = 0;
        // A child counts when find returns the child itself, meaning the child shows the image.
        // The recursive call adds matches further down.
        for (CCNode c : root.getChildren()) n += (find(c, image) == c ? 1 : 0) + count(c, image);
        return n;
    }

    private static boolean shown(String image) {
        CCNode n = find(scene(), image);
        // Unlike MainMenuTest's helper, this one checks only the node's own visibility flag, not
        // its parents'.
        return n != null && n.getVisible();
    }

    @Test
    public void storyPlaysItsSlidesThenStageSelectTouchSkipsBackReturns() {
        start();
        tap("main_play_btn_off.png");
        assertNotNull(find(scene(), "story_0.png"));
        // After 1.6 s the fourth slide is showing. After 2.6 s more, the story has handed over to
        // stage select.
        idle(1600);
        assertNotNull(find(scene(), "story_3.png"));
        idle(2600);
        assertNotNull(find(scene(), "stage_back.png"));
        AppDriver.key(main, KeyEvent.KEYCODE_BACK);
        idle(300);
        tap("main_play_btn_off.png");
        // A tap anywhere during the story skips straight to stage select.
        touch(MotionEvent.ACTION_DOWN, 400, 240);
        touch(MotionEvent.ACTION_UP, 400, 240);
        idle(300);
        assertNotNull(find(scene(), "stage_back.png"));
        AppDriver.key(main, KeyEvent.KEYCODE_BACK);
        idle(300);
        tap("main_play_btn_off.png");
        // Back pressed during the story goes back to the menu.
        AppDriver.key(main, KeyEvent.KEYCODE_BACK);
        idle(300);
        assertNotNull(find(scene(), "main_play_btn_off.png"));
        assertNull(find(scene(), "story_0.png"));
    }

    @Test
    public void characterPickerTutorialSwipeSkillInfoAndOk() throws IOException {
        start();
        stageSelect();
        CCMenuItem ok = (CCMenuItem) find(scene(), "stage_ok.png");
        // On a first play, OK and the picker's unlock-all button stay hidden until the tutorial
        // has run.
        assertFalse(ok.getVisible());
        assertFalse(shown("btn1_unlockall_off.png"));
        // The tutorial hand appears only after 6 s of idle time.
        idle(6000);
        assertTrue(shown("tutorial_control_hand.png"));
        tap("character_skill_btn.png");
        assertNotNull(find(scene(), "character_skill_0.png"));
        // Opening the skill popup hides the hand.
        assertFalse(shown("tutorial_control_hand.png"));
        idle(600);
        tap("popup_quit_no.png");
        assertTrue(ok.getVisible());
        // Once the tutorial ends, the file holds false, the same value
        // returningPlayerAtStageSelect writes.
        assertFalse(saved("gameFirstPlayData.dat"));
        swipe(500, 200); // character 1: locked in the lite version
        // In the lite version, character 1 is locked, so OK is disabled while it is shown. Swiping
        // back to character 0 enables it again.
        assertFalse(ok.isEnabled());
        swipe(200, 500);
        assertTrue(ok.isEnabled());
        tap("stage_ok.png");
        // OK removes the picker layer and leaves character 0 selected.
        assertNull(layer(3));
        assertEquals(0, GameInfo.getCharacterType());
        assertNotNull(find(scene(), "stage_char_0_0.png"));
    }

    @Test
    public void aSkillTappedBeforeTheTutorialHandShowsTheSkillTutorial() {
        start();
        stageSelect();
        tap("character_skill_btn.png");
        idle(600);
        assertNotNull(find(scene(), "tutorial-improvement-A.png"));
    }

    @Test
    public void theCharacterBouncesOnceOnTheIslandItStandsOn() throws IOException {
        returningPlayerAtStageSelect();
        tap("stage1_bg_0.png");
        assertNotNull(layer(4));
        // Exactly one action runs on the character sprite, so a single tap starts a single bounce.
        assertEquals(1, find(scene(), "stage_char_0_0.png").numberOfRunningActions());
    }

    @Test
    public void aLockedIslandShowsItsMissionGuideAnOpenOneItsStages() throws IOException {
        returningPlayerAtStageSelect();
        tap("stage2_bg_0.png");
        // Island 2 is locked, so tapping it opens its mission guide in layer 5. OK closes the
        // guide, and the open island 1 then shows its stage list in layer 4.
        idle(1200);
        assertNotNull(find(layer(5), "lock_stage_2.png"));
        tap("stage_ok.png");
        assertNull(layer(5));
        tap("stage1_bg_0.png");
        idle(1200);
        assertNotNull(layer(4));
    }

    @Test
    public void subStageListShowsLockedStagesAndTheSelectedStagesInfoAndRank() throws IOException {
        returningPlayerAtStageSelect();
        // Opens sub-stage 0/1 and records a best score of 0 under its rank id, so that stage has a
        // rank to show.
        GameScore.openStage(0, 1);
        Leaderboard.BEST.put(GameScore.rankID[0][1], 0L);
        tap("stage1_bg_0.png");
        CCNode list = layer(4);
        // Eight boxes show the off image.
        assertEquals(8, count(list, "stage_box_off.png"));
        CCNode rank = find(list, "level_info_rank_none.png").getParent();
        tap("stage_box.png"); // the second box: the first shows as selected
        assertEquals(1, StageScene.subStage);
        // Selecting index 1 shows stage number 2 in the list and rank 1 in place of "none".
        assertNotNull(find(list, "number_small_2.png"));
        assertNotNull(find(rank, "number_small_1.png"));
        assertNull(find(rank, "level_info_rank_none.png"));
    }

    @Test
    public void backButtonAndBackKeyLeadToTheMainMenu() throws IOException {
        returningPlayerAtStageSelect();
        tap("stage_back.png");
        assertNotNull(find(scene(), "main_play_btn_off.png"));
        stageSelect();
        tap("stage_ok.png");
        idle(600);
        tap("stage1_bg_0.png");
        AppDriver.key(main, KeyEvent.KEYCODE_BACK); // closes the sub-stage list only
        assertNull(layer(4));
        assertNotNull(find(scene(), "stage_back.png"));
        AppDriver.key(main, KeyEvent.KEYCODE_BACK);
        assertNotNull(find(scene(), "main_play_btn_off.png"));
        // Leaving through Back does not mark the game as played.
        assertFalse(GameInfo.isPlayed());
    }

    @Test
    public void switchCharacter() throws IOException {
        returningPlayerAtStageSelect();
        // Opening stage 1/0 is what lets character 1's OK button enable here. In the tutorial test
        // that character was locked.
        GameScore.openStage(1, 0);
        tap("stage_char.png");
        assertNotNull(layer(3));
        swipe(500, 200);
        assertTrue(((CCMenuItem) find(layer(3), "stage_ok.png")).isEnabled());
        tap("stage_ok.png");
        assertEquals(1, GameInfo.getCharacterType());
        assertNotNull(find(scene(), "stage_char_1_0.png"));
        // The new character's images replace character 0's on the islands.
        assertNotNull(find(scene(), "stage_char1.png"));
    }

    @Test
    public void earnPointsOpensOffersAndUnlockAllAsksThePriceUnpaid() throws IOException {
        returningPlayerAtStageSelect();
        assertNotNull(layer(2)); // the point balance
        tap("btn_earnpoint_off.png");
        // Below 100 points, the offer wall opens once.
        assertEquals(1, TapjoyConnect.offersShown);
        tap("btn_unlockall_off.png");
        assertNotNull(find(layer(5), "btn_earnpoint2_off.png"));
        tap("btn_checkprice_off.png");
        idle(100);
        // The price check ends with the billing manager logging a user cancel, so the app stays
        // lite.
        assertTrue(ShadowLog.getLogsForTag("MarketPurchaseManager").stream().anyMatch(l -> l.msg.equals("user canceled purchase")));
        assertFalse(Util.FULL_VERSION_MODE);
        tap("popup_quit_no.png");
        assertNull(layer(5));
        tap("stage_char.png");
        // The picker's unlock-all button is still shown while the app is lite.
        assertTrue(shown("btn1_unlockall_off.png"));
    }

    @Test
    public void everyUnlockPathInStageSelectSavesTheFullVersion() throws Exception {
        // 100 points makes "unlock now" unlock directly.
        TapjoyConnect.points = 100;
        returningPlayerAtStageSelect();
        tap("btn_unlocknow_off.png");
        assertFullVersionSavedAndShown();
        relock();
        tap("btn_unlockall_off.png");
        tap("btn_unlock2_off.png");
        assertFullVersionSavedAndShown();
        relock();
        MainActivityTest.purchase(main.getApplication());
        // Re-entering stage select after the purchase is when the purchase is noticed.
        stageSelect(); // a purchase is seen on entering stage select
        assertFullVersionSavedAndShown();
    }

    /**
     * Returns to lite by clearing and saving the full flag. It then re-enters stage select and
     * closes the picker, so the next unlock path starts from the lite layout.
     */
    private void relock() {
        Util.setFullVersionTag("test", false);
        GameFullVersion.saveData();
        stageSelect();
        tap("stage_ok.png");
        idle(600);
    }

    private void assertFullVersionSavedAndShown() throws InterruptedException {
        idle(700);
        assertTrue(Util.FULL_VERSION_MODE);
        // Saving happens on other threads, so the test polls for the saved flag.
        AppDriver.until(() -> MainActivityTest.savedFull(main.getApplication())); // the menu's purchase handlers save on their threads
        // In the full version the point balance layer and every unlock button are gone.
        assertNull(layer(2));
        assertFalse(shown("btn_earnpoint_off.png"));
        assertFalse(shown("btn_unlockall_off.png"));
        assertFalse(shown("btn1_unlockall_off.png"));
    }
}
