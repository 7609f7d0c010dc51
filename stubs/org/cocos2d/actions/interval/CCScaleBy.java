// Stand-in of the cocos2d-android engine: CCScaleBy, a scale by a factor.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

public class CCScaleBy extends CCScaleTo {
    protected CCScaleBy(float d, float s) { super(d, s); }

    public static CCScaleBy action(float d, float s) { return new CCScaleBy(d, s); }

    @Override public void start(CCNode t) { super.start(t); to = from * s; }
}
