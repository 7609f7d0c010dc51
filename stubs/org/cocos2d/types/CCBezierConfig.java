// Stand-in of the cocos2d-android engine: CCBezierConfig, the control points of a bezier move.
package org.cocos2d.types;

public class CCBezierConfig {
    public CGPoint controlPoint_1, controlPoint_2, endPosition;
}
