// Stand-in of the cocos2d-android engine: CCInstantAction, an action done at its first step.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public abstract class CCInstantAction extends CCFiniteTimeAction {
    private boolean done;

    @Override public void start(CCNode t) { super.start(t); done = false; }

    @Override public void step(float dt) { done = true; update(1); }

    @Override public boolean isDone() { return done; }
}
