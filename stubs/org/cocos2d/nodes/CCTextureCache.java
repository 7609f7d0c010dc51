// Stand-in of the cocos2d-android engine: CCTextureCache, textures sized from the app's asset images.
package org.cocos2d.nodes;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.util.Log;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import org.cocos2d.opengl.CCTexture2D;

public class CCTextureCache {
    private static final CCTextureCache shared = new CCTextureCache();
    private final Map<String, CCTexture2D> textures = new HashMap<>();

    public static CCTextureCache sharedTextureCache() { return shared; }

    /**
     * Unlike the engine's cache, no bitmap is decoded into pixels or uploaded as an OpenGL
     * texture; each texture holds only its path and size.
     */
    public synchronized CCTexture2D addImage(String path) {
        CCTexture2D t = textures.get(path);
        if (t == null) textures.put(path, t = load(path));
        return t;
    }

    // Reads only the image bounds; a missing image is logged and has size 0.
    private static CCTexture2D load(String path) {
        Activity a = CCDirector.sharedDirector().getActivity();
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        try (InputStream in = a.getAssets().open(path)) {
            BitmapFactory.decodeStream(in, null, o);
        } catch (Exception e) {
            o.outWidth = -1;
        }
        if (o.outWidth <= 0) {
            Log.w("cocos2d", "missing image " + path);
            return new CCTexture2D(path, 0, 0);
        }
        return new CCTexture2D(path, o.outWidth, o.outHeight);
    }
}
