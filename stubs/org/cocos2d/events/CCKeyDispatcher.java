// Stand-in of the cocos2d-android engine: CCKeyDispatcher, which offers keys to key-enabled layers, newest first.
package org.cocos2d.events;

import android.view.KeyEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.cocos2d.layers.CCLayer;

public class CCKeyDispatcher {
    private static final CCKeyDispatcher shared = new CCKeyDispatcher();
    private final List<CCLayer> layers = new CopyOnWriteArrayList<>();

    public static CCKeyDispatcher sharedDispatcher() { return shared; }

    public synchronized void addDelegate(CCLayer l) { if (!layers.contains(l)) layers.add(0, l); }

    public void removeDelegate(CCLayer l) { layers.remove(l); }

    public void removeAllDelegates() { layers.clear(); }

    // Stops at the first layer that answers true.
    public void dispatch(KeyEvent e) {
        for (CCLayer l : layers) {
            boolean done = e.getAction() == KeyEvent.ACTION_DOWN ? l.ccKeyDown(e.getKeyCode(), e) : l.ccKeyUp(e.getKeyCode(), e);
            if (done) return;
        }
    }
}
