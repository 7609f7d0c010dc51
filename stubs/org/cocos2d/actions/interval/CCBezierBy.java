// Stand-in of the cocos2d-android engine: CCBezierBy, a move along a relative cubic bezier.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CCBezierConfig;
import org.cocos2d.types.CGPoint;

public class CCBezierBy extends CCIntervalAction {
    private final CCBezierConfig c;
    private CGPoint from;

    protected CCBezierBy(float d, CCBezierConfig c) { super(d); this.c = c; }

    public static CCBezierBy action(float d, CCBezierConfig c) { return new CCBezierBy(d, c); }

    @Override public void start(CCNode t) { super.start(t); from = t.getPosition(); }

    @Override public void update(float t) {
        float u = 1 - t, b1 = 3 * u * u * t, b2 = 3 * u * t * t, b3 = t * t * t;
        target.setPosition(from.x + b1 * c.controlPoint_1.x + b2 * c.controlPoint_2.x + b3 * c.endPosition.x,
                from.y + b1 * c.controlPoint_1.y + b2 * c.controlPoint_2.y + b3 * c.endPosition.y);
    }
}
