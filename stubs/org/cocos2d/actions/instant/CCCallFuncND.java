// Stand-in of the cocos2d-android engine: CCCallFuncND, which calls receiver.selector(node, data).
package org.cocos2d.actions.instant;

public class CCCallFuncND extends CCCallFuncN {
    private final Object data;

    protected CCCallFuncND(Object receiver, String selector, Object data) { super(receiver, selector); this.data = data; }

    public static CCCallFuncND action(Object target, String selector, Object data) { return new CCCallFuncND(target, selector, data); }

    @Override public void update(float t) { perform(receiver, selector, target, data); }
}
