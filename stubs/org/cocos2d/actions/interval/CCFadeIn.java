// Stand-in of the cocos2d-android engine: CCFadeIn, opacity from 0 to 255.
package org.cocos2d.actions.interval;

public class CCFadeIn extends CCIntervalAction {
    protected CCFadeIn(float d) { super(d); }

    public static CCFadeIn action(float d) { return new CCFadeIn(d); }

    @Override public void update(float t) { target.setOpacity((int) (255 * t)); }
}
