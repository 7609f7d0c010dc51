// Stand-in of the cocos2d-android engine: CCLayer, a full-screen node that can take touches and keys.
package org.cocos2d.layers;

import android.view.KeyEvent;
import android.view.MotionEvent;
import org.cocos2d.events.CCKeyDispatcher;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCTouchDelegateProtocol;
import org.cocos2d.types.CGPoint;

public class CCLayer extends CCNode implements CCTouchDelegateProtocol {
    protected boolean isTouchEnabled, isKeyEnabled;

    // Sets fields only: project overrides must not be called before their constructors finish.
    protected CCLayer() {
        relativeAnchor = false;
        anchor = CGPoint.ccp(0.5f, 0.5f);
        contentSize = CCDirector.sharedDirector().winSize();
    }

    public static CCLayer node() { return new CCLayer(); }

    // Registers or unregisters at once only while running; otherwise onEnter/onExit do it.
    public void setIsTouchEnabled(boolean b) {
        if (isTouchEnabled == b) return;
        isTouchEnabled = b;
        if (!running) return;
        if (b) registerWithTouchDispatcher();
        else CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
    }

    public boolean isTouchEnabled() { return isTouchEnabled; }

    public void setIsKeyEnabled(boolean b) {
        if (isKeyEnabled == b) return;
        isKeyEnabled = b;
        // This stub adds the key delegate at once even when the layer is not running, unlike the
        // library, which like touch registration waits for onEnter.
        if (b) CCKeyDispatcher.sharedDispatcher().addDelegate(this);
        else CCKeyDispatcher.sharedDispatcher().removeDelegate(this);
    }

    protected void registerWithTouchDispatcher() { CCTouchDispatcher.sharedDispatcher().addStandardDelegate(this, 0); }

    @Override public void onEnter() {
        if (isTouchEnabled) registerWithTouchDispatcher();
        super.onEnter();
        if (isKeyEnabled) CCKeyDispatcher.sharedDispatcher().addDelegate(this);
    }

    @Override public void onExit() {
        CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
        CCKeyDispatcher.sharedDispatcher().removeDelegate(this);
        super.onExit();
    }

    @Override public boolean ccTouchesBegan(MotionEvent e) { return true; }

    @Override public boolean ccTouchesMoved(MotionEvent e) { return false; }

    @Override public boolean ccTouchesEnded(MotionEvent e) { return false; }

    @Override public boolean ccTouchesCancelled(MotionEvent e) { return false; }

    public boolean ccKeyDown(int keyCode, KeyEvent e) { return true; }

    public boolean ccKeyUp(int keyCode, KeyEvent e) { return true; }
}
