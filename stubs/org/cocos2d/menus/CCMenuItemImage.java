// Stand-in of the cocos2d-android engine: CCMenuItemImage, a button with normal, selected and disabled images.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;

public class CCMenuItemImage extends CCMenuItem {
    private final CCTexture2D normal, selectedImage, disabled;

    protected CCMenuItemImage(String n, String s, String d, CCNode target, String selector) {
        super(target, selector);
        CCTextureCache c = CCTextureCache.sharedTextureCache();
        normal = c.addImage(n);
        selectedImage = s == null ? null : c.addImage(s);
        disabled = d == null ? null : c.addImage(d);
        setContentSize(normal.getWidth(), normal.getHeight());
    }

    public static CCMenuItemImage item(String normal, String selected, CCNode target, String selector) {
        return new CCMenuItemImage(normal, selected, null, target, selector);
    }

    public static CCMenuItemImage item(String normal, String selected, String disabled, CCNode target, String selector) {
        return new CCMenuItemImage(normal, selected, disabled, target, selector);
    }

    // The image shown now.
    public String getImageName() {
        CCTexture2D t = !isEnabled && disabled != null ? disabled : isSelected && selectedImage != null ? selectedImage : normal;
        return t.getName();
    }
}
