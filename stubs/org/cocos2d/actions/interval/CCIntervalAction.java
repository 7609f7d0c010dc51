// Stand-in of the cocos2d-android engine: CCIntervalAction, an action that runs over its duration.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public abstract class CCIntervalAction extends CCFiniteTimeAction {
    protected float elapsed;
    private boolean first;

    // A duration of zero or less (or NaN) makes the action instant.
    protected CCIntervalAction(float d) { duration = d > 0 ? d : 0; }

    public float getElapsed() { return elapsed; }

    @Override public void start(CCNode t) { super.start(t); elapsed = 0; first = true; }

    @Override public void step(float dt) {
        if (first) first = false; else elapsed += dt;
        update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
    }

    @Override public boolean isDone() { return !first && elapsed >= duration; }
}
