// Stand-in of the cocos2d-android engine: CCScaleTo, a scale to a value.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCScaleTo extends CCIntervalAction {
    protected final float s;
    protected float from, to;

    protected CCScaleTo(float d, float s) { super(d); this.s = s; }

    public static CCScaleTo action(float d, float s) { return new CCScaleTo(d, s); }

    @Override public void start(CCNode t) { super.start(t); from = t.getScale(); to = s; }

    @Override public void update(float t) { target.setScale(from + (to - from) * t); }
}
