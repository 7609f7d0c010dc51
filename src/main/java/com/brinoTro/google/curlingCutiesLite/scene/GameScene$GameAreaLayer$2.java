/*
 * Runnable that stops the current ad through the AdsManager singleton when run, and holds the
 * game-area layer it was created for.
 */
package com.brinoTro.google.curlingCutiesLite.scene;

import com.brinoTro.google.curlingCutiesLite.util.AdsManager;

class GameScene$GameAreaLayer$2
        implements Runnable
    {

        final GameScene.GameAreaLayer layer;

        GameScene$GameAreaLayer$2(GameScene.GameAreaLayer gameAreaLayer)
        {
            super();
            layer = gameAreaLayer;
        }

        public void run()
        {
            AdsManager.getInstance().stopAd();
        }
    }
