/*
 * Drives the main menu under Robolectric through AppDriver's startMain, tap, idle, touch and key
 * helpers, then checks the cocos2d scene graph, started intents, broadcasts and saved preferences.
 * Before each test, lite() resets the app to the lite version with zero points and zeroed
 * counters, so counts like offersShown start fresh. The helpers read the scene: shown requires
 * every ancestor to be visible, images lists sprite image names depth-first, and inStory looks at
 * the layer at tag 0. The last group of tests covers the difference between the lite and full
 * menus and each unlock path: 100 Tapjoy points, the unlock-all popup and a market purchase. Each
 * path must save the full version.
 */
package com.brinoTro.google.curlingCutiesLite.scene;

import static com.brinoTro.google.curlingCutiesLite.AppDriver.*;
import static com.brinoTro.google.curlingCutiesLite.activity.MainActivityTest.ITEM;
import static com.brinoTro.google.curlingCutiesLite.activity.MainActivityTest.purchase;
import static com.brinoTro.google.curlingCutiesLite.activity.MainActivityTest.savedFull;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.brinoTro.google.curlingCutiesLite.activity.MainActivity;
import com.brinoTro.google.curlingCutiesLite.data.GameFullVersion;
import com.brinoTro.google.curlingCutiesLite.util.SoundManager;
import com.brinoTro.google.curlingCutiesLite.util.Util;
import com.brinoTro.google.curlingCutiesLite.util.VibratorManager;
import com.meldator.market.billing.Consts;
import com.meldator.market.billing.MarketPurchaseManager;
import com.openfeint.api.ui.Dashboard;
import com.tapjoy.TapjoyConnect;
import java.util.ArrayList;
import java.util.List;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * Robolectric's application, used to read started intents, sent broadcasts and shared
     * preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void lite() {
        Util.setFullVersionTag("test", false);
        points(0);
        // The tests assert these counters equal 1, which only holds if they start at 0 for every
        // test.
        TapjoyConnect.offersShown = 0;
        Dashboard.opened = 0;
    }

    /** The Tapjoy balance, as the store holds it and as the app last heard it. */
    private static void points(int n) {
        // Both sides get the same value, so the app's copy and the store's copy agree at setup.
        // earnPointsOpensOffersUnder100AndUnlocksAt100 changes both mid-test to simulate a balance
        // arriving.
        TapjoyConnect.points = n;
        TapJoyPoint.setTapjoyPoint(n);
    }

    /** Found, and it and every parent visible. */
    private static boolean shown(String image) {
        CCNode n = find(scene(), image);
        if (n == null) return false;
        // A node whose own flag is visible is still hidden by any invisible ancestor, so the loop
        // checks every parent up to the root.
        for (; n != null; n = n.getParent()) if (!n.getVisible()) return false;
        return true;
    }

    private static List<String> images(CCNode n) {
        List<String> out = new ArrayList<>();
        // The parent's image is added before its children's, so the list follows a depth-first,
        // child-order walk.
        if (n instanceof CCSprite) out.add(((CCSprite) n).getImageName());
        for (CCNode c : n.getChildren()) out.addAll(images(c));
        return out;
    }

    private static boolean inStory() {
        // The story scene puts its BackgroundLayer at tag 0. Any other scene gives false here,
        // even when it has a child at tag 0.
        return scene().getChildByTag(0) instanceof StoryScene.BackgroundLayer;
    }

    private Intent started() {
        // Each call removes and returns the next started intent, so consecutive calls see intents
        // in the order they were launched.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void openSettings() {
        tap("main_settings.png");
        // 600 ms lets the settings panel finish sliding, so position checks read its final x.
        idle(600);
    }

    private static void assertFullMenu() {
        assertTrue(Util.FULL_VERSION_MODE);
        // Gives a pending rebuild time to run before the tag 3 Tapjoy layer must be gone.
        idle(100);
        assertNull(tree(), scene().getChildByTag(3));
        assertFalse(shown("main_btn_unlockall_on.png"));
    }

    @Test
    public void playOpensTheStory() {
        startMain();
        tap("main_play_btn_off.png");
        // tree() is the failure message, so a failure shows the scene graph.
        assertTrue(tree(), inStory());
    }

    @Test
    public void shootingTheStoneOpensTheStoryWhenItStops() {
        startMain();
        idle(1500);
        // The stone is found on the tag 1 layer as the first sprite whose image name starts with
        // "character_cony".
        CCNode stone = scene().getChildByTag(1).getChildren().stream()
                .filter(n -> n instanceof CCSprite && ((CCSprite) n).getImageName().startsWith("character_cony")).findFirst().get();
        // The touch starts at the stone's centre in world coordinates.
        CGPoint c = stone.convertToWorldSpace(stone.getContentSize().width / 2, stone.getContentSize().height / 2);
        touch(MotionEvent.ACTION_DOWN, c.x, c.y);
        touch(MotionEvent.ACTION_MOVE, c.x, c.y - 60);
        // A 60-unit drag followed by release is the shot.
        touch(MotionEvent.ACTION_UP, c.x, c.y - 60);
        idle(200);
        assertFalse(inStory());
        // 200 ms after release the story has not opened yet, but the stone has moved more than 1
        // unit from where it started.
        assertNotEquals(c.y, stone.convertToWorldSpace(stone.getContentSize().width / 2, stone.getContentSize().height / 2).y, 1);
        // Polls for up to 150 × 100 ms, about 15 s, for the stone to stop and the story to open.
        for (int t = 0; t < 150 && !inStory(); t++) idle(100);
        assertTrue(tree(), inStory());
    }

    @Test
    public void settingsPanelSlidesInAndOut() {
        startMain();
        CCNode panel = find(scene(), "main_info.png").getParent();
        // The settings panel rests at x = 800 and slides in to x = 540. A second openSettings
        // slides it back out.
        assertEquals(800, panel.getPosition().x, 0);
        openSettings();
        assertEquals(540, panel.getPosition().x, 0);
        openSettings();
        assertEquals(800, panel.getPosition().x, 0);
    }

    @Test
    public void soundToggleIsSaved() {
        ActivityController<MainActivity> c = startMain();
        openSettings();
        tap("main_sound_on.png");
        assertFalse(SoundManager.isSoundOn());
        // The default is true, so this assertion fails if the toggle was never written to the
        // "Options" file.
        assertFalse(app.getSharedPreferences("Options", Context.MODE_PRIVATE).getBoolean("SoundOn", true));
        // Destroying the activity and starting a new one shows that the icon is rebuilt from the
        // saved preference.
        c.pause().stop().destroy();
        startMain();
        assertNotNull(find(scene(), "main_sound_off.png"));
    }

    @Test
    public void vibrateToggleIsSaved() {
        ActivityController<MainActivity> c = startMain();
        openSettings();
        tap("main_vibrate_on.png");
        assertFalse(VibratorManager.isVibrate());
        // Same check as for sound, using the "VibrateOn" key.
        assertFalse(app.getSharedPreferences("Options", Context.MODE_PRIVATE).getBoolean("VibrateOn", true));
        c.pause().stop().destroy();
        startMain();
        assertNotNull(find(scene(), "main_vibrate_off.png"));
    }

    @Test
    public void infoPopupShowsItsTabsAndClosesByButtonAndBack() {
        MainActivity a = startMain().get();
        openSettings();
        tap("main_info.png");
        assertTrue(shown("info_homepage.png"));
        // Each tab shows its own content and hides the previous tab's.
        tap("info_credits_off.png");
        assertTrue(shown("info_credit_0.png"));
        assertFalse(shown("info_homepage.png"));
        tap("info_help_off.png");
        assertTrue(shown("info_help_en.png"));
        assertFalse(shown("info_credit_0.png"));
        tap("info_about_off.png");
        assertTrue(shown("info_homepage.png"));
        tap("stage_close.png");
        assertNull(find(scene(), "info_bg.png"));
        tap("main_info.png");
        // With the info popup open, Back closes only the popup: the quit popup must not appear as
        // well.
        key(a, KeyEvent.KEYCODE_BACK);
        assertNull(find(scene(), "info_bg.png"));
        assertNull(find(scene(), "popup_quit_bg.png"));
    }

    @Test
    public void aboutOpensTheHomepageAndTheSupportMail() {
        startMain();
        openSettings();
        tap("main_info.png");
        tap("info_homepage.png");
        Intent i = started();
        // The homepage opens in a VIEW intent, and the support button opens a SEND intent with the
        // address in EXTRA_EMAIL.
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://www.studio.example", i.getDataString());
        tap("info_cs.png");
        i = started();
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertArrayEquals(new String[] {"support@studio.example"}, i.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void openFeintButtonOpensTheDashboard() {
        startMain();
        tap("main_openfeint.png");
        // One tap opens the dashboard once.
        assertEquals(1, Dashboard.opened);
    }

    @Test
    public void moreGamesOpensItsPage() {
        startMain();
        tap("btn_moregames_off.png");
        Intent i = started();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // Only the prefix is compared, so whatever follows "device=" is not checked.
        assertTrue(i.getDataString(), i.getDataString().startsWith("https://moreapps.example/moreapps/android/?app=com.brinoTro.google.curlingCutiesLite&device="));
    }

    @Test
    public void earnPointsOpensOffersUnder100AndUnlocksAt100() {
        points(99);
        startMain();
        tap("main_btn_earnpoint_on.png");
        // With 99 points, the button opens the offer wall and does not unlock.
        assertEquals(1, TapjoyConnect.offersShown);
        assertFalse(Util.FULL_VERSION_MODE);
        points(100); // the balance comes in while the menu shows
        tap("main_btn_earnpoint_on.png");
        // offersShown stays at 1, which shows the second tap, at 100 points, unlocked instead of
        // opening offers.
        assertEquals(1, TapjoyConnect.offersShown);
        assertTrue(savedFull(app));
        assertFullMenu();
    }

    @Test
    public void unlockAllPopupAsksForThePurchaseWhichStaysUnpaid() {
        startMain();
        tap("main_btn_unlockall_on.png");
        assertTrue(shown("unlockAll_bg.png"));
        tap("btn_checkprice_off.png");
        idle(100);
        // The price check is answered with a RESULT_USER_CANCELED response-code broadcast, so the
        // item stays unowned and the app stays lite.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> Consts.ACTION_RESPONSE_CODE.equals(i.getAction())
                && i.getIntExtra(Consts.INAPP_RESPONSE_CODE, -1) == Consts.ResponseCode.RESULT_USER_CANCELED.ordinal()));
        assertFalse(MarketPurchaseManager.getInstance().isPurchased(ITEM));
        assertFalse(Util.FULL_VERSION_MODE);
        tap("popup_quit_no.png");
        assertNull(find(scene(), "unlockAll_bg.png"));
    }

    @Test
    public void tapjoyPanelShowsTheBalance() throws Exception {
        points(42);
        startMain();
        CCNode panel = scene().getChildByTag(3);
        // The panel fills in after startup, so the test waits for seven sprites: a background, a
        // slash and five digits.
        until(() -> images(panel).size() == 7);
        // Digit sprites are compared in child order. With a balance of 42, the last two digits are
        // 4 and 2.
        assertEquals(List.of("tapJoy_point_bg.png", "tapJoy_slash.png", "tapJoy_point_1.png", "tapJoy_point_0.png",
                "tapJoy_point_0.png", "tapJoy_point_4.png", "tapJoy_point_2.png"), images(panel));
    }

    @Test
    public void backShowsTheQuitPopupAndYesFinishes() {
        MainActivity a = startMain().get();
        key(a, KeyEvent.KEYCODE_BACK);
        // The first Back opens the quit popup. "No" closes it and leaves the activity running.
        tap("popup_quit_no.png");
        assertNull(find(scene(), "popup_quit_bg.png"));
        assertFalse(a.isFinishing());
        key(a, KeyEvent.KEYCODE_BACK);
        assertTrue(shown("popup_quit_bg.png"));
        tap("popup_quit_yes.png");
        // "Yes" finishes the activity.
        assertTrue(a.isFinishing());
    }

    // Rules: the lite and full menus, and the unlock paths that save the full version.

    @Test
    public void liteAndFullMenusDifferInLayersAndButtons() {
        // Even at 100 points, the lite menu keeps the Tapjoy layer and both unlock buttons. The
        // buy-full button is hidden in both menus.
        points(100);
        startMain();
        assertTrue(scene().getChildByTag(3) instanceof MainScene.TapJoyLayer);
        assertTrue(shown("main_btn_unlocknow_on.png"));
        assertTrue(shown("main_btn_unlockall_on.png"));
        assertFalse(shown("main_btn_buyfull_on.png"));
        Util.setFullVersionTag("test", true);
        // Saving the full flag before the second startMain makes the new menu read the full
        // version at startup.
        GameFullVersion.saveData();
        startMain();
        assertNull(scene().getChildByTag(3));
        assertFalse(shown("main_btn_unlocknow_on.png"));
        assertFalse(shown("main_btn_earnpoint_on.png"));
        assertFalse(shown("main_btn_unlockall_on.png"));
        assertFalse(shown("main_btn_buyfull_on.png"));
    }

    @Test
    public void unlockAllPopupPointsButtonFollowsThe100Threshold() {
        points(99);
        startMain();
        tap("main_btn_unlockall_on.png");
        // In the popup, below 100 points the points button opens the offer wall.
        tap("btn_earnpoint2_off.png");
        assertEquals(1, TapjoyConnect.offersShown);
        assertFalse(Util.FULL_VERSION_MODE);
        tap("popup_quit_no.png");
        points(100);
        tap("main_btn_unlockall_on.png");
        // At 100 points the popup shows the unlock button instead. offersShown staying at 1 shows
        // it unlocked and did not open offers.
        tap("btn_unlock2_off.png");
        assertEquals(1, TapjoyConnect.offersShown);
        assertTrue(savedFull(app));
        assertFullMenu();
    }

    @Test
    public void purchaseWhileTheMenuShowsHidesTheUnlockButtonsAndSaves() throws Exception {
        startMain();
        // Holds the Tapjoy panel before the purchase, so the test can watch it become hidden.
        CCNode panel = scene().getChildByTag(3).getChildren().get(0);
        purchase(app);
        // The purchase is handled asynchronously, so the test polls until the full version is
        // saved and the panel and unlock-all button are hidden.
        until(() -> savedFull(app) && !panel.getVisible() && !shown("main_btn_unlockall_on.png"));
        assertFalse(shown("main_btn_earnpoint_on.png"));
        assertTrue(Util.FULL_VERSION_MODE);
    }

    @Test
    public void purchaseOwnedWhenTheMenuIsEnteredRebuildsItFull() throws Exception {
        ActivityController<MainActivity> c = startMain();
        // The purchase arrives while the menu is stopped, so it has to be picked up when the next
        // activity starts.
        c.pause().stop();
        purchase(app);
        c.destroy();
        // The new activity is created and started but not yet resumed.
        ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).create().start();
        until(() -> MarketPurchaseManager.getInstance().isPurchased(ITEM));
        idle(100); // the menu is entered before the activity resumes
        assertTrue(savedFull(app));
        next.postCreate(null).resume();
        // After resume, the menu must already be the full one.
        assertFullMenu();
    }
}
