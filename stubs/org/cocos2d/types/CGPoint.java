// Stand-in of the cocos2d-android engine: CGPoint, a 2D point.
package org.cocos2d.types;

public class CGPoint {
    public float x, y;

    public CGPoint() {}

    public void set(float x, float y) { this.x = x; this.y = y; }

    public static CGPoint ccp(float x, float y) { CGPoint p = new CGPoint(); p.set(x, y); return p; }

    public static CGPoint make(float x, float y) { return ccp(x, y); }

    public static CGPoint zero() { return new CGPoint(); }

    public static CGPoint getZero() { return new CGPoint(); }

    public static CGPoint ccpMult(CGPoint v, float s) { return ccp(v.x * s, v.y * s); }

    @Override public String toString() { return "(" + x + ", " + y + ")"; }
}
