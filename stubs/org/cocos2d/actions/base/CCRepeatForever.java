// Stand-in of the cocos2d-android engine: CCRepeatForever, which restarts its action forever.
package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

public class CCRepeatForever extends CCAction {
    private final CCIntervalAction other;

    protected CCRepeatForever(CCIntervalAction a) { other = a; }

    public static CCRepeatForever action(CCIntervalAction a) { return new CCRepeatForever(a); }

    @Override public void start(CCNode t) { super.start(t); other.start(t); }

    @Override public void stop() { other.stop(); super.stop(); }

    @Override public void step(float dt) {
        int r = runs;
        other.step(dt);
        if (runs != r || !other.isDone()) return;
        float over = other.getElapsed() - other.getDuration();
        other.start(target);
        other.step(0);
        if (runs == r && over > 0) other.step(over);
    }

    @Override public boolean isDone() { return false; }
}
