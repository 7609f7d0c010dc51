/*
 * Tests MainActivity, starting each test in lite mode. The tests cover the main menu and its save
 * files, pausing and resuming the music and director, the back key's quit popup, the banner in
 * lite and full modes, and a purchase broadcast that unlocks the full version. savedFull and
 * purchase are public so that PurchaseActivityTest can reuse them. purchase sends a broadcast with
 * one order for ITEM, then lets the looper run for 100 ms.
 */
package com.brinoTro.google.curlingCutiesLite.activity;

import static com.brinoTro.google.curlingCutiesLite.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import com.brinoTro.google.curlingCutiesLite.R;
import com.brinoTro.google.curlingCutiesLite.data.GameFullVersion;
import com.brinoTro.google.curlingCutiesLite.util.SoundManager;
import com.brinoTro.google.curlingCutiesLite.util.Util;
import com.meldator.market.billing.Consts;
import com.meldator.market.billing.MarketPurchaseManager;
import java.io.DataInputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    public static final String ITEM = MarketPurchaseManager.CATALOG_TEST_INAPP;

    @Before
    public void lite() {
        // The full-version flag is static, so it is reset to lite before every test rather than
        // inherited from an earlier one.
        Util.setFullVersionTag("test", false);
    }

    /** The saved full-version flag; false while no whole file is there. */
    public static boolean savedFull(Application app) {
        try (DataInputStream in = new DataInputStream(app.openFileInput("gameFullVersion.dat"))) {
            return in.readBoolean();
        } catch (Exception e) {
            return false;
        }
    }

    /** The Market tells the app that the unlock was bought (test code only). */
    public static void purchase(Application app) {
        // setPackage keeps the broadcast to this app's receivers. The order's productId is ITEM,
        // which is the id that isPurchased(ITEM) looks up afterwards.
        app.sendBroadcast(new Intent(Consts.ACTION_PURCHASE_STATE_CHANGED).setPackage(app.getPackageName())
                .putExtra(Consts.INAPP_SIGNED_DATA, "{\"orders\":[{\"orderId\":\"o1\",\"productId\":\"" + ITEM
                        + "\",\"purchaseState\":0,\"purchaseTime\":1}]}"));
        idle(100);
    }

    @Test
    public void startShowsTheMainMenuAndCreatesTheSaveFiles() {
        MainActivity a = startMain().get();
        // The scene tree is the failure message, so a missing button prints the whole scene.
        assertNotNull(tree(), find(scene(), "main_play_btn_off.png"));
        // After the first start, each of these four save files must exist and have some content.
        for (String f : new String[] {"sliding.dat", "gameTime.dat", "gameFullVersion.dat", "gameFirstPlayData.dat"})
            assertTrue(f, a.getFileStreamPath(f).length() > 0);
    }

    @Test
    public void leavingPausesMusicAndDirectorAndReturningResumesThem() {
        MediaPlayer[] bgm = new MediaPlayer[1];
        SoundManager.releaseAllBGM(); // a player left by an earlier test would be reused
        // The listener keeps the last player created, which is the background music once the
        // earlier player has been released.
        ShadowMediaPlayer.setCreateListener((p, s) -> bgm[0] = p);
        ActivityController<MainActivity> c = startMain();
        assertTrue(bgm[0].isPlaying());
        c.pause();
        // A snapshot of the scene while paused: an unchanged tree a second later shows the
        // director is stopped, and a changed tree after resume shows it runs again.
        String frozen = tree();
        idle(1000);
        assertFalse(bgm[0].isPlaying());
        assertEquals(frozen, tree());
        c.resume();
        idle(1000);
        assertTrue(bgm[0].isPlaying());
        assertNotEquals(frozen, tree());
    }

    @Test
    public void backGoesToTheTopCocosLayer() {
        MainActivity a = startMain().get();
        // Both halves of the key press must be reported as handled by the activity.
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        idle(100);
        assertNotNull(find(scene(), "popup_quit_bg.png"));
        key(a, KeyEvent.KEYCODE_BACK); // now taken by the quit popup: no second popup
        // A limit of -1 keeps trailing empty pieces, so the piece count minus one counts
        // occurrences. For example, one popup splits the tree into 2 pieces, giving 1.
        assertEquals(1, tree().split("popup_quit_bg.png", -1).length - 1);
        // With the popup taking the key, the second back press does not close the activity.
        assertFalse(a.isFinishing());
    }

    @Test
    public void bannerShownInLiteHiddenInFull() {
        ActivityController<MainActivity> c = startMain();
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.adviewSmall).getVisibility());
        Util.setFullVersionTag("test", true);
        // saveData runs while the flag is true, so the file holds true for the next start.
        GameFullVersion.saveData();
        // Running the lifecycle to its end lets the next startMain build a fresh activity.
        c.pause().stop().destroy();
        Util.setFullVersionTag("test", false); // a new process reads the saved flag
        MainActivity a = startMain().get();
        assertTrue(Util.FULL_VERSION_MODE);
        assertEquals(View.GONE, a.findViewById(R.id.adviewSmall).getVisibility());
    }

    @Test
    public void purchaseSeenOnReturnTurnsOnAndSavesTheFullVersion() throws Exception {
        ActivityController<MainActivity> c = startMain();
        c.pause().stop();
        purchase(c.get().getApplication()); // stored while the app is away
        // The broadcast alone leaves the mode unchanged while the activity is stopped.
        assertFalse(Util.FULL_VERSION_MODE);
        // restart then start bring the activity back but stop short of resume.
        c.restart().start();
        // until keeps running the main looper while the purchases are read off the test thread.
        until(() -> MarketPurchaseManager.getInstance().isPurchased(ITEM));
        assertFalse(Util.FULL_VERSION_MODE); // onStart looked before the purchases were read
        c.resume();
        idle(500);
        // The mode turns on and is saved only after resume, 500 ms later.
        assertTrue(Util.FULL_VERSION_MODE);
        assertTrue(savedFull(c.get().getApplication()));
        // Tag 3 is looked up in the rebuilt scene, with the scene tree as the failure message.
        assertNull(tree(), scene().getChildByTag(3)); // the menu was rebuilt without the Tapjoy panel
    }
}
