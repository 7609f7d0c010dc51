// Stand-in of the cocos2d-android engine: CCMenuItem, a menu button that calls receiver.selector(item).
package org.cocos2d.menus;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMenuItem extends CCNode {
    protected final Object receiver;
    protected final String selector;
    protected boolean isEnabled = true, isSelected;

    protected CCMenuItem(Object receiver, String selector) {
        this.receiver = receiver;
        this.selector = selector;
        anchor = CGPoint.ccp(0.5f, 0.5f);
    }

    public void activate() { if (isEnabled) CCCallFunc.perform(receiver, selector, this); }

    public void selected() { isSelected = true; }

    public void unselected() { isSelected = false; }

    public void setIsEnabled(boolean b) { isEnabled = b; }

    public boolean isEnabled() { return isEnabled; }

    public boolean isSelected() { return isSelected; }
}
