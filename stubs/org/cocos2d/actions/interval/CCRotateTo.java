// Stand-in of the cocos2d-android engine: CCRotateTo, a rotation to an angle in degrees the short way round.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCRotateTo extends CCIntervalAction {
    private final float angle;
    private float from, diff;

    protected CCRotateTo(float d, float a) { super(d); angle = a; }

    public static CCRotateTo action(float d, float angle) { return new CCRotateTo(d, angle); }

    @Override public void start(CCNode t) {
        super.start(t);
        from = t.getRotation() % 360;
        diff = angle - from;
        if (diff > 180) diff -= 360;
        if (diff < -180) diff += 360;
    }

    @Override public void update(float t) { target.setRotation(from + diff * t); }
}
