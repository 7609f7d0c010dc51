// Stand-in of the cocos2d-android engine: ccBlendFunc, an OpenGL blend function pair.
package org.cocos2d.types;

public class ccBlendFunc {
    public int src, dst;
}
