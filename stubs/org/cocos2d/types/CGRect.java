// Stand-in of the cocos2d-android engine: CGRect, an origin and a size.
package org.cocos2d.types;

public class CGRect {
    public CGPoint origin = new CGPoint();
    public CGSize size = new CGSize();

    public static CGRect make(float x, float y, float w, float h) {
        CGRect r = new CGRect(); r.origin.set(x, y); r.size.width = w; r.size.height = h; return r;
    }

    public static CGRect make(CGPoint o, CGSize s) { return make(o.x, o.y, s.width, s.height); }

    public static CGRect make(CGRect r) { return make(r.origin, r.size); }

    // Half-open, and false for an empty rect.
    public boolean contains(float x, float y) {
        return x >= origin.x && x < origin.x + size.width && y >= origin.y && y < origin.y + size.height;
    }

    @Override public String toString() { return "(" + origin + ", " + size + ")"; }
}
