// Stand-in of the cocos2d-android engine: CCRotateBy, a rotation by an angle in degrees.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCRotateBy extends CCIntervalAction {
    private final float angle;
    private float from;

    protected CCRotateBy(float d, float a) { super(d); angle = a; }

    public static CCRotateBy action(float d, float angle) { return new CCRotateBy(d, angle); }

    @Override public void start(CCNode t) { super.start(t); from = t.getRotation(); }

    @Override public void update(float t) { target.setRotation(from + angle * t); }
}
