// Stand-in of the cocos2d-android engine: CCSequence, which runs its actions one after another.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCIntervalAction {
    private final CCFiniteTimeAction[] actions;
    private int index;
    private boolean begun;

    protected CCSequence(CCFiniteTimeAction[] a) { super(total(a, false)); actions = a; }

    static float total(CCFiniteTimeAction[] a, boolean longest) {
        float d = 0;
        for (CCFiniteTimeAction x : a) d = longest ? Math.max(d, x.getDuration()) : d + x.getDuration();
        return d;
    }

    static CCFiniteTimeAction[] join(CCFiniteTimeAction first, CCFiniteTimeAction[] rest) {
        CCFiniteTimeAction[] a = new CCFiniteTimeAction[rest.length + 1];
        a[0] = first;
        System.arraycopy(rest, 0, a, 1, rest.length);
        return a;
    }

    /**
     * Keeps all the actions in one flat array, where cocos2d-android chains them into nested
     * two-action sequences, so a sequence of three holds three actions here rather than a pair.
     */
    public static CCSequence actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) { return new CCSequence(join(first, rest)); }

    @Override public void start(CCNode t) { super.start(t); index = 0; begun = false; }

    @Override public void stop() {
        if (begun && index < actions.length) actions[index].stop();
        begun = false;
        super.stop();
    }

    @Override public void update(float t) {
        float time = t * duration, begin = 0;
        int r = runs;
        for (int i = 0; i < index; i++) begin += actions[i].getDuration();
        while (index < actions.length) {
            CCFiniteTimeAction a = actions[index];
            if (!begun) {
                if (t < 1 && time < begin) return;
                a.start(target);
                begun = true;
            }
            float d = a.getDuration(), local = t >= 1 || d <= 0 ? 1 : Math.min(1, (time - begin) / d);
            a.update(local);
            // A callback may have stopped or restarted this sequence, or removed its node.
            if (runs != r || local < 1) return;
            a.stop();
            begin += d;
            index++;
            begun = false;
        }
    }
}
