// Stand-in of the cocos2d-android engine: CCMenuItemToggle, a button that steps through its sub-items.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;

public class CCMenuItemToggle extends CCMenuItem {
    private final CCMenuItem[] items;
    private int index = -1;

    protected CCMenuItemToggle(CCNode target, String selector, CCMenuItem[] items) {
        super(target, selector);
        this.items = items;
        show(0);
    }

    public static CCMenuItemToggle item(CCNode target, String selector, CCMenuItem... items) {
        return new CCMenuItemToggle(target, selector, items);
    }

    // The shown sub-item becomes this item's child and gives it its size; no callback.
    public void setSelectedIndex(int i) { show(i); }

    private void show(int i) {
        if (index >= 0) removeChild(items[index], false);
        index = i;
        CCMenuItem it = items[i];
        addChild(it, 0);
        setContentSize(it.getContentSizeRef().width, it.getContentSizeRef().height);
        it.setPosition(contentSize.width / 2, contentSize.height / 2);
    }

    public int selectedIndex() { return index; }

    // Moves to the next sub-item first, then calls the toggle's own selector.
    @Override public void activate() {
        if (!isEnabled) return;
        show((index + 1) % items.length);
        super.activate();
    }

    @Override public void selected() { super.selected(); items[index].selected(); }

    @Override public void unselected() { super.unselected(); items[index].unselected(); }

    @Override public void setIsEnabled(boolean b) {
        super.setIsEnabled(b);
        for (CCMenuItem it : items) it.setIsEnabled(b);
    }
}
