// Stand-in of the cocos2d-android engine: CCFlipX, which sets a sprite's horizontal flip.
package org.cocos2d.actions.instant;

import org.cocos2d.nodes.CCSprite;

public class CCFlipX extends CCInstantAction {
    private final boolean flip;

    protected CCFlipX(boolean flip) { this.flip = flip; }

    public static CCFlipX action(boolean flipX) { return new CCFlipX(flipX); }

    @Override public void update(float t) { if (target instanceof CCSprite) ((CCSprite) target).setFlipX(flip); }
}
