// Stand-in of the cocos2d-android engine: CCCallFuncN, which calls receiver.selector(node).
package org.cocos2d.actions.instant;

public class CCCallFuncN extends CCCallFunc {
    protected CCCallFuncN(Object receiver, String selector) { super(receiver, selector); }

    public static CCCallFuncN action(Object target, String selector) { return new CCCallFuncN(target, selector); }

    @Override public void update(float t) { perform(receiver, selector, target); }
}
