// Stand-in of the cocos2d-android engine: CCAnimate, which shows an animation's frames over its duration.
package org.cocos2d.actions.interval;

import java.util.List;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCTexture2D;

public class CCAnimate extends CCIntervalAction {
    private final CCAnimation animation;
    private final boolean restore;
    private CCTexture2D original;

    protected CCAnimate(float d, CCAnimation a, boolean restore) { super(d); animation = a; this.restore = restore; }

    public static CCAnimate action(float d, CCAnimation a, boolean restoreOriginalFrame) { return new CCAnimate(d, a, restoreOriginalFrame); }

    @Override public void start(CCNode t) { super.start(t); if (t instanceof CCSprite) original = ((CCSprite) t).getTexture(); }

    @Override public void stop() {
        if (restore && original != null && target instanceof CCSprite) ((CCSprite) target).setDisplayFrame(original);
        super.stop();
    }

    @Override public void update(float t) {
        List<CCTexture2D> frames = animation.frames();
        if (frames.isEmpty() || !(target instanceof CCSprite)) return;
        ((CCSprite) target).setDisplayFrame(frames.get(Math.min(frames.size() - 1, (int) (t * frames.size()))));
    }
}
