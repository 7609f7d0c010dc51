// Stand-in of the cocos2d-android engine: CCJumpTo, hops that end at an absolute position.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCJumpTo extends CCJumpBy {
    private final CGPoint to;

    protected CCJumpTo(float d, CGPoint p, float h, int j) { super(d, p, h, j); to = CGPoint.ccp(p.x, p.y); }

    public static CCJumpTo action(float d, CGPoint pos, float height, int jumps) { return new CCJumpTo(d, pos, height, jumps); }

    @Override public void start(CCNode t) { super.start(t); delta = CGPoint.ccp(to.x - from.x, to.y - from.y); }
}
