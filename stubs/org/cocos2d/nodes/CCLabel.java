// Stand-in of the cocos2d-android engine: CCLabel, a text sprite (fonts are not loaded, nothing is drawn).
package org.cocos2d.nodes;

public class CCLabel extends CCSprite {
    private final String text;

    protected CCLabel(String text) { super(null); this.text = text; }

    public static CCLabel makeLabel(String text, String fontName, float fontSize) { return new CCLabel(text); }

    public String getString() { return text; }
}
