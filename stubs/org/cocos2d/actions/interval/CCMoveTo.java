// Stand-in of the cocos2d-android engine: CCMoveTo, a move to an absolute position.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCMoveBy {
    private final CGPoint to;

    protected CCMoveTo(float d, CGPoint p) { super(d, p); to = CGPoint.ccp(p.x, p.y); }

    public static CCMoveTo action(float d, CGPoint p) { return new CCMoveTo(d, p); }

    @Override public void start(CCNode t) { super.start(t); delta = CGPoint.ccp(to.x - from.x, to.y - from.y); }
}
