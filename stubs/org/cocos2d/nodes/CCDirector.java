// Stand-in of the cocos2d-android engine: CCDirector, which runs the scenes on a frame loop on the main looper.
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import javax.microedition.khronos.opengles.GL10;
import org.cocos2d.events.CCKeyDispatcher;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Frames are driven by a Handler on the main looper, unlike the engine's director, which draws
 * from the GL thread of its surface view as that view's renderer.
 */
public class CCDirector {
    private static final CCDirector shared = new CCDirector();
    // A GL10 that draws nothing, so that visit(GL10) overrides run.
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (p, m, a) -> m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType() == int.class ? Integer.valueOf(0) : null);

    private Activity activity;
    private View view;
    private final CGSize screen = new CGSize();
    private double interval = 1.0 / 60;
    private volatile CCScene running, next;
    private volatile boolean paused, keyEvents;
    private long last = -1;
    private Handler handler;
    private final Runnable frame = new Runnable() {
        @Override public void run() {
            handler.postDelayed(this, Math.max(1, Math.round(interval * 1000)));
            drawFrame();
        }
    };

    public static CCDirector sharedDirector() { return shared; }

    public Activity getActivity() { return activity; }

    // Set by the CCGLSurfaceView made for the activity; a new view ends the previous run.
    public void setActivity(Activity a) { end(); activity = a; }

    public View getOpenGLView() { return view; }

    public boolean attachInView(View v) { view = v; startLoop(); return true; }

    public void setScreenSize(float w, float h) { screen.width = w; screen.height = h; }

    public CGSize displaySize() {
        View v = view;
        return v != null && v.getWidth() > 0 ? CGSize.make(v.getWidth(), v.getHeight()) : CGSize.make(screen.width, screen.height);
    }

    public CGSize winSize() { return screen.width > 0 ? CGSize.make(screen.width, screen.height) : displaySize(); }

    // View pixels (y down) to the design space (y up).
    public CGPoint convertToGL(CGPoint p) {
        CGSize w = winSize(), d = displaySize();
        return CGPoint.ccp(p.x * w.width / d.width, w.height - p.y * w.height / d.height);
    }

    public double getAnimationInterval() { return interval; }

    public void setAnimationInterval(double i) { interval = i; }

    public void setDeviceOrientation(int o) {}

    /**
     * Ignored here, so no frames-per-second counter is ever shown; the engine's director shows one
     * on screen when this is true.
     */
    public void setDisplayFPS(boolean b) {}

    public void setIsEnableKeyEvent(boolean b) { keyEvents = b; }

    public CCScene getRunningScene() { return running; }

    // Both take effect at the next frame; the last call in a frame wins.
    public void runWithScene(CCScene s) { replaceScene(s); }

    public void replaceScene(CCScene s) { next = s; startLoop(); }

    // Freezes timers and actions; touches, keys and scene changes go on.
    public void pause() { paused = true; }

    public void resume() { paused = false; last = -1; }

    public void onPause() {
        pause();
        if (handler != null) handler.removeCallbacks(frame);
    }

    public void onResume() { resume(); startLoop(); }

    public void end() {
        if (handler != null) handler.removeCallbacks(frame);
        CCScene s = running;
        running = next = null;
        if (s != null) { s.onExit(); s.cleanup(); }
        CCTouchDispatcher.sharedDispatcher().removeAllDelegates();
        CCKeyDispatcher.sharedDispatcher().removeAllDelegates();
        paused = false;
        last = -1;
    }

    public boolean onKeyDown(KeyEvent e) { return onKey(e); }

    public boolean onKeyUp(KeyEvent e) { return onKey(e); }

    private boolean onKey(KeyEvent e) {
        if (!keyEvents) return false;
        CCKeyDispatcher.sharedDispatcher().dispatch(e);
        return true;
    }

    private synchronized void startLoop() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) handler = new Handler(Looper.getMainLooper());
        if (!handler.hasCallbacks(frame)) handler.postDelayed(frame, Math.max(1, Math.round(interval * 1000)));
    }

    // One frame: timers, then actions, unless paused; then a pending scene change; then drawing.
    private void drawFrame() {
        long now = SystemClock.uptimeMillis();
        float dt = last < 0 ? 0 : (now - last) / 1000f;
        last = now;
        CCScene s = running;
        if (!paused && s != null) {
            List<CCNode> nodes = new ArrayList<>();
            ((CCNode) s).collect(nodes);
            for (CCNode n : nodes) n.tickTimers(dt);
            for (CCNode n : nodes) n.tickActions(dt);
        }
        CCScene n = next;
        if (n != null) {
            next = null;
            if (s != null) { s.onExit(); s.cleanup(); }
            running = n;
            n.onEnter();
            n.onEnterTransitionDidFinish();
        }
        if (running != null) running.visit(GL);
    }
}
