// Stand-in of the cocos2d-android engine: CCMoveBy, a move by a relative delta.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveBy extends CCIntervalAction {
    protected CGPoint delta, from;

    protected CCMoveBy(float d, CGPoint p) { super(d); delta = CGPoint.ccp(p.x, p.y); }

    public static CCMoveBy action(float d, CGPoint p) { return new CCMoveBy(d, p); }

    public CCMoveBy reverse() { return new CCMoveBy(duration, CGPoint.ccp(-delta.x, -delta.y)); }

    @Override public void start(CCNode t) { super.start(t); from = t.getPosition(); }

    @Override public void update(float t) { target.setPosition(from.x + delta.x * t, from.y + delta.y * t); }
}
