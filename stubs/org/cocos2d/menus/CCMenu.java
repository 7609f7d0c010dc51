// Stand-in of the cocos2d-android engine: CCMenu, a layer that selects and activates the item under a touch.
package org.cocos2d.menus;

import android.view.MotionEvent;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCMenu extends CCLayer {
    private CCMenuItem selectedItem;
    private boolean tracking;

    // Touch-enabled from the start, centred on the screen; items may be a null array.
    protected CCMenu(CCMenuItem... items) {
        isTouchEnabled = true;
        CGSize s = CCDirector.sharedDirector().winSize();
        position = CGPoint.ccp(s.width / 2, s.height / 2);
        if (items != null) for (int i = 0; i < items.length; i++) addChild(items[i], i);
    }

    public static CCMenu menu(CCMenuItem... items) { return new CCMenu(items); }

    public static CCMenu menu() { return new CCMenu(); }

    public void alignItemsHorizontally() { alignItemsHorizontally(5); }

    public void alignItemsHorizontally(float padding) {
        float width = -padding;
        for (CCNode c : children) width += c.getContentSizeRef().width * c.getScale() + padding;
        float x = -width / 2;
        for (CCNode c : children) {
            float w = c.getContentSizeRef().width * c.getScale();
            c.setPosition(x + w / 2, 0);
            x += w + padding;
        }
    }

    @Override protected void registerWithTouchDispatcher() {
        CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, Integer.MIN_VALUE + 1, true);
    }

    @Override public void onExit() {
        tracking = false;
        selectedItem = null;
        super.onExit();
    }

    // The first visible, enabled item whose rect holds the touch.
    private CCMenuItem itemForTouch(MotionEvent e) {
        int i = e.getActionIndex();
        CGPoint p = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(e.getX(i), e.getY(i)));
        for (CCNode c : children) {
            if (!(c instanceof CCMenuItem) || !c.getVisible() || !((CCMenuItem) c).isEnabled()) continue;
            CGPoint q = c.convertToNodeSpace(p);
            CGSize s = c.getContentSizeRef();
            if (q.x >= 0 && q.y >= 0 && q.x < s.width && q.y < s.height) return (CCMenuItem) c;
        }
        return null;
    }

    @Override public boolean ccTouchesBegan(MotionEvent e) {
        if (tracking || !visible) return false;
        selectedItem = itemForTouch(e);
        if (selectedItem == null) return false;
        selectedItem.selected();
        tracking = true;
        return true;
    }

    @Override public boolean ccTouchesMoved(MotionEvent e) {
        if (!tracking) return false;
        CCMenuItem it = itemForTouch(e);
        if (it != selectedItem) {
            if (selectedItem != null) selectedItem.unselected();
            selectedItem = it;
            if (it != null) it.selected();
        }
        return true;
    }

    @Override public boolean ccTouchesEnded(MotionEvent e) {
        if (!tracking) return false;
        tracking = false;
        CCMenuItem it = selectedItem;
        selectedItem = null;
        if (it != null) { it.unselected(); it.activate(); }
        return true;
    }

    @Override public boolean ccTouchesCancelled(MotionEvent e) {
        if (!tracking) return false;
        tracking = false;
        if (selectedItem != null) selectedItem.unselected();
        selectedItem = null;
        return true;
    }
}
