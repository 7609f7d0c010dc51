// Stand-in of the cocos2d-android engine: CCTexture2D, an image's name and pixel size (nothing is uploaded).
package org.cocos2d.opengl;

public class CCTexture2D {
    private final String name;
    private final float width, height;

    public CCTexture2D(String name, float width, float height) { this.name = name; this.width = width; this.height = height; }

    public String getName() { return name; }

    public float getWidth() { return width; }

    public float getHeight() { return height; }
}
