// Stand-in of the cocos2d-android engine: CCJumpBy, hops that end at the start plus a delta.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCJumpBy extends CCIntervalAction {
    protected CGPoint delta, from;
    protected final float height;
    protected final int jumps;

    protected CCJumpBy(float d, CGPoint p, float h, int j) { super(d); delta = CGPoint.ccp(p.x, p.y); height = h; jumps = j; }

    public static CCJumpBy action(float d, CGPoint delta, float height, int jumps) { return new CCJumpBy(d, delta, height, jumps); }

    @Override public void start(CCNode t) { super.start(t); from = t.getPosition(); }

    @Override public void update(float t) {
        float f = (t * jumps) % 1;
        target.setPosition(from.x + delta.x * t, from.y + delta.y * t + height * 4 * f * (1 - f));
    }
}
