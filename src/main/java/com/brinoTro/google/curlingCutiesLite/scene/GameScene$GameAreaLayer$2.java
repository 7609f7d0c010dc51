package com.brinoTro.google.curlingCutiesLite.scene;

import com.brinoTro.google.curlingCutiesLite.util.AdsManager;

class GameScene$GameAreaLayer$2
        implements Runnable
    {

        final GameScene.GameAreaLayer layer;

        GameScene$GameAreaLayer$2(GameScene.GameAreaLayer gamearealayer)
        {
            super();
            layer = gamearealayer;
        }

        /**
         * A Runnable, so the stopAd call can be queued for another thread to run.
         */
        public void run()
        {
            AdsManager.getInstance().stopAd();
        }
    }
