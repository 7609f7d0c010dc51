/*
 * Adapts the game-area layer to cocos2d's UpdateCallback so each scheduled update passes its frame
 * delta straight to the layer's tick.
 */
package com.brinoTro.google.curlingCutiesLite.scene;

import org.cocos2d.actions.UpdateCallback;

/**
 * 게임 루프 돌리기
 */
class GameScene$GameAreaLayer$1 implements UpdateCallback
    {
        final GameScene.GameAreaLayer layer;

        GameScene$GameAreaLayer$1(GameScene.GameAreaLayer gameAreaLayer)
        {
            super();
            layer = gameAreaLayer;
        }

        public void update(float f)
        {
            layer.tick(f);
        }
    }
