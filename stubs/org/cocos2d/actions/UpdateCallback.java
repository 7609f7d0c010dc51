// Stand-in of the cocos2d-android engine: UpdateCallback, a scheduled timer's callback.
package org.cocos2d.actions;

public interface UpdateCallback {
    void update(float d);
}
