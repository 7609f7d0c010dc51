// Stand-in of the cocos2d-android engine: CCAnimation, a named list of frames.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;
import org.cocos2d.opengl.CCTexture2D;

public class CCAnimation {
    private final String name;
    private final List<CCTexture2D> frames = new ArrayList<>();

    protected CCAnimation(String name) { this.name = name; }

    public static CCAnimation animation(String name) { return new CCAnimation(name); }

    public void addFrame(String file) { frames.add(CCTextureCache.sharedTextureCache().addImage(file)); }

    public String getName() { return name; }

    public List<CCTexture2D> frames() { return frames; }
}
