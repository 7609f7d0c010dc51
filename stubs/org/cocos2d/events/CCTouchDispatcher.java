// Stand-in of the cocos2d-android engine: CCTouchDispatcher, which offers touches to targeted then standard handlers.
package org.cocos2d.events;

import android.view.MotionEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import org.cocos2d.protocols.CCTouchDelegateProtocol;

public class CCTouchDispatcher {
    private static final CCTouchDispatcher shared = new CCTouchDispatcher();

    private static final class Handler {
        final CCTouchDelegateProtocol delegate;
        final int priority;
        final boolean targeted, swallows;
        final Set<Integer> claimed = new HashSet<>();

        Handler(CCTouchDelegateProtocol d, int p, boolean t, boolean s) { delegate = d; priority = p; targeted = t; swallows = s; }

        long key() { return (targeted ? 0L : 1L << 33) + priority; }
    }

    // Targeted handlers first, then standard ones; each by priority, the newest first among equals.
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public static CCTouchDispatcher sharedDispatcher() { return shared; }

    public void addTargetedDelegate(CCTouchDelegateProtocol d, int priority, boolean swallowsTouches) {
        add(new Handler(d, priority, true, swallowsTouches));
    }

    public void addStandardDelegate(CCTouchDelegateProtocol d, int priority) { add(new Handler(d, priority, false, false)); }

    private synchronized void add(Handler h) {
        removeDelegate(h.delegate);
        int i = 0;
        while (i < handlers.size() && handlers.get(i).key() < h.key()) i++;
        handlers.add(i, h);
    }

    public synchronized void removeDelegate(CCTouchDelegateProtocol d) {
        for (Handler h : handlers) if (h.delegate == d) handlers.remove(h);
    }

    public void removeAllDelegates() { handlers.clear(); }

    public void dispatch(MotionEvent e) {
        int action = e.getActionMasked(), id = e.getPointerId(e.getActionIndex());
        for (Handler h : handlers) {
            if (!handlers.contains(h)) continue;
            CCTouchDelegateProtocol d = h.delegate;
            boolean claimed = !h.targeted;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (d.ccTouchesBegan(e) && h.targeted) claimed = h.claimed.add(id);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (claimed || (claimed = !h.claimed.isEmpty())) d.ccTouchesMoved(e);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    if (claimed || (claimed = h.claimed.remove(id))) d.ccTouchesEnded(e);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (claimed || (claimed = h.claimed.remove(id))) d.ccTouchesCancelled(e);
                    break;
                default:
            }
            if (h.targeted && claimed && h.swallows) return;
        }
    }
}
