// Stand-in of the cocos2d-android engine: CCPlace, which sets a node's position.
package org.cocos2d.actions.instant;

import org.cocos2d.types.CGPoint;

public class CCPlace extends CCInstantAction {
    private final CGPoint pos;

    protected CCPlace(CGPoint p) { pos = CGPoint.ccp(p.x, p.y); }

    public static CCPlace action(CGPoint pos) { return new CCPlace(pos); }

    @Override public void update(float t) { target.setPosition(pos); }
}
