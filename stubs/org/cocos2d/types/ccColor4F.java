// Stand-in of the cocos2d-android engine: ccColor4F, an RGBA colour of floats.
package org.cocos2d.types;

public class ccColor4F {
    public float r, g, b, a;

    public ccColor4F(float r, float g, float b, float a) { this.r = r; this.g = g; this.b = b; this.a = a; }

    public ccColor4F(ccColor4F c) { this(c.r, c.g, c.b, c.a); }
}
