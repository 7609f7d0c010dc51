package org.cocos2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    private final List<String> calls = new ArrayList<>();
    private CCGLSurfaceView view;
    private CCDirector director;
    private CCScene scene;

    public void tapped(Object sender) { calls.add("tapped"); }

    public void done() { calls.add("done"); }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new CCGLSurfaceView(activity);
        activity.setContentView(view);
        director = CCDirector.sharedDirector();
        director.attachInView(view);
        director.setScreenSize(800, 480);
        scene = CCScene.node();
        director.runWithScene(scene);
    }

    private void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS); }

    // A touch at a design-space point, sent to the view in its own pixels.
    private void touch(int action, float x, float y) {
        CGSize d = director.displaySize();
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x * d.width / 800, (480 - y) * d.height / 480, 0));
    }

    @Test
    public void menuClaimsTouchOnItsItemAndLayerGetsTheRest() {
        CCLayer layer = new CCLayer() {
            @Override public boolean ccTouchesEnded(MotionEvent e) { calls.add("layer"); return false; }
        };
        layer.setIsTouchEnabled(true);
        CCMenuItem item = new CCMenuItem(this, "tapped") { };
        item.setContentSize(100, 50);
        item.setPosition(400, 240);
        CCMenu menu = CCMenu.menu(item);
        menu.setPosition(0, 0);
        scene.addChild(layer);
        scene.addChild(menu);
        assertNull(director.getRunningScene());
        idle(20);
        assertSame(scene, director.getRunningScene());

        touch(MotionEvent.ACTION_DOWN, 440, 260);
        touch(MotionEvent.ACTION_UP, 440, 260);
        assertEquals(List.of("tapped"), calls);

        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        item.setVisible(false);
        touch(MotionEvent.ACTION_DOWN, 440, 260);
        touch(MotionEvent.ACTION_UP, 440, 260);
        assertEquals(List.of("tapped", "layer", "layer"), calls);
    }

    @Test
    public void actionsRunOnTheLooperClockAndStopWhilePaused() {
        CCNode node = CCNode.node();
        scene.addChild(node);
        node.runAction(CCSequence.actions(CCMoveTo.action(1, CGPoint.ccp(100, 0)), CCCallFunc.action(this, "done")));
        idle(520);
        float x = node.getPosition().x;
        assertEquals(50, x, 5);
        director.pause();
        idle(2000);
        assertEquals(x, node.getPosition().x, 0);
        assertEquals(0, calls.size());
        director.resume();
        idle(600);
        assertEquals(100, node.getPosition().x, 0);
        assertEquals(List.of("done"), calls);
        assertEquals(0, node.numberOfRunningActions());
    }
}
