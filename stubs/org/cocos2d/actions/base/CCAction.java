// Stand-in of the cocos2d-android engine: CCAction, the root of all actions.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
    protected CCNode target;
    // Counts starts and stops, so a step can tell that a callback stopped or restarted it.
    protected int runs;

    public void start(CCNode t) { target = t; runs++; }

    public void stop() { target = null; runs++; }

    public abstract void step(float dt);

    public abstract boolean isDone();
}
