// Stand-in of the cocos2d-android engine: CCGLSurfaceView, the game's view; it renders nothing and passes touches on.
package org.cocos2d.opengl;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;

public class CCGLSurfaceView extends GLSurfaceView {
    public CCGLSurfaceView(Context c) {
        super(c);
        CCDirector.sharedDirector().setActivity((Activity) c);
    }

    @Override public boolean onTouchEvent(MotionEvent e) {
        CCTouchDispatcher.sharedDispatcher().dispatch(e);
        return true;
    }

    // No GL thread is started, so the surface callbacks have nothing to tell it.
    @Override public void surfaceCreated(SurfaceHolder h) {}

    @Override public void surfaceChanged(SurfaceHolder h, int format, int w, int ht) {}

    @Override public void surfaceDestroyed(SurfaceHolder h) {}
}
