package com.brinoTro.google.curlingCutiesLite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.android.vending.billing.MarketBillingServiceStandIn;
import com.brinoTro.google.curlingCutiesLite.activity.MainActivity;
import java.util.concurrent.TimeUnit;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Drives the app in its host, as the start and the tests do: the host's part, touches, keys, time. */
public final class AppDriver {
    private AppDriver() {}

    /** What the device would have: sounds the media player can play, the Play Store's billing service. */
    public static Application host() {
        Application app = RuntimeEnvironment.getApplication();
        // Every sound is described as an hour long: the host's looping player posts ever more
        // messages each time a short clip loops.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        MarketBillingServiceStandIn.install(app);
        return app;
    }

    public static ActivityController<MainActivity> startMain() {
        host();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        idle(500);
        return c;
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs due main-looper tasks until the condition holds, for work done on the app's own threads. */
    public static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        boolean reached = done.getAsBoolean(); // asked once a round: a file being rewritten can read empty
        for (int i = 0; i < 500 && !reached; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            reached = done.getAsBoolean();
        }
        if (!reached) throw new AssertionError("not reached:\n" + tree());
    }

    public static CCNode scene() {
        return CCDirector.sharedDirector().getRunningScene();
    }

    /** The first node under root, depth first, whose image is the given one. */
    public static CCNode find(CCNode root, String image) {
        if (image.equals(imageOf(root))) return root;
        for (CCNode c : root.getChildren()) {
            CCNode n = find(c, image);
            if (n != null) return n;
        }
        return null;
    }

    static String imageOf(CCNode n) {
        if (n instanceof CCMenuItemImage) return ((CCMenuItemImage) n).getImageName();
        if (n instanceof CCSprite) return ((CCSprite) n).getImageName();
        return null;
    }

    /** A finger put down on the node with that image in the running scene, and lifted there. */
    public static void tap(String image) {
        CCNode n = find(scene(), image);
        if (n == null) throw new AssertionError("not on screen: " + image + "\n" + tree());
        CGSize s = n.getContentSize();
        CGPoint p = n.convertToWorldSpace(s.width / 2, s.height / 2);
        touch(MotionEvent.ACTION_DOWN, p.x, p.y);
        touch(MotionEvent.ACTION_UP, p.x, p.y);
        idle(100);
    }

    /** A touch at a point of the 800x480 design space, sent to the game's view in its own pixels. */
    public static void touch(int action, float x, float y) {
        CGSize d = CCDirector.sharedDirector().displaySize();
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x * d.width / 800f, (480f - y) * d.height / 480f, 0);
        view().dispatchTouchEvent(e);
        e.recycle();
    }

    static android.view.View view() {
        return CCDirector.sharedDirector().getOpenGLView();
    }

    public static void key(Activity a, int keyCode) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(100);
    }

    /** The running scene as a tree: each node with its image or text, position and visibility. */
    public static String tree() {
        StringBuilder b = new StringBuilder();
        if (scene() != null) tree(scene(), 0, b);
        return b.toString();
    }

    private static void tree(CCNode n, int depth, StringBuilder b) {
        String what = imageOf(n);
        if (n instanceof CCLabel) what = "\"" + ((CCLabel) n).getString() + "\"";
        CGPoint p = n.getPosition();
        b.append("  ".repeat(depth)).append(n.getClass().getName().replaceAll(".*[.$]", ""))
                .append(what == null ? "" : " " + what)
                .append(String.format(" (%.0f, %.0f)", p.x, p.y))
                .append(n.getVisible() ? "" : " hidden").append('\n');
        for (CCNode c : n.getChildren()) tree(c, depth + 1, b);
    }
}
