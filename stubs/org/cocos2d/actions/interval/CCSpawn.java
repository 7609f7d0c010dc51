// Stand-in of the cocos2d-android engine: CCSpawn, which runs its actions side by side.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSpawn extends CCIntervalAction {
    private final CCFiniteTimeAction[] actions;
    private boolean[] done;

    protected CCSpawn(CCFiniteTimeAction[] a) { super(CCSequence.total(a, true)); actions = a; done = new boolean[a.length]; }

    /**
     * Keeps one flat array, where cocos2d-android nests two-action spawns and pads the shorter of
     * each pair with a delay.
     */
    public static CCSpawn actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) { return new CCSpawn(CCSequence.join(first, rest)); }

    @Override public void start(CCNode t) {
        super.start(t);
        done = new boolean[actions.length];
        for (CCFiniteTimeAction a : actions) a.start(t);
    }

    @Override public void stop() {
        for (int i = 0; i < actions.length; i++) if (!done[i]) actions[i].stop();
        done = new boolean[actions.length];
        super.stop();
    }

    @Override public void update(float t) {
        int r = runs;
        for (int i = 0; i < actions.length; i++) {
            if (done[i]) continue;
            float d = actions[i].getDuration(), local = t >= 1 || d <= 0 ? 1 : Math.min(1, t * duration / d);
            actions[i].update(local);
            if (runs != r) return;
            if (local >= 1) { done[i] = true; actions[i].stop(); }
        }
    }
}
