// Stand-in of the cocos2d-android engine: CCSprite, a node showing an image of the image's size.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class CCSprite extends CCNode {
    protected CCTexture2D texture;
    protected boolean flipX;
    protected ccColor3B color = ccColor3B.ccWHITE;

    protected CCSprite(CCTexture2D t) {
        anchor = CGPoint.ccp(0.5f, 0.5f);
        texture = t;
        if (t != null) setContentSize(t.getWidth(), t.getHeight());
    }

    public static CCSprite sprite(String filepath) { return new CCSprite(CCTextureCache.sharedTextureCache().addImage(filepath)); }

    // Swaps the image but keeps the rect and content size.
    public void setTexture(CCTexture2D t) { texture = t; }

    public CCTexture2D getTexture() { return texture; }

    // An animation frame: the image and its size.
    public void setDisplayFrame(CCTexture2D t) { texture = t; setContentSize(t.getWidth(), t.getHeight()); }

    public void setTextureRect(CGRect r) { setContentSize(r.size.width, r.size.height); }

    public void setFlipX(boolean b) { flipX = b; }

    public boolean getFlipX() { return flipX; }

    public void setColor(ccColor3B c) { color = c; }

    public ccColor3B getColor() { return color; }

    public String getImageName() { return texture == null ? null : texture.getName(); }
}
