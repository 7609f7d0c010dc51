/*
 * Builds the stage-selection scene. On an island map the player picks a main stage and then a
 * sub-stage, switches character, and reaches the unlock and full-version paths. getScene stacks
 * the layers under tag constants, and the layers find one another only through the scene's
 * getChildByTag, so those tags are the shared wiring. The static mainStage and subStage fields
 * hold the selection: the map writes them, the sub-stage popup reads them, and starting a game
 * copies them to GameInfo. Each popup, the picker and the sub-stage list turn off touch on the
 * layers below when they enter and turn it back on when they exit, so only the top layer reacts.
 */
package com.brinoTro.google.curlingCutiesLite.scene;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.meldator.market.billing.MarketPurchaseManager;
import com.flurry.android.FlurryAgent;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.resource.User;
import com.openfeint.internal.offline.OfflineSupport;
import com.brinoTro.google.curlingCutiesLite.R;
import com.brinoTro.google.curlingCutiesLite.cocos2d.CCMenu;
import com.brinoTro.google.curlingCutiesLite.data.GameFirstPlayData;
import com.brinoTro.google.curlingCutiesLite.data.GameFullVersion;
import com.brinoTro.google.curlingCutiesLite.data.GameInfo;
import com.brinoTro.google.curlingCutiesLite.data.GameScore;
import com.brinoTro.google.curlingCutiesLite.data.LiftingStage;
import com.brinoTro.google.curlingCutiesLite.data.StageInfo;
import com.brinoTro.google.curlingCutiesLite.type.StageType;
import com.brinoTro.google.curlingCutiesLite.util.AdsManager;
import com.brinoTro.google.curlingCutiesLite.util.SoundManager;
import com.brinoTro.google.curlingCutiesLite.util.Util;
import com.tapjoy.TapjoyConnect;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCJumpTo;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;

/**
 * Holds only static state and nested layer classes; the scene itself comes from getScene.
 */
public class StageScene
{

    private static final String TAG_LOG				= "StageScene";

    /**
     * Tags under which layers are added to the scene. Every cross-layer lookup uses them, so each
     * value must stay distinct. Layers added after startup also use their tag as z-order, which is
     * why the stage list (4) draws above the map and both popups (5, 6) draw above it.
     */
    private static final int TAG_BACKGROUND_LAYER	= 0;
    private static final int TAG_SELECTBTN_LAYER	= 1;
    private static final int TAG_TAPJOY_LAYER		= 2;
    private static final int TAG_CHARACTER_LAYER	= 3;
    private static final int TAG_OVER_POPUP_LAYER	= 7;
    private static final int TAG_STAGE_LAYER		= 4;
    private static final int TAG_POPUP_LAYER		= 5;
    private static final int TAG_UNLOCKALL_LAYER	= 6;

    /**
     * Index of the main stage the character stands on. It is shared by every nested layer and
     * stays static across scene rebuilds; getScene reloads it from GameInfo only when a game has
     * been played, and otherwise the last value stays.
     */
    static int mainStage = 0;
    /**
     * Index of the highlighted sub-stage within mainStage. Each stage button callback sets it back
     * to 0 when the character hops to a different island, and selectStage changes it.
     */
    static int subStage = 0;

    /**
     * Returns a new scene on every call. Besides the first entry, it is also called to rebuild
     * this scene after the full version is unlocked, so every layer is built again under the new
     * mode.
     */
    public static CCScene getScene()
    {
        CCScene scene = CCScene.node();

        // The button layer is added first because BackgroundLayer.setCharacter, called below,
        // looks it up by tag through its parent; it must already be in the scene by then.
        scene.addChild(new SelectBtnLayer(), 1, TAG_SELECTBTN_LAYER);
        scene.addChild(new BackgroundLayer(), 0, TAG_BACKGROUND_LAYER);

        // The points indicator exists only while the full version is off; after an unlock the
        // rebuilt scene leaves it out.
        if (!Util.FULL_VERSION_MODE) scene.addChild(new TapJoyLayer(), 2, TAG_TAPJOY_LAYER);
        
        // If no game has been played, the character picker opens on top, and its OK button later
        // calls setCharacter. Otherwise the saved stage, sub-stage and character are restored and
        // the sub-stage popup for that stage opens at once.
        if (!GameInfo.isPlayed())
            scene.addChild(new CharacterLayer(), 3, TAG_CHARACTER_LAYER);
        else
        {
            // These must be set before setCharacter and openSubStage, because both use mainStage
            // to place the character and to size the sub-stage list.
            mainStage = GameInfo.getMainStage();
            subStage = GameInfo.getSubStage();

            ((BackgroundLayer) scene.getChildByTag(TAG_BACKGROUND_LAYER)).setCharacter(GameInfo.getCharacterType());
            ((BackgroundLayer) scene.getChildByTag(TAG_BACKGROUND_LAYER)).openSubStage();
        }
        

        return scene;
    }

    /**
     * The island map. It draws the animated sea, the sharks, the stage buttons with their signs,
     * the clouds and the bouncing character. Tapping a stage moves the character there and opens
     * that stage's sub-stage list or mission guide.
     */
    public static class BackgroundLayer extends CCLayer
    {
        /**
         * X offsets that the whole layer slides to. At 0 the first island is shown; at -800 the
         * layer is shifted one 800 px width left to show the second.
         */
        private static final int STAR_ISLAND = 0;
        private static final int MOON_ISLAND = 800;

        /**
         * Landing spot of the character for each main stage, indexed by mainStage, with y in
         * top-down touch units that Util.touchYToPixel converts. It has five rows, so mainStage
         * must stay below five.
         */
        int[][] charPositions;
        CCSprite character;

        CCMenu stageBtnList;
        private CCMenu gotoBtnList;

        int layerHeight;
        /**
         * One menu item per main stage. They are built in spriteMainStages and all share one menu,
         * stageBtnList.
         */
        CCMenuItem stages[];

        BackgroundLayer()
        {
            this.layerHeight = 0;

            charPositions = new int[][] { { 450, 300 }, { 430, 85 }, { 240, 305 }, { 610, 90 }, { 170, 140 } };
            // The position tables in spriteMainStages have five rows each and are indexed up to
            // this length, so StageInfo.getMainLength must not exceed five.
            stages = new CCMenuItem[StageInfo.getMainLength()];

            // Children added later draw over earlier ones at the same z, so this order puts the
            // stages over the sea and the clouds over the stages.
            spriteBackground();
            spriteMainStages();
            spriteForeground();
        }

        /**
         * Runs once the transition into this scene has finished. It shows or hides ads, checks for
         * a completed unlock purchase, and starts the select music.
         */
        @Override
        public void onEnterTransitionDidFinish()
        {
            super.onEnterTransitionDidFinish();

            if (!Util.FULL_VERSION_MODE)
            {
                if (Util.getAdShow())
                {
                    // cocos2d callbacks run on its GL thread, so the ad call is posted to the
                    // activity's UI thread, where Android views must be changed.
                    CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            AdsManager.getInstance().startAd();
                        }
                    });
                }

                // A recorded unlock-all purchase switches the game to the full version, saves that
                // flag, and rebuilds the scene. The rebuild lets getScene and the constructors
                // read FULL_VERSION_MODE again, so buttons hide and the points layer is dropped.
                if (MarketPurchaseManager.getInstance().isPurchased("curlingcutieslite.unlockall") == true)		{
                    Log.d("GameFullVersion","stageSc before is :" + Util.FULL_VERSION_MODE);
                    Util.setFullVersionTag("stageScene", true);
                    GameFullVersion.saveData();
                    Log.d("GameFullVersion","stageSc after is :" + Util.FULL_VERSION_MODE);
                    CCDirector.sharedDirector().replaceScene(StageScene.getScene());
                }
            }
            else
            {
                // In the full version the ad is stopped on every entry, again posted to the UI
                // thread.
                CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        AdsManager.getInstance().stopAd();
                    }
                });
            }


            // Select music starts only when a game has been played. On a first entry, which goes
            // through the picker, no call is made here.
            if (GameInfo.isPlayed())
                SoundManager.playBGM(R.raw.bgm_select);

            // A muted setting pauses whatever music is playing, including music just started
            // above.
            if (!SoundManager.isSoundOn())
                SoundManager.pauseBGM();

            // Clears the in-game flag, because while this scene is shown no round is in progress.
            GameInfo.setPlaying(false);
        }

        /**
         * Clearing children with cleanup stops the endless animations of sea, sharks, clouds and
         * character when the scene goes away.
         */
        @Override
        public void onExit()
        {
            super.onExit();
            removeAllChildren(true);
        }

        /**
         * Passes the touch state to the select-button bar and the stage menu as well. Popups and
         * island moves call this to lock or unlock the map as one unit. The layer must already be
         * in the scene, because the bar is found through getParent.
         */
        @Override
        public void setIsTouchEnabled(boolean enabled)
        {
            super.setIsTouchEnabled(enabled);
            ((SelectBtnLayer) getParent().getChildByTag(TAG_SELECTBTN_LAYER)).setIsTouchEnabled(enabled);
            stageBtnList.setIsTouchEnabled(enabled);
        }

        /**
         * 배경을 설정한다.
         */
        private void spriteBackground()
        {
            CCSprite sprite;

            // The sea sprite is anchored bottom-left at the origin so it fills the layer from the
            // corner.
            sprite = CCSprite.sprite("stage_bg0_0.png");
            sprite.setAnchorPoint(CGPoint.ccp(0, 0));
            sprite.setPosition(CGPoint.ccp(0, 0));

            CCAnimation anim = CCAnimation.animation("stage_bg0");
            // Two frames, stage_bg0_0 and stage_bg0_1. With a 1 s animation each shows for 0.5 s,
            // and the last argument restores the first frame at the end of each cycle.
            for (int j = 0; j < 2; j++)
            {
                anim.addFrame(String.format("stage_bg0_%d.png", j));
            }
            CCAnimate actions = CCAnimate.action(1f, anim, true);
            sprite.runAction(CCRepeatForever.action(actions));

            addChild(sprite);

            sprite = CCSprite.sprite("stage_bg0_tree.png");
            sprite.setAnchorPoint(CGPoint.ccp(0, 0));
            sprite.setPosition(CGPoint.ccp(0, 0));
            addChild(sprite);

            //상어--------------------------------------------------
            sprite = CCSprite.sprite("stage_shark0.png");
            // Anchor (0,1) puts the sprite's top-left at the given point. That matches the y
            // values here, which are measured from the top and converted by touchYToPixel.
            sprite.setAnchorPoint(CGPoint.ccp(0, 1));
            sprite.setPosition(CGPoint.ccp(0, Util.touchYToPixel(306)));
            addChild(sprite);

            // The shark swims 56 px right in 2 s, flips, swims back by the reversed move, and
            // flips again, so it always faces its direction of travel. CCCallFuncN passes the
            // shark itself to the flip callback.
            CCMoveBy move = CCMoveBy.action(2f, CGPoint.ccp(56, 0));
            CCRepeatForever action_repeat = CCRepeatForever.action(CCSequence.actions(move, CCCallFuncN.action(this, "callback_forFlip"), move.reverse(), CCCallFuncN.action(this, "callback_forFlip")));
            sprite.runAction(action_repeat);

            //상어--------------------------------------------------
            sprite = CCSprite.sprite("stage_shark0.png");
            sprite.setAnchorPoint(CGPoint.ccp(0, 1));
            sprite.setPosition(CGPoint.ccp(389, Util.touchYToPixel(435)));
            addChild(sprite);

            // Same loop as the first shark, but 237 px each way over 3 s.
            move = CCMoveBy.action(3f, CGPoint.ccp(237, 0));
            action_repeat = CCRepeatForever.action(CCSequence.actions(move, CCCallFuncN.action(this, "callback_forFlip"), move.reverse(), CCCallFuncN.action(this, "callback_forFlip")));
            sprite.runAction(action_repeat);

            //상어--------------------------------------------------
            sprite = CCSprite.sprite("stage_shark0.png");
            sprite.setAnchorPoint(CGPoint.ccp(0, 1));
            sprite.setPosition(CGPoint.ccp(80, Util.touchYToPixel(30)));
            addChild(sprite);

            // Same 237 px path over 3.5 s, so the two long-range sharks drift out of step.
            move = CCMoveBy.action(3.5f, CGPoint.ccp(237, 0));
            action_repeat = CCRepeatForever.action(CCSequence.actions(move, CCCallFuncN.action(this, "callback_forFlip"), move.reverse(), CCCallFuncN.action(this, "callback_forFlip")));

            sprite.runAction(action_repeat);
        }

        /**
         * Called by name from the shark loops with the shark as sender. It mirrors the sprite so
         * its facing follows each leg.
         */
        public synchronized void callback_forFlip(Object sender)
        {
            CCSprite sp = (CCSprite) sender;
            sp.setFlipX(!sp.getFlipX());
        }

        /**
         * Slides the whole map to the second island in 0.5 s. Touch stays off during the slide and
         * is turned back on by callback_movingIsland, so a second tap cannot start a competing
         * move.
         */
        public void gotoMoonBtnCallback(Object sender)
        {
            setIsTouchEnabled(false);
            // CCMoveTo aims at an absolute spot, so repeated taps always end at -800 and never
            // pile up offsets.
            CCMoveTo move = CCMoveTo.action(0.5f, CGPoint.ccp(-MOON_ISLAND, 0));
            CCFiniteTimeAction seq = CCSequence.actions(move, CCCallFunc.action(this, "callback_movingIsland"));
            this.runAction(seq);
        }

        /**
         * Mirror of gotoMoonBtnCallback, sliding the layer back to x = 0 with the same touch lock.
         */
        public void gotoStarBtnCallback(Object sender)
        {
            setIsTouchEnabled(false);
            CCMoveTo move = CCMoveTo.action(0.5f, CGPoint.ccp(STAR_ISLAND, 0));
            CCFiniteTimeAction seq = CCSequence.actions(move, CCCallFunc.action(this, "callback_movingIsland"));
            this.runAction(seq);
        }

        /**
         * Last step of either island slide. It turns touch back on for the map, the bar and the
         * stage menu.
         */
        public void callback_movingIsland()
        {
            setIsTouchEnabled(true);
        }

        /**
         * Builds each stage's sign, tappable button and animated island sprite. Signs marked for
         * the back are added before the buttons so the islands cover them, and the others after
         * them so they draw on top.
         */
        @SuppressWarnings("null")
        private void spriteMainStages()
        {
            // Island top-left corners (stagePositions) and sign corners (signPositions), one row
            // per main stage, with y in top-down touch units.
            int[][] stagePositions = { { 397, 254 }, { 308, 92 }, { 202, 292 }, { 518, 89 }, { 133, 155 } };
            int[][] signPositions = { { 474, 260 }, { 347, 92 }, { 180, 252 }, { 528, 120 }, { 170, 93 } };
            // Only the fifth stage's sign sits behind its island; the other four are drawn in
            // front.
            boolean[] signForeground = { true, true, true, true, false };

            for (int i = 0; i < stages.length; i++)
            {
                if (!signForeground[i])
                {
                    CCSprite sprite = CCSprite.sprite("stage_sign_back.png"); // 아래 깔리는 표지판
                    sprite.setAnchorPoint(CGPoint.ccp(0, 1));
                    sprite.setPosition(CGPoint.ccp(signPositions[i][0], Util.touchYToPixel(signPositions[i][1])));
                    addChild(sprite);

                    // A back sign shows the stage's number when its first sub-stage score is 0 or
                    // more, and a lock when it is negative. openSubStage treats a score of -1 for
                    // the same sub-stage as not yet cleared.
                    if (GameScore.getStageScore(i, 0) >= 0)
                    {
                        sprite = CCSprite.sprite("stage_sign_" + (i + 1) + ".png");
                        sprite.setAnchorPoint(CGPoint.ccp(0, 1));
                        sprite.setPosition(CGPoint.ccp(signPositions[i][0], Util.touchYToPixel(signPositions[i][1])));
                        addChild(sprite);
                    }
                    else
                    {
                        CCSprite spriteSign = CCSprite.sprite("stage_lock.png");
                        spriteSign.setAnchorPoint(CGPoint.ccp(0, 1));
                        spriteSign.setPosition(CGPoint.ccp(signPositions[i][0], Util.touchYToPixel(signPositions[i][1])));
                        addChild(spriteSign);
                    }
                }

                // Normal and selected images are the same, so tapping gives no visual change. The
                // selector is built as "stage" + (i + 1) + "BtnCallback", so index 0 calls
                // stage1BtnCallback, and any added stage needs a matching method.
                stages[i] = CCMenuItemImage.item("stage" + (i + 1) + "_bg_0.png", "stage" + (i + 1) + "_bg_0.png", this, "stage" + (i + 1) + "BtnCallback");
                stages[i].setAnchorPoint(0, 1);
                stages[i].setPosition(CGPoint.ccp(stagePositions[i][0], Util.touchYToPixel(stagePositions[i][1])));

            }
            // Placing the menu at the origin makes each item's position read as layer coordinates.
            stageBtnList = CCMenu.menu(stages);
            stageBtnList.setPosition(CGPoint.ccp(0, 0));
            addChild(stageBtnList);
            CCSprite sprite;
            // Each button gets an animated copy on top. The menu item takes the taps, while this
            // sprite at the same spot plays frames 0 to 2 in 1 s, about 0.33 s each. It is added
            // after the menu, so it draws over the button.
            for (int i = 0; i < stages.length; i++)
            {
                sprite = CCSprite.sprite("stage" + (i + 1) + "_bg_0.png");
                sprite.setAnchorPoint(CGPoint.ccp(0, 1));
                sprite.setPosition(CGPoint.ccp(stagePositions[i][0], Util.touchYToPixel(stagePositions[i][1])));

                CCAnimation anim = CCAnimation.animation("stage" + (i + 1) + "_bg_0");
                for (int j = 0; j < 3; j++)
                {
                    anim.addFrame(String.format("stage" + (i + 1) + "_bg_%d.png", j));
                }
                CCAnimate actions = CCAnimate.action(1f, anim, true);
                sprite.runAction(CCRepeatForever.action(actions));
                addChild(sprite);
            }

            // The front signs come last so they draw over the animated islands.
            for (int i = 0; i < stages.length; i++)
            {
                if (signForeground[i])
                {
                    sprite = CCSprite.sprite("stage_sign_back.png"); // 위에 깔리는 표지판
                    sprite.setAnchorPoint(CGPoint.ccp(0, 1));
                    sprite.setPosition(CGPoint.ccp(signPositions[i][0], Util.touchYToPixel(signPositions[i][1])));
                    addChild(sprite);

                    // Front signs decide lock state with LiftingStage.isOpened, not with the score
                    // test used for the back sign above.
                    if (LiftingStage.isOpened(i))
                    {
                        sprite = CCSprite.sprite("stage_sign_" + (i + 1) + ".png");
                        sprite.setAnchorPoint(CGPoint.ccp(0, 1));
                        sprite.setPosition(CGPoint.ccp(signPositions[i][0], Util.touchYToPixel(signPositions[i][1])));
                        addChild(sprite);
                    }
                    else
                    {
                        sprite = CCSprite.sprite("stage_lock.png");
                        sprite.setAnchorPoint(CGPoint.ccp(0, 1));
                        sprite.setPosition(CGPoint.ccp(signPositions[i][0], Util.touchYToPixel(signPositions[i][1])));
                        addChild(sprite);
                    }
                }
            }
        }

        /**
         * Four clouds drift back and forth. Pairing each CCMoveBy with its reverse returns every
         * cloud to its start, so none drifts away over time.
         */
        private void spriteForeground()
        {
            CCSprite sprite;

            // //구름------------------
            sprite = CCSprite.sprite("stage_cloud1.png");
            sprite.setAnchorPoint(CGPoint.ccp(0, 1));
            sprite.setPosition(CGPoint.ccp(37, Util.touchYToPixel(77)));
            addChild(sprite);

            // Moves 100 px right in 2 s and back in 2 s, a 4 s loop.
            CCMoveBy move = CCMoveBy.action(2, CGPoint.ccp(100, 0));
            CCRepeatForever action_repeat = CCRepeatForever.action(CCSequence.actions(move, move.reverse()));

            sprite.runAction(action_repeat);

            // //구름------------------
            sprite = CCSprite.sprite("stage_cloud2.png");
            sprite.setAnchorPoint(CGPoint.ccp(0, 1));
            sprite.setPosition(CGPoint.ccp(318, Util.touchYToPixel(200)));
            addChild(sprite);

            // Moves 100 px each way in 5.1 s, a 10.2 s loop. The different durations keep the
            // clouds from moving together.
            move = CCMoveBy.action(5.1f, CGPoint.ccp(100, 0));
            action_repeat = CCRepeatForever.action(CCSequence.actions(move, move.reverse()));

            sprite.runAction(action_repeat);

            // //구름------------------
            sprite = CCSprite.sprite("stage_cloud3.png");
            sprite.setAnchorPoint(CGPoint.ccp(0, 1));
            sprite.setPosition(CGPoint.ccp(626, Util.touchYToPixel(57)));
            addChild(sprite);

            // A shorter sway of 50 px in 3.8 s each way.
            move = CCMoveBy.action(3.8f, CGPoint.ccp(50, 0));
            action_repeat = CCRepeatForever.action(CCSequence.actions(move, move.reverse()));

            sprite.runAction(action_repeat);

            // 구름------------------
            sprite = CCSprite.sprite("stage_cloud1.png");
            sprite.setAnchorPoint(CGPoint.ccp(0, 1));
            sprite.setPosition(CGPoint.ccp(400, Util.touchYToPixel(30)));
            addChild(sprite);

            // A second copy of the first cloud image, lower on screen, with a 2.6 s leg.
            move = CCMoveBy.action(2.6f, CGPoint.ccp(100, 0));
            action_repeat = CCRepeatForever.action(CCSequence.actions(move, move.reverse()));

            sprite.runAction(action_repeat);

        }

        /**
         * If the character already stands on stage 1, this opens its sub-stage view. Otherwise it
         * selects stage 1, resets subStage to 0, locks touch, and jumps the character there,
         * calling openSubStage when the jump lands. Touch comes back when the popup that opens is
         * closed, through that popup's onExit.
         */
        public void stage1BtnCallback(Object sender)
        {
            if (mainStage == 0)
                openSubStage();
            else
            {
                setIsTouchEnabled(false);
                mainStage = 0;
                subStage = 0;

                // Stopping first removes the idle bounce, so the jump does not fight another
                // action on the same sprite.
                character.stopAllActions();
                // CCJumpTo lands on the stage's spot in 1 s with five 20 px hops, then CCCallFunc
                // invokes openSubStage by name.
                character.runAction(CCSequence.actions(CCJumpTo.action(1, CGPoint.ccp(charPositions[mainStage][0], Util.touchYToPixel(charPositions[mainStage][1])), 20f, 5), CCCallFunc.action(this,
                        "openSubStage")));
            }
        }

        /**
         * Same flow as stage1BtnCallback, for main stage index 1.
         */
        public void stage2BtnCallback(Object sender)
        {
            if (mainStage == 1)
                openSubStage();
            else
            {
                setIsTouchEnabled(false);
                mainStage = 1;
                subStage = 0;

                character.stopAllActions();
                character.runAction(CCSequence.actions(CCJumpTo.action(1, CGPoint.ccp(charPositions[mainStage][0], Util.touchYToPixel(charPositions[mainStage][1])), 20f, 5), CCCallFunc.action(this,
                        "openSubStage")));

            }
        }

        /**
         * Same flow as stage1BtnCallback, for main stage index 2.
         */
        public void stage3BtnCallback(Object sender)
        {
            if (mainStage == 2)
                openSubStage();
            else
            {
                setIsTouchEnabled(false);
                mainStage = 2;
                subStage = 0;

                character.stopAllActions();
                character.runAction(CCSequence.actions(CCJumpTo.action(1, CGPoint.ccp(charPositions[mainStage][0], Util.touchYToPixel(charPositions[mainStage][1])), 20f, 5), CCCallFunc.action(this,
                        "openSubStage")));

            }
        }

        /**
         * Same flow as stage1BtnCallback, for main stage index 3.
         */
        public void stage4BtnCallback(Object sender)
        {
            if (mainStage == 3)
                openSubStage();
            else
            {
                setIsTouchEnabled(false);
                mainStage = 3;
                subStage = 0;

                character.stopAllActions();
                character.runAction(CCSequence.actions(CCJumpTo.action(1, CGPoint.ccp(charPositions[mainStage][0], Util.touchYToPixel(charPositions[mainStage][1])), 20f, 5), CCCallFunc.action(this,
                        "openSubStage")));
            }
        }

        /**
         * Same flow as stage1BtnCallback, for main stage index 4, the last row of charPositions.
         */
        public void stage5BtnCallback(Object sender)
        {
            if (mainStage == 4)
                openSubStage();
            else
            {
                setIsTouchEnabled(false);
                mainStage = 4;
                subStage = 0;

                character.stopAllActions();
                character.runAction(CCSequence.actions(CCJumpTo.action(1, CGPoint.ccp(charPositions[mainStage][0], Util.touchYToPixel(charPositions[mainStage][1])), 20f, 5), CCCallFunc.action(this,
                        "openSubStage")));
            }

        }

        public void openSubStage()
        {
            // The bounce replaces whatever the character was doing, so only one ever runs.
            character.stopAllActions();
            // A CCJumpBy with zero offset hops in place: five 20 px hops each second, repeated
            // forever.
            character.runAction(CCRepeatForever.action(CCJumpBy.action(1f, CGPoint.zero(), 20f, 5)));
            // When the first sub-stage's score is -1, the mission guide for this stage opens
            // instead of the sub-stage list. Both are added to the scene with their tag as
            // z-order, so they draw over the map.
            if (GameScore.getStageScore(mainStage, 0) == -1) {
				PopupLayer missionGuide = new MissionGuideLayer(mainStage);
				getParent().addChild(missionGuide, TAG_POPUP_LAYER, TAG_POPUP_LAYER);
			} else
				getParent().addChild(new StageLayer(), TAG_STAGE_LAYER, TAG_STAGE_LAYER);
        }

        /**
         * Shows the chosen character on the map and on the bottom bar. The first call creates the
         * sprite at the current stage's spot; later calls only swap its texture, so its position
         * stays. The layer must already be in the scene, and the bar must be under its tag.
         */
        public void setCharacter(int type)
        {
            if (this.character == null)
            {
                // Map sprites are named stage_char_<type>_0.png, which differs from the bar's
                // portrait name used in SelectBtnLayer.setCharacter.
                character = CCSprite.sprite("stage_char_" + type + "_0.png");
                character.setAnchorPoint(CGPoint.ccp(0, 1));
                character.setPosition(CGPoint.ccp(charPositions[mainStage][0], Util.touchYToPixel(charPositions[mainStage][1])));
                addChild(character);
            }
            else
                character.setTexture(CCTextureCache.sharedTextureCache().addImage("stage_char_" + type + "_0.png"));

            // Restarts the idle bounce in every case, replacing any jump still in progress.
            character.stopAllActions();
            character.runAction(CCRepeatForever.action(CCJumpBy.action(1f, CGPoint.zero(), 20f, 5)));
            ((SelectBtnLayer) getParent().getChildByTag(TAG_SELECTBTN_LAYER)).setCharacter(type);
        }
    }

    /**
     * Full-screen character picker. It stacks the swipe strip, the OK button, and the unlock and
     * buy buttons over a backdrop. OK saves the choice and destroys the layer. While it is in the
     * scene, PopupLayer sends touch changes to it instead of to the map.
     */
    private static class CharacterLayer extends CCLayer
    {
        /**
         * Both sublayers are made by field initializers, so they exist before the constructor body
         * adds them after the backdrop.
         */
        CharacterSelectLayer characterSelectLayer = new CharacterSelectLayer();
        CharacterButtonLayer characterButtonLayer = new CharacterButtonLayer();
        CCMenu btnCharacterLockList;

        CharacterLayer()
        {
            CCSprite popupbg = CCSprite.sprite("popup_bg.png");
            popupbg.setAnchorPoint(CGPoint.getZero());
            addChild(popupbg);

            addChild(characterSelectLayer);

            addChild(characterButtonLayer);

            // The unlock-all button shows only in the lite mode and not during first play, so it
            // cannot interrupt the tutorial.
            CCMenuItem btnCharacterLock = CCMenuItemImage.item("btn1_unlockall_off.png", "btn1_unlockall_off.png", this, "unLockAllBtnCallback");
            btnCharacterLock.setAnchorPoint(0, 1);
            btnCharacterLock.setPosition(10, Util.touchYToPixel(288));
            if (Util.FULL_VERSION_MODE)
                btnCharacterLock.setVisible(false);
            else
            {
                if (GameFirstPlayData.isFirstPlay())
                    btnCharacterLock.setVisible(false);
                else
                    btnCharacterLock.setVisible(true);
            }

            // The buy-full button starts hidden at the right side and shares one menu with the
            // unlock button.
            CCMenuItem btnCharacterLockKO = CCMenuItemImage.item("btn1_buyfull_off.png", "btn1_buyfull_off.png", this, "buyFullVersionBtnCallback");
            btnCharacterLockKO.setAnchorPoint(0, 1);
            btnCharacterLockKO.setPosition(600, Util.touchYToPixel(288));
            btnCharacterLockKO.setVisible(false);
            btnCharacterLockList = CCMenu.menu(btnCharacterLockKO, btnCharacterLock);
            btnCharacterLockList.setPosition(CGPoint.ccp(0, 0));
            addChild(btnCharacterLockList);
        }

        /**
         * Clearing children first removes CharacterButtonLayer while it is still linked to the
         * scene, and its onExit turns map touch back on. Then the picker detaches itself with
         * cleanup.
         */
        protected void destroy()
        {
            removeAllChildren(true);
            removeFromParentAndCleanup(true);

            Log.d("characterDestory", "characterDestory");
        }

        @Override
        public void onExit()
        {
            super.onExit();
            removeAllChildren(true);
        }

        /**
         * Called by PopupLayer when a popup opens or closes over the picker. It passes the state
         * to the buy and unlock menu, the swipe strip, and the OK layer.
         */
        @Override
        public void setIsTouchEnabled(boolean enabled)
        {
            Log.d("isTouch", "setIsTouchEnabled");

            super.setIsTouchEnabled(enabled);
            btnCharacterLockList.setIsTouchEnabled(enabled);

            characterSelectLayer.setIsTouchEnabled(enabled);

            characterButtonLayer.setIsTouchEnabled(enabled);
        }

        /**
         * Opens the unlock popup at z 6, above this picker at z 3. PopupLayer.onEnter finds the
         * picker under its tag and locks only the picker.
         */
        public void unLockAllBtnCallback(Object sender)
        {
            Log.d("Charlockallcallback", "unLockAllBtnCallback");

            FlurryAgent.logEvent("BTN_UNLOCK_ALL");

            getParent().addChild(new UnlockAllPopUp(), TAG_UNLOCKALL_LAYER, TAG_UNLOCKALL_LAYER);
        }

        /**
         * Pauses the director, then opens the full version's store page with ACTION_VIEW.
         * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
         * context, not from an activity.
         */
        public void buyFullVersionBtnCallback(Object sender)
        {
            Log.d("DEBUG", "buyFullVersionBtnCallback");

            FlurryAgent.logEvent("BTN_BUY_FULL_VERSION");

            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.brinoTro.google.curlingCuties");

            CCDirector.sharedDirector().pause();

            Intent i = new Intent(android.content.Intent.ACTION_VIEW, uri);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CCDirector.sharedDirector().getActivity().getApplicationContext().startActivity(i);
        }

        /**
         * Bottom-centre OK button of the picker. While this layer is in the scene, onEnter and
         * onExit keep the map beneath locked.
         */
        private static class CharacterButtonLayer extends CCLayer
        {
            CCMenuItem characterOkBtn;

            CCMenu btnList;

            CharacterButtonLayer()
            {
                // Runs before btnList exists, which is why the override below checks it for null.
                this.setIsTouchEnabled(true);
                // The third image is shown while the item is disabled, as CharacterSelectLayer
                // does for a character that is still locked.
                characterOkBtn = CCMenuItemImage.item("stage_ok.png", "stage_ok.png", "stage_ok_off.png", this,
                        "characterOkBtnCallback");
                characterOkBtn.setAnchorPoint(0.5f, 0);
                // During first play OK starts hidden. Closing SkillTutorialPopUp makes it visible,
                // so the player must go through the skill tutorial first.
                if (GameFirstPlayData.isFirstPlay())
                    characterOkBtn.setVisible(false);
                else
                    characterOkBtn.setVisible(true);

                btnList = CCMenu.menu(characterOkBtn);
                btnList.setAnchorPoint(CGPoint.getZero());
                // With anchor (0.5,0) on the item and the menu at half the screen width, the
                // button sits centred on the bottom edge.
                btnList.setPosition(CGPoint.ccp(Util.getScreenWidth() / 2, 0));
                addChild(btnList);

            }

            /**
             * Two parent hops go from this layer through CharacterLayer to the scene. The chosen
             * index is saved to GameInfo and then shown on the map before the picker removes
             * itself.
             */
            public void characterOkBtnCallback(Object sender)
            {
                CharacterLayer characterLayer = ((CharacterLayer) getParent().getParent().getChildByTag(TAG_CHARACTER_LAYER));

                GameInfo.setCharacterType(characterLayer.characterSelectLayer.getCurrent());

                BackgroundLayer backgroundLayer = ((BackgroundLayer) getParent().getParent().getChildByTag(TAG_BACKGROUND_LAYER));

                backgroundLayer.setCharacter(characterLayer.characterSelectLayer.getCurrent());

                characterLayer.destroy();
            }

            @Override
            public void setIsTouchEnabled(boolean enabled)
            {
                super.setIsTouchEnabled(enabled);

                if (btnList != null)
                    btnList.setIsTouchEnabled(enabled);
            }

            /**
             * Locks the map while the picker is up; the scene is two parents away.
             */
            @Override
            public void onEnter()
            {
                super.onEnter();

                ((BackgroundLayer) (getParent().getParent().getChildByTag(TAG_BACKGROUND_LAYER))).setIsTouchEnabled(false);
            }

            /**
             * Unlocks the map again when the picker goes away, for example through
             * CharacterLayer.destroy.
             */
            @Override
            public void onExit()
            {
                super.onExit();

                ((BackgroundLayer) (getParent().getParent().getChildByTag(TAG_BACKGROUND_LAYER))).setIsTouchEnabled(true);
            }

        }

        /**
         * A horizontal strip of five character cards spaced (screen width - 200) apart. The layer
         * itself moves so the current card sits at DEFAULT_X. Dragging moves the strip with the
         * finger, and releasing snaps it to the previous, same or next card.
         */
        private static class CharacterSelectLayer extends CCLayer
        {
            /**
             * X where the current touch began; ccTouchesEnded compares it with the release point
             * to decide a swipe.
             */
            private float touchStartX;
            /**
             * Finger x at the last move event, used to turn each move into a delta.
             */
            private float touchBeforeX;

            /**
             * Sizes the card arrays and bounds current to 0..4 when swiping.
             */
            private int MAX_CHARACTERS = 5;
            private CCSprite[] characters = new CCSprite[MAX_CHARACTERS];
            private CCSprite[] characterInfo = new CCSprite[MAX_CHARACTERS];
            private CCMenuItemToggle[] characterSkillBtn = new CCMenuItemToggle[MAX_CHARACTERS];

            /**
             * Top-left of card 0 in layer coordinates, with y in top-down touch units.
             */
            private float DEFAULT_X = 150;
            private float DEFAULT_Y = 112;
            /**
             * Index of the card shown. ccTouchesEnded and onEnter set it, and getCurrent reports
             * it to the OK button.
             */
            private int current = 0;
            CCMenu btnList;
            CCSprite tutorialHand;

            CharacterSelectLayer()
            {
                this.setIsTouchEnabled(true);
                for (int i = 0; i < MAX_CHARACTERS; i++)
                {
                    characters[i] = CCSprite.sprite("character_bg_" + i + ".png");
                    characters[i].setAnchorPoint(CGPoint.ccp(0, 1));
                    // Cards are spaced one width minus 200 apart. With an 800 px screen, card i
                    // sits at 150 + 600·i: 150, 750, 1350 and so on.
                    characters[i].setPosition(CGPoint.ccp(DEFAULT_X + (Util.getScreenWidth() - 200) * i, Util.touchYToPixel(DEFAULT_Y)));
                    addChild(characters[i]);
                    // In the full version every card gets its info panel, a portrait (skipped for
                    // card 0) and a skill toggle, with no score checks.
                    if (Util.FULL_VERSION_MODE)
                    {
                        {
                            characterInfo[i] = CCSprite.sprite("character_info_" + i + "_on.png");
                        }
                        characterInfo[i].setAnchorPoint(CGPoint.ccp(0, 1));
                        characterInfo[i].setPosition(CGPoint.ccp(385 + ((Util.getScreenWidth() - 200) * i), Util.touchYToPixel(DEFAULT_Y)));
                        addChild(characterInfo[i]);

                        {
                            CCMenuItemImage skillClose = CCMenuItemImage.item("character_skill_close.png", "character_skill_close.png", this, null);
                            CCMenuItemImage skillBtn = CCMenuItemImage.item("character_skill_btn.png", "character_skill_btn.png", this, null);
                            // Card 0 gets no extra portrait sprite here; every other card gets
                            // character_<i>_1.png over its background.
                            if (i > 0)
                            {
                                CCSprite characterSprite = CCSprite.sprite("character_" + i + "_1.png");
                                characterSprite.setAnchorPoint(CGPoint.ccp(0, 1));
                                characterSprite.setPosition(CGPoint.ccp(DEFAULT_X + (Util.getScreenWidth() - 200) * i, Util.touchYToPixel(DEFAULT_Y)));
                                addChild(characterSprite);
                            }

                            // Toggle entry 0 is the skill button and entry 1 the close image. The
                            // selector is built as "characterSkillBtnCallback" + i, which matches
                            // the five callbacks below.
                            characterSkillBtn[i] = CCMenuItemToggle.item(this, "characterSkillBtnCallback" + i, skillBtn, skillClose);
                            characterSkillBtn[i].setAnchorPoint(0, 1);
                            characterSkillBtn[i].setPosition(CGPoint.ccp(597 + (Util.getScreenWidth() - 200) * i, Util.touchYToPixel(92)));
                        }
                    }
                    else
                    {
                        // In the lite mode the info panel is placed at the same x offset, 385 plus
                        // the card spacing, as in the full version.
                        if (GameScore.getStageScore(i, 0) >= 0)
                        {
                            characterInfo[i] = CCSprite.sprite("character_info_" + i + "_on.png");
                        }
                        else
                        {
                            characterInfo[i] = CCSprite.sprite("character_info_" + i + "_on.png");
                        }
                        characterInfo[i].setAnchorPoint(CGPoint.ccp(0, 1));
                        characterInfo[i].setPosition(CGPoint.ccp(385 + ((Util.getScreenWidth() - 200) * i), Util.touchYToPixel(DEFAULT_Y)));
                        addChild(characterInfo[i]);

                        {
                            CCMenuItemImage skillClose = CCMenuItemImage.item("character_skill_close.png", "character_skill_close.png", this, null);
                            CCMenuItemImage skillBtn = CCMenuItemImage.item("character_skill_btn.png", "character_skill_btn.png", this, null);

                            // With a first-sub-stage score of 0 or more for stage i, card 0 gets
                            // no portrait. With a negative score every card, including card 0,
                            // gets one. Both paths build the same skill toggle.
                            if (GameScore.getStageScore(i, 0) >= 0)
                            {
                                if (i > 0)
                                {
                                    CCSprite characterSprite = CCSprite.sprite("character_" + i + "_1.png");
                                    characterSprite.setAnchorPoint(CGPoint.ccp(0, 1));
                                    characterSprite.setPosition(CGPoint.ccp(DEFAULT_X + (Util.getScreenWidth() - 200) * i, Util.touchYToPixel(DEFAULT_Y)));
                                    addChild(characterSprite);
                                }

                                characterSkillBtn[i] = CCMenuItemToggle.item(this, "characterSkillBtnCallback" + i, skillBtn, skillClose);
                            }
                            else
                            {
                                CCSprite characterSprite = CCSprite.sprite("character_" + i + "_1.png");
                                characterSprite.setAnchorPoint(CGPoint.ccp(0, 1));
                                characterSprite.setPosition(CGPoint.ccp(DEFAULT_X + (Util.getScreenWidth() - 200) * i, Util.touchYToPixel(DEFAULT_Y)));
                                addChild(characterSprite);

                                characterSkillBtn[i] = CCMenuItemToggle.item(this, "characterSkillBtnCallback" + i, skillBtn, skillClose);
                            }
                            characterSkillBtn[i].setAnchorPoint(0, 1);
                            characterSkillBtn[i].setPosition(CGPoint.ccp(597 + (Util.getScreenWidth() - 200) * i, Util.touchYToPixel(92)));
                        }
                    }
                }
                // Both branches fill all five toggles, so the menu gets no null item.
                btnList = CCMenu.menu(characterSkillBtn);
                btnList.setPosition(CGPoint.ccp(0, 0));
                addChild(btnList);

                // Starts on the saved character. Shifting the layer left by spacing·current puts
                // that card at DEFAULT_X: with current 2 and spacing 600, x = -1200 and the card
                // sits at 1350 - 1200 = 150.
                current = GameInfo.getCharacterType();
                setPosition(CGPoint.ccp(-(Util.getScreenWidth() - 200) * current, getPosition().y));
            }

            /**
             * Read by the OK callback to learn which card to save and show.
             */
            public int getCurrent()
            {
                return this.current;
            }

            /**
             * May run before btnList is built, as it does from the constructor, hence the null
             * check.
             */
            @Override
            public void setIsTouchEnabled(boolean enabled)
            {
                super.setIsTouchEnabled(enabled);

                if (btnList != null)
                    btnList.setIsTouchEnabled(enabled);
            }

            @Override
            public void onEnter()
            {
                super.onEnter();

                // Re-reads the saved choice on entry, because the picker is built new each time it
                // opens.
                current = GameInfo.getCharacterType();

                // On entry OK is enabled as a swipe in ccTouchesEnded would: in the full version, or
                // for an unlocked character.
                if (!Util.FULL_VERSION_MODE && GameScore.getStageScore(current, 0) < 0)
                    ((CharacterLayer) getParent()).characterButtonLayer.characterOkBtn.setIsEnabled(false);
                else
                    ((CharacterLayer) getParent()).characterButtonLayer.characterOkBtn.setIsEnabled(true);

                // Slides to the current card in 0.5 s. This runs alongside the tutorial below and
                // ends before the tutorial's first move starts.
                CCMoveTo actionTo = CCMoveTo.action(0.5f, CGPoint.ccp(-(Util.getScreenWidth() - 200) * this.current, 0));
                runAction(actionTo);

                // First-play tour: wait 0.5 s, scroll over 2.1 s to x = -(card width × 5), pause
                // 0.4 s, scroll back to the current card over 2.1 s, wait 0.5 s, then point at a
                // skill button. That is 5.6 s in all.
                if (GameFirstPlayData.isFirstPlay())
                {
                    CCFiniteTimeAction actionsTuto = CCSequence.actions(CCDelayTime.action(0.5f), CCMoveTo.action(2.1f, CGPoint.ccp(-characters[0].getContentSizeRef().width * MAX_CHARACTERS, 0)),
                            CCDelayTime.action(0.4f), CCMoveTo.action(2.1f, CGPoint.ccp(-(Util.getScreenWidth() - 200) * this.current, 0)), CCDelayTime.action(0.5f),
                            CCCallFunc.action(this, "callbackTrySkill"));
                    runAction(actionsTuto);
                }
            }

            /**
             * Adds the tutorial hand as a child of the strip, in layer coordinates, so it scrolls
             * with the cards.
             */
            public void callbackTrySkill()
            {
                tutorialHand = CCSprite.sprite("tutorial_control_hand.png");
                tutorialHand.setAnchorPoint(0, 1);
                tutorialHand.setPosition(CGPoint.ccp(660, Util.touchYToPixel(160)));
                addChild(tutorialHand);

                // The hand bobs between (660,160) and (640,140) every 0.2 s each way, a 0.4 s
                // cycle.
                tutorialHand.runAction(CCRepeatForever.action(CCSequence.actions(CCMoveTo.action(0.2f, CGPoint.ccp(640, Util.touchYToPixel(140))), CCMoveTo.action(0.2f,
                        CGPoint.ccp(660, Util.touchYToPixel(160))))));
            }

            /**
             * The five skill callbacks are bound by name, one per toggle. Each logs the tap and
             * flips its own card between info and skill text.
             */
            public void characterSkillBtnCallback0(Object sender)
            {
                FlurryAgent.logEvent("BTN_SKILL_INFO");

                toggleSkillInfo(0);
            }

            public void characterSkillBtnCallback1(Object sender)
            {
                FlurryAgent.logEvent("BTN_SKILL_INFO");

                toggleSkillInfo(1);
            }

            public void characterSkillBtnCallback2(Object sender)
            {
                FlurryAgent.logEvent("BTN_SKILL_INFO");

                toggleSkillInfo(2);
            }

            public void characterSkillBtnCallback3(Object sender)
            {
                FlurryAgent.logEvent("BTN_SKILL_INFO");

                toggleSkillInfo(3);
            }

            public void characterSkillBtnCallback4(Object sender)
            {
                FlurryAgent.logEvent("BTN_SKILL_INFO");

                toggleSkillInfo(4);
            }

            /**
             * The toggle has already changed its selected index by the time its callback runs.
             * Index 1 shows the close image, so the panel switches to the skill text; index 0
             * switches back to the info image.
             */
            private void toggleSkillInfo(int i)
            {
                // Both textures come from the shared texture cache, which loads each file once and
                // reuses it after that.
                if (characterSkillBtn[i].selectedIndex() == 1)
                    characterInfo[i].setTexture(CCTextureCache.sharedTextureCache().addImage("character_skill_" + i + ".png"));
                else
                    characterInfo[i].setTexture(CCTextureCache.sharedTextureCache().addImage("character_info_" + i + "_on.png"));

                // On first play the tutorial hand, once it is there, is stopped and hidden, and the
                // skill tutorial popup opens 0.5 s later.
                if (GameFirstPlayData.isFirstPlay())
                {
                    if (tutorialHand != null)
                    {
                        tutorialHand.stopAllActions();
                        tutorialHand.setVisible(false);
                    }

                    CCFiniteTimeAction actionsTuto = CCSequence.actions(CCDelayTime.action(0.5f), CCCallFunc.action(this, "callbackSkillTutorialPopup"));
                    runAction(actionsTuto);
                }
            }

            /**
             * Opens the skill tutorial in the scene, two parents up, at z 6 above the picker. It
             * is then the picker that PopupLayer locks.
             */
            public void callbackSkillTutorialPopup()
            {
                PopupLayer skillTutorialPopup = new SkillTutorialPopUp();
                getParent().getParent().addChild(skillTutorialPopup, TAG_UNLOCKALL_LAYER, TAG_UNLOCKALL_LAYER);
            }

            /**
             * Both start and previous x are set here, so the first move delta is measured from the
             * touch-down point.
             */
            @Override
            public boolean ccTouchesBegan(MotionEvent event)
            {
                float x = event.getX();
                touchStartX = x;
                touchBeforeX = x;

                return super.ccTouchesBegan(event);
            }

            /**
             * Moves the strip by the finger's step. If the layer is at -600 and the finger goes
             * from 400 to 380, the new x is -600 + 380 - 400 = -620.
             */
            @Override
            public boolean ccTouchesMoved(MotionEvent event)
            {
                float x = event.getX() + getPosition().x;
                setPosition(x - touchBeforeX, getPosition().y);
                touchBeforeX = event.getX();

                return super.ccTouchesMoved(event);
            }

            /**
             * A release more than 50 px right of the start goes to the previous card, and more
             * than 50 px left goes to the next, within 0..4. A shorter drag snaps back to the
             * current card. From 400 to 320: 350 > 320, so current goes up by one.
             */
            @Override
            public boolean ccTouchesEnded(MotionEvent event)
            {
                if (touchStartX + 50 < event.getX() && current > 0)
                    current--;
                else if (touchStartX - 50 > event.getX() && current < MAX_CHARACTERS - 1)
                    current++;

                // In the full version OK is always enabled for the card shown.
                if (Util.FULL_VERSION_MODE)
                {
                    ((CharacterLayer) getParent()).characterButtonLayer.characterOkBtn.setIsEnabled(true);
                    CCMoveTo actionTo = CCMoveTo.action(0.5f, CGPoint.ccp(-(Util.getScreenWidth() - 200) * this.current, 0));
                    runAction(actionTo);

                    return super.ccTouchesEnded(event);
                }
                else
                {
                    // In the lite mode character i can be confirmed only when main stage i's first
                    // sub-stage score is 0 or more; otherwise OK shows its disabled image.
                    if (GameScore.getStageScore(current, 0) >= 0)
                        ((CharacterLayer) getParent()).characterButtonLayer.characterOkBtn.setIsEnabled(true);
                    else
                        ((CharacterLayer) getParent()).characterButtonLayer.characterOkBtn.setIsEnabled(false);

                    CCMoveTo actionTo = CCMoveTo.action(0.5f, CGPoint.ccp(-(Util.getScreenWidth() - 200) * this.current, 0));
                    runAction(actionTo);

                    return super.ccTouchesEnded(event);
                }
            }
        }
    }

    /**
     * Popup shown in place of the sub-stage list when a stage's first sub-stage has never been
     * scored. It shows the mission frame, its title and that stage's lock image, plus OK and the
     * unlock buttons.
     */
    private static class MissionGuideLayer extends PopupLayer
    {
        CCMenu btnList;
        CCMenu okMenu;

        public MissionGuideLayer(int mainStage)
        {
            CCSprite guideSprite = CCSprite.sprite("mission_stage_guide_bg.png");
            guideSprite.setPosition(CGPoint.ccp(Util.getScreenWidth() / 2, Util.getScreenHeight() / 2));
            addChild(guideSprite);

            CCSprite guideTitle = CCSprite.sprite("mission_title.png");
            // The title is a child of the frame, so this position is in frame units: centred on
            // the frame's top edge.
            guideTitle.setPosition(guideSprite.getContentSize().width / 2, guideSprite.getContentSize().height);
            guideSprite.addChild(guideTitle);

            // The image is picked by main stage, one-based: index 0 shows lock_stage_1.png.
            CCSprite guideStage = CCSprite.sprite("lock_stage_" + (mainStage + 1) + ".png");
            guideStage.setAnchorPoint(0, 1);
            guideStage.setPosition(206, Util.touchYToPixel(128));
            addChild(guideStage);
            // PopupLayer's constructor does not call initMenu, so each subclass calls it itself.
            initMenu();
        }

        /**
         * Builds the OK menu and the unlock and buy menu. Both fields are set here and are used by
         * setIsTouchEnabled and setVisible.
         */
        @Override
        protected void initMenu()
        {
            CCMenuItemImage okSprite = CCMenuItemImage.item("stage_ok.png", "stage_ok.png", this, "stageOkBtnCallback");
            okSprite.setAnchorPoint(0.5f, 1);

            okMenu = CCMenu.menu(okSprite);
            okMenu.setAnchorPoint(0.5f, 1);
            okMenu.setPosition(CGPoint.ccp(Util.getScreenWidth() / 2, Util.touchYToPixel(295)));
            addChild(okMenu);

            // The unlock-all button shows only in the lite mode.
            CCMenuItem btnLock = CCMenuItemImage.item("btn1_unlockall_off.png", "btn1_unlockall_off.png", this, "unLockAllBtnCallback");
            btnLock.setAnchorPoint(0, 1);
            btnLock.setPosition(10, Util.touchYToPixel(288));
            if (Util.FULL_VERSION_MODE)
                btnLock.setVisible(false);
            else
                btnLock.setVisible(true);

            // The buy-full button starts hidden, at the same spot as in the picker.
            CCMenuItem btnLockKO = CCMenuItemImage.item("btn1_buyfull_off.png", "btn1_buyfull_off.png", this, "buyFullVersionBtnCallback");
            btnLockKO.setAnchorPoint(0, 1);
            btnLockKO.setPosition(600, Util.touchYToPixel(288));
            btnLockKO.setVisible(false);

            btnList = CCMenu.menu(btnLockKO, btnLock);
            btnList.setPosition(CGPoint.ccp(0, 0));
            addChild(btnList);
        }

        /**
         * Both menus come from initMenu, so it must have run before this is called.
         */
        @Override
        public void setIsTouchEnabled(boolean enabled)
        {
            Log.d("MissionTouch", "setIsTouchEnabled");

            super.setIsTouchEnabled(enabled);
            btnList.setIsTouchEnabled(enabled);
            okMenu.setIsTouchEnabled(enabled);

        }

        /**
         * Hiding also turns off both menus, so the hidden guide cannot take taps; showing turns
         * them back on.
         */
        @Override
        public void setVisible(boolean visible)
        {
            super.setVisible(visible);
            okMenu.setIsTouchEnabled(visible);
            btnList.setIsTouchEnabled(visible);
        }

        /**
         * Opens the unlock popup at z 6, above this guide at z 5.
         */
        public void unLockAllBtnCallback(Object sender)
        {
            Log.d("stagelockallcallback", "unLockAllBtnCallback");

            FlurryAgent.logEvent("BTN_UNLOCK_ALL");

            // The guide then hides itself under the unlock popup.
            getParent().addChild(new UnlockAllPopUp(), TAG_UNLOCKALL_LAYER, TAG_UNLOCKALL_LAYER);

            setVisible(false);

        }
		
        /**
         * Same store-page flow as the picker's buy button: pause the director, then launch
         * ACTION_VIEW in a new task.
         */
        public void buyFullVersionBtnCallback(Object sender)
        {
            Log.d("DEBUG", "buyFullVersionBtnCallback");

            FlurryAgent.logEvent("BTN_BUY_FULL_VERSION");

            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.brinoTro.google.curlingCuties");

            CCDirector.sharedDirector().pause();

            Intent i = new Intent(android.content.Intent.ACTION_VIEW, uri);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CCDirector.sharedDirector().getActivity().getApplicationContext().startActivity(i);
        }
		
        /**
         * Closes the guide and returns to the map; the sub-stage list does not open for this
         * stage. The guide's onExit turns touch back on below.
         */
        public void stageOkBtnCallback(Object sender)
        {
            destroy();
        }
    }

    /**
     * Base of the modal popups. It gives a full-screen backdrop, locks the layers beneath while
     * entered, and offers a shared destroy. Subclasses must be added straight to the scene,
     * because onEnter and onExit look up siblings through getParent.
     */
    public static abstract class PopupLayer extends CCLayer 
    {
		/**
		 * One flag shared by all popups: set on any popup's enter and cleared on any popup's exit.
		 */
		private static boolean isPopup = false; 		// 터치 관리
		
        public PopupLayer()
        {
            // The backdrop is added first, so every child a subclass adds draws over it.
            CCSprite popupbg = CCSprite.sprite("popup_bg.png");
            popupbg.setAnchorPoint(CGPoint.zero());
            addChild(popupbg);

        }

        /**
         * Subclasses build their buttons here and call it themselves.
         */
        protected abstract void initMenu();

        /**
         * Removes the content, then detaches the popup with cleanup. Detaching runs onExit, which
         * turns touch back on below.
         */
        protected void destroy()
        {
            removeAllChildren(true);
            removeFromParentAndCleanup(true);
        }
		
		/**
		 * Reports the shared flag.
		 */
		public static boolean isPopup() {
			return isPopup;
		}
        /**
         * When the picker is in the scene, only the picker is locked. Otherwise the map and the
         * bottom bar are locked. The map's own setIsTouchEnabled also reaches the bar, so the bar
         * is set twice.
         */
        @Override
        public void onEnter()
        {
            super.onEnter();
            isPopup = true;
            Log.d("popup", "onEnter");
            
            if (getParent().getChildByTag(TAG_CHARACTER_LAYER) == null )
            {
	            ((BackgroundLayer) getParent().getChildByTag(TAG_BACKGROUND_LAYER)).setIsTouchEnabled(false);   
	            ((SelectBtnLayer) getParent().getChildByTag(TAG_SELECTBTN_LAYER)).setIsTouchEnabled(false);
            }
       
            if (getParent().getChildByTag(TAG_CHARACTER_LAYER) != null )
            	((CharacterLayer) getParent().getChildByTag(TAG_CHARACTER_LAYER)).setIsTouchEnabled(false);
        }

        /**
         * Mirrors onEnter, turning touch back on for the same layers. Then it empties the popup,
         * so a popup removed without destroy also drops its children.
         */
        @Override
        public void onExit()
        {
            super.onExit();
            isPopup = false;
            Log.d("popup", "exit");
            
            if (getParent().getChildByTag(TAG_CHARACTER_LAYER) == null )
            {
	            ((BackgroundLayer) getParent().getChildByTag(TAG_BACKGROUND_LAYER)).setIsTouchEnabled(true);
	            ((SelectBtnLayer) getParent().getChildByTag(TAG_SELECTBTN_LAYER)).setIsTouchEnabled(true);   
            }
            
            if (getParent().getChildByTag(TAG_CHARACTER_LAYER) != null )
            	((CharacterLayer) getParent().getChildByTag(TAG_CHARACTER_LAYER)).setIsTouchEnabled(true);

            removeAllChildren(true);
        }

    }

    /**
     * Bottom bar with the back and character buttons, which slide in and out with the touch state,
     * plus the earn-points or unlock-now button and the unlock-all button. It also takes the
     * device back key.
     */
    private static class SelectBtnLayer extends CCLayer
    {
        CCSprite stage_char;
        CCMenu charBtn;
        CCMenu btnList;

        public SelectBtnLayer()
        {
            // Key events are needed for the back-key handler in ccKeyUp.
            this.setIsKeyEnabled(true);

            CCMenuItem stageBackBtn = CCMenuItemImage.item("stage_back.png", "stage_back.png", this, "stageBackBtnCallback");
            stageBackBtn.setAnchorPoint(0, 0);
            stageBackBtn.setPosition(CGPoint.ccp(0, 0));

            // The character button sits 120 px right of the back button; both are anchored
            // bottom-left.
            CCMenuItem stageCharBtn = CCMenuItemImage.item("stage_char.png", "stage_char.png", this, "charBtnCallback");
            stageCharBtn.setAnchorPoint(0, 0);
            stageCharBtn.setPosition(CGPoint.ccp(120, 0));
            // The portrait is a child of the button at z 1, so it draws over the button image.
            // setCharacter swaps its texture.
            stage_char = CCSprite.sprite("stage_char0.png");
            stage_char.setAnchorPoint(0, 0);
            stage_char.setPosition(0, 0);
            stageCharBtn.addChild(stage_char, 1);

            charBtn = CCMenu.menu(stageBackBtn, stageCharBtn);
            charBtn.setPriority(1);
            // The menu starts 120 px below the screen. setIsTouchEnabled(true) slides it up to y =
            // 0 in 0.5 s.
            charBtn.setPosition(CGPoint.ccp(0, -120));
            addChild(charBtn);

            CCMenuItem btn_earnPoint = CCMenuItemImage.item("btn_earnpoint_off.png", "btn_earnpoint_off.png", this, "earnPointsBtnCallback");
            btn_earnPoint.setAnchorPoint(0, 1);
            btn_earnPoint.setPosition(CGPoint.ccp(0, Util.touchYToPixel(202)));
            // In the lite mode the first item is replaced: with 100 points or more it shows the
            // unlock-now image, and otherwise the earn-points image. Both use the same callback
            // and position.
            if (Util.FULL_VERSION_MODE)
                btn_earnPoint.setVisible(false);
            else
            {
                if (TapJoyPoint.TAPJOY_POINTS >= 100)
                {
                    btn_earnPoint = CCMenuItemImage.item("btn_unlocknow_off.png", "btn_unlocknow_off.png", this, "earnPointsBtnCallback");
                    btn_earnPoint.setAnchorPoint(0, 1);
                    btn_earnPoint.setPosition(CGPoint.ccp(0, Util.touchYToPixel(202)));
                }
                else
                {
                    btn_earnPoint = CCMenuItemImage.item("btn_earnpoint_off.png", "btn_earnpoint_off.png", this, "earnPointsBtnCallback");
                    btn_earnPoint.setAnchorPoint(0, 1);
                    btn_earnPoint.setPosition(CGPoint.ccp(0, Util.touchYToPixel(202)));
                }
            }

            // Anchor (1,0) at x 800 puts the button's right edge at 800 and its bottom 20 px below
            // y = 0.
            CCMenuItem btnLock = CCMenuItemImage.item("btn_unlockall_off.png", "btn_unlockall_off.png", this, "unLockAllBtnCallback");
            btnLock.setAnchorPoint(1, 0);
            btnLock.setPosition(800, -20);
            
            
            if (Util.FULL_VERSION_MODE)
                btnLock.setVisible(false);
            else
                btnLock.setVisible(true);
            
            
            // The buy-full button uses the same corner and starts hidden.
            CCMenuItem btnLockKO = CCMenuItemImage.item("btn_buyfullv_off.png", "btn_buyfullv_off.png", this, "buyFullVersionBtnCallback");
            btnLockKO.setAnchorPoint(1, 0);
            btnLockKO.setPosition(800, -20);
            btnLockKO.setVisible(false);

            // A single menu, so one setIsTouchEnabled call reaches all three buttons.
            btnList = CCMenu.menu(btn_earnPoint, btnLockKO, btnLock);
            btnList.setPosition(CGPoint.ccp(0, 0));
            addChild(btnList);

        }

        /**
         * With 100 points or more, this switches to the full version, saves it and rebuilds the
         * scene under the new mode. Below 100 it opens the Tapjoy offer wall.
         */
        public void earnPointsBtnCallback(Object sender)
        {
            if (TapJoyPoint.TAPJOY_POINTS >= 100)
            {
                FlurryAgent.logEvent("BTN_UNLOCK_NOW");

                Util.setFullVersionTag("stageScene", true);
				GameFullVersion.saveData();
                CCDirector.sharedDirector().replaceScene(StageScene.getScene());
            }
            else
            {
                FlurryAgent.logEvent("BTN_EARN_POINTS");

                TapjoyConnect.getTapjoyConnectInstance().showOffers();
            }
        }

        /**
         * This path adds the unlock popup at z 5, under TAG_POPUP_LAYER, while the picker and the
         * guide use tag 6.
         */
        public void unLockAllBtnCallback(Object sender)
        {
            Log.d("popup", "unLockAllBtnCallback");

            FlurryAgent.logEvent("BTN_UNLOCK_ALL");

            getParent().addChild(new UnlockAllPopUp(), TAG_POPUP_LAYER, TAG_POPUP_LAYER);
        }

        /**
         * Same store-page launch as the other buy buttons.
         */
        public void buyFullVersionBtnCallback(Object sender)
        {
            Log.d("DEBUG", "buyFullVersionBtnCallback");

            FlurryAgent.logEvent("BTN_BUY_FULL_VERSION");

            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.brinoTro.google.curlingCuties");

            CCDirector.sharedDirector().pause();

            Intent i = new Intent(android.content.Intent.ACTION_VIEW, uri);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CCDirector.sharedDirector().getActivity().getApplicationContext().startActivity(i);

        }



        /**
         * Clearing the played flag makes the next getScene open the character picker first, before
         * going back to the main scene.
         */
        public void stageBackBtnCallback(Object sender)
        {
            GameInfo.setPlayed(false);
            CCDirector.sharedDirector().replaceScene(MainScene.getScene());
        }

        /**
         * Each tap builds a new picker. Its OK layer's onEnter locks the map.
         */
        public void charBtnCallback(Object sender)
        {
            FlurryAgent.logEvent("BTN_STAGESELECT_ SWITCH_CHR");

            getParent().addChild(new CharacterLayer(), TAG_CHARACTER_LAYER, TAG_CHARACTER_LAYER);
        }

        /**
         * Bar portraits are named stage_char<type>.png, with no underscore before the type.
         */
        public void setCharacter(int type)
        {
            stage_char.setTexture(CCTextureCache.sharedTextureCache().addImage("stage_char" + type + ".png"));
        }

        @Override
        public void onExit()
        {
            super.onExit();
            removeAllChildren(true);
        }

        /**
         * The bar slides in over 0.5 s when enabled and drops 120 px out of view when disabled, so
         * the buttons show only while they accept touches.
         */
        @Override
        public void setIsTouchEnabled(boolean enabled)
        {
            super.setIsTouchEnabled(enabled);
            Log.d("characterBtnSelect","characterBtnSelect");
            
            if (enabled)
            	charBtn.runAction(CCMoveTo.action(0.5f, CGPoint.ccp(0, 0)));
            else
            	charBtn.runAction(CCMoveTo.action(0.5f, CGPoint.ccp(0, -120)));
            
            charBtn.setIsTouchEnabled(enabled);
            btnList.setIsTouchEnabled(enabled);
        }

        /**
         * The device back key acts like the back button and returns true, so the event is
         * consumed.
         */
        @Override
        public boolean ccKeyUp(int keyCode, KeyEvent event)
        {
            if (KeyEvent.KEYCODE_BACK == keyCode)
            {
                stageBackBtnCallback(null);
                return true;
            }
            return false;
        }
    }

    /**
     * First-play tutorial shown from the picker after a skill toggle. Its close button ends
     * first-play mode, saves that, and shows the picker's OK button.
     */
    private static class SkillTutorialPopUp extends PopupLayer
    {

        SkillTutorialPopUp()
        {
            CCSprite bg = CCSprite.sprite("tutorial-improvement-A.png");
            bg.setAnchorPoint(0, 0);
            bg.setPosition(0, 0);
            addChild(bg);

            // The close button is centred on (693, 430 in touch units) over the tutorial image.
            CCMenuItem stageBackBtn = CCMenuItemImage.item("popup_quit_no.png", "popup_quit_no.png", this, "stageBackBtnCallback");
            stageBackBtn.setAnchorPoint(0.5f, 0.5f);
            stageBackBtn.setPosition(693, Util.touchYToPixel(430));
            CCMenu btnList = CCMenu.menu(stageBackBtn);
            btnList.setPosition(CGPoint.ccp(0, 0));
            addChild(btnList);
        }

        /**
         * Its only button is built in the constructor, so nothing is left for initMenu.
         */
        @Override
        protected void initMenu()
        {
        }

        /**
         * The picker must still be in the scene under its tag, because its OK button is made
         * visible here. Clearing the first-play flag first means later pickers show OK and the
         * unlock button at once.
         */
        public void stageBackBtnCallback(Object sender)
        {
            GameFirstPlayData.setFirstPlayTag(false);
            GameFirstPlayData.saveData();

            ((CharacterLayer) getParent().getChildByTag(TAG_CHARACTER_LAYER)).characterButtonLayer.characterOkBtn.setVisible(true);

            destroy();
        }
    }

    /**
     * Container for one main stage's sub-stage list and its close button. The close button and the
     * back key both remove it.
     */
    static class StageLayer extends CCLayer
    {
        StageLayer()
        {
            // Touch and key input turned on for this layer; ccKeyUp below handles the device back
            // key.
            this.setIsTouchEnabled(true);
            this.setIsKeyEnabled(true);

            // The list goes in first, so the close button layer draws over it.
            addChild(new SubStageLayer());
            addChild(new SubStageButtonLayer());
        }

        /**
         * The back key closes the list and consumes the event.
         */
        @Override
        public boolean ccKeyUp(int keyCode, KeyEvent event)
        {
            if (KeyEvent.KEYCODE_BACK == keyCode)
            {
                destroy();
                return true;
            }
            return false;
        }

        /**
         * Clearing children first removes SubStageButtonLayer while it is still linked to the
         * scene, so its onExit turns map touch back on before the container detaches.
         */
        protected void destroy()
        {
            removeAllChildren(true);
            removeFromParentAndCleanup(true);
        }

        /**
         * Holds the close button. For as long as it is in the scene it locks the map, which is two
         * parents up (StageLayer, then scene).
         */
        private static class SubStageButtonLayer extends CCLayer
        {
            @Override
            public void onEnter()
            {
                super.onEnter();
                ((BackgroundLayer) (getParent().getParent().getChildByTag(TAG_BACKGROUND_LAYER))).setIsTouchEnabled(false);
            }

            @Override
            public void onExit()
            {
                super.onExit();
                ((BackgroundLayer) (getParent().getParent().getChildByTag(TAG_BACKGROUND_LAYER))).setIsTouchEnabled(true);
            }

            /**
             * Builds the close menu, centred on the bottom edge.
             */
            SubStageButtonLayer()
            {
                CCMenuItem stageCloseBtn = CCMenuItemImage.item("stage_close.png", "stage_close.png", this, "stageCloseBtnCallback");
                stageCloseBtn.setAnchorPoint(0.5f, 0);
                CCMenu btnList = CCMenu.menu(stageCloseBtn);
                btnList.setAnchorPoint(CGPoint.getZero());
                // The close button sits 60 px right of centre, and SubStageLayer's OK button 60 px
                // left of it.
                btnList.setPosition(CGPoint.ccp(Util.getScreenWidth() / 2 + 60, 0));
                addChild(btnList);
            }

            /**
             * Destroys the whole StageLayer, not only this button layer.
             */
            public void stageCloseBtnCallback(Object sender)
            {
                ((StageLayer) getParent()).destroy();
            }
        }

        /**
         * Grid of up to ten sub-stage boxes in two rows of five, plus an info panel for the
         * selected box: number, size, field, score and leaderboard rank. Tapping the selected box
         * again, or OK, starts that sub-stage.
         */
        static class SubStageLayer extends CCLayer
        {
            /**
             * Info nodes that selectStage replaces or retextures each time the selection changes.
             */
            CCSprite nMainStage;
            CCNode nSubStage;
            CCNode nScore = null;
            CCSprite nField = null;
            CCSprite nSize = null;
            /**
             * Final and never replaced; only its children change. The rank callback therefore
             * always has the same node to draw into, even if it arrives late.
             */
            final CCNode nRank = CCNode.node();
            /**
             * Sized from mainStage when the layer is created, so mainStage must be set before
             * construction.
             */
            private CCMenuItemToggle[] stageList = new CCMenuItemToggle[StageInfo.getSubLength(mainStage)];

            SubStageLayer()
            {
                CCSprite sprite;

                sprite = CCSprite.sprite("popup_bg.png");
                sprite.setAnchorPoint(CGPoint.ccp(0, 0));
                sprite.setPosition(0, 0);
                addChild(sprite);

                sprite = CCSprite.sprite("stage_close.png");
                sprite.setAnchorPoint(CGPoint.ccp(1, 1));
                sprite.setPosition(CGPoint.ccp(Util.getScreenWidth(), Util.touchYToPixel(Util.getScreenHeight())));
                addChild(sprite);

                // The header image is chosen by main stage, one-based.
                sprite = CCSprite.sprite("stage" + (mainStage + 1) + "_back.png");
                sprite.setAnchorPoint(CGPoint.ccp(0.5f, 1));
                sprite.setPosition(CGPoint.ccp(Util.getScreenWidth() / 2, Util.touchYToPixel(90)));
                addChild(sprite);

                CCMenuItemImage selectedStage = CCMenuItemImage.item("stage_box_selected.png", "stage_box_selected.png",
                        this, null);
                // Fills at most two rows of five. With seven sub-stages, row 0 holds 0 to 4 and
                // row 1 holds 5 and 6, and the inner break skips the rest.
                for (int i = 0; i < 2; i++)
                {
                    for (int j = 0; j < 5; j++)
                    {
                        // Linear index of box (row i, column j).
                        int s = i * 5 + j;
                        if (s >= StageInfo.getSubLength(mainStage))
                            break;
                        CCMenuItemImage box = CCMenuItemImage.item("stage_box.png", "stage_box.png", "stage_box_off.png", this,
                                null);
                        // Entry 0 is the normal box and entry 1 the selected look. The selector
                        // "subStageBtnCallback" + s matches the ten callbacks below, so s must
                        // stay below ten.
                        stageList[s] = CCMenuItemToggle.item(this, "subStageBtnCallback" + s, box, selectedStage);
                        stageList[s].setAnchorPoint(0, 1);
                        // Boxes are laid out one box width and height apart, starting at x 25 and
                        // 155 touch units from the top.
                        stageList[s].setPosition(CGPoint.ccp(25 + j * stageList[s].getContentSize().width, Util
                                .touchYToPixel(155 + i * stageList[s].getContentSize().height)));
                    }
                }
                CCMenu btnList = CCMenu.menu(stageList);
                btnList.setPosition(CGPoint.zero());
                addChild(btnList);

                // Builds the labels and placeholders that selectStage later fills in.
                spriteLevelInfo();

                CCMenuItemImage ok = CCMenuItemImage.item("stage_ok.png", "stage_ok.png", this, "stageOkBtnCallback");
                ok.setAnchorPoint(CGPoint.ccp(0.5f, 0));
                CCMenu okMenu = CCMenu.menu(ok);
                okMenu.setAnchorPoint(CGPoint.getZero());
                // OK sits 60 px left of centre, beside the close button.
                okMenu.setPosition(CGPoint.ccp(Util.getScreenWidth() / 2 - 60, 0));
                addChild(okMenu);
            }

            /**
             * Refreshes lock state each time the list is shown. Open sub-stages are enabled and
             * decorated; locked ones are disabled and show stage_box_off.
             */
            @Override
            public void onEnter()
            {
                super.onEnter();
                for (int i = 0; i < StageInfo.getSubLength(mainStage); i++)
                {
                    if (GameScore.isStageOpened(mainStage, i))
                    {
                        stageList[i].setIsEnabled(true);
                        addToMenuItem(i);
                    }
                    else
                    {
                        stageList[i].setIsEnabled(false);
                    }
                }
                // The saved sub-stage is highlighted and its info loaded only if it is open.
                // Otherwise no box is selected and the panel keeps its placeholders.
                if (GameScore.isStageOpened(mainStage, subStage))
                    selectStage(subStage);
            }

            /**
             * Adds the one-based stage number and a grade medal as children of the box at z 1,
             * drawn over its image.
             */
            private void addToMenuItem(int index)
            {
                CCNode numberImage = GameInfo.getNumberImage(index + 1, false);
                numberImage.setPosition(CGPoint.ccp(33, 82));
                stageList[index].addChild(numberImage, 1);

                CCSprite medal = null;
                // Grade 2 is gold, 1 silver, 0 bronze; any other grade shows the no-medal image.
                if (GameScore.getStageGrade(mainStage, index) == 2)
                    medal = CCSprite.sprite("level_info_gold.png");
                else if (GameScore.getStageGrade(mainStage, index) == 1)
                    medal = CCSprite.sprite("level_info_silver.png");
                else if (GameScore.getStageGrade(mainStage, index) == 0)
                    medal = CCSprite.sprite("level_info_bronze.png");
                else
                    medal = CCSprite.sprite("level_info_no.png");
                if (medal != null)
                {
                    medal.setAnchorPoint(CGPoint.ccp(0, 1));
                    medal.setPosition(CGPoint.ccp(28, 54));
                    stageList[index].addChild(medal, 1);
                }
            }

            /**
             * Draws the label column at x 546. Rows are 43 touch units apart from y 162: level
             * 162, size 205, field 248, score 291, rank 334.
             */
            private void spriteLevelInfo()
            {
                CCSprite sprite;

                int offsetY = 162;

                sprite = CCSprite.sprite("level_info_level.png");
                sprite.setAnchorPoint(CGPoint.ccp(0, 1));
                sprite.setPosition(CGPoint.ccp(546, Util.touchYToPixel(offsetY)));
                addChild(sprite);

                CCSprite stage = CCSprite.sprite("level_info_level_stage.png");
                stage.setAnchorPoint(CGPoint.ccp(0, 1));
                stage.setPosition(CGPoint.ccp(sprite.getPosition().x + sprite.getContentSize().width + 7, Util
                        .touchYToPixel(offsetY)));
                addChild(stage);

                // Main stage number as a small one-based digit sprite, followed by a dash and the
                // sub-stage number.
                nMainStage = CCSprite.sprite("number_small_" + (mainStage + 1) + ".png");
                nMainStage.setAnchorPoint(CGPoint.ccp(0, 1));
                nMainStage.setPosition(CGPoint.ccp(699, Util.touchYToPixel(offsetY)));
                addChild(nMainStage);

                sprite = GameInfo.getCharImage('-', false);
                sprite.setAnchorPoint(CGPoint.ccp(0, 1));
                sprite.setPosition(CGPoint.ccp(720, Util.touchYToPixel(offsetY)));
                addChild(sprite);

                // Placeholder sub-stage number 1; selectStage replaces this node.
                nSubStage = GameInfo.getNumberImage(1, false);
                nSubStage.setAnchorPoint(0, 1);
                nSubStage.setPosition(CGPoint.ccp(742, Util.touchYToPixel(offsetY)));
                addChild(nSubStage);

                offsetY += 43;

                sprite = CCSprite.sprite("level_info_size.png");
                sprite.setAnchorPoint(CGPoint.ccp(0, 1));
                sprite.setPosition(CGPoint.ccp(546, Util.touchYToPixel(offsetY)));
                addChild(sprite);

                offsetY += 43;

                sprite = CCSprite.sprite("level_info_field.png");
                sprite.setAnchorPoint(CGPoint.ccp(0, 1));
                sprite.setPosition(CGPoint.ccp(546, Util.touchYToPixel(offsetY)));
                addChild(sprite);

                offsetY += 43;

                sprite = CCSprite.sprite("level_info_score.png");
                sprite.setAnchorPoint(CGPoint.ccp(0, 1));
                sprite.setPosition(CGPoint.ccp(546, Util.touchYToPixel(offsetY)));
                addChild(sprite);

                offsetY += 43;

                sprite = CCSprite.sprite("level_info_rank.png");
                sprite.setAnchorPoint(CGPoint.ccp(0, 1));
                sprite.setPosition(CGPoint.ccp(546, Util.touchYToPixel(offsetY)));
                addChild(sprite);
                // The rank label, the logo and nRank all start hidden.
                sprite.setVisible(false);
                sprite = CCSprite.sprite("level_info_openfeint_logo.png");
                sprite.setAnchorPoint(CGPoint.ccp(0, 1));
                sprite.setPosition(CGPoint.ccp(744, Util.touchYToPixel(offsetY)));
                addChild(sprite);
                sprite.setVisible(false);

                // The rank container is placed at the right end of the rank row; its children use
                // anchor (1,1), so they align right there.
                nRank.setAnchorPoint(CGPoint.ccp(0, 1));
                nRank.setPosition(CGPoint.ccp(744, Util.touchYToPixel(offsetY)));
                addChild(nRank);

                nRank.setVisible(false);
            }

            /**
             * Saves the selection and sets the played flag before leaving, so returning to this
             * scene restores them through getScene. The list is removed first, then the game scene
             * is shown.
             */
            public void stageOkBtnCallback(Object sender)
            {
                GameInfo.setMainStage(mainStage);
                GameInfo.setSubStage(subStage);
                GameInfo.setPlayed(true);

                ((StageLayer) getParent()).destroy();

                CCDirector.sharedDirector().replaceScene(GameScene.getScene());
            }

            //////////////////////////////////////////////////////////////////////////////////////////////////
            public void subStageBtnCallback0(Object sender)
            {
                // Tapping the box that is already selected starts it, and tapping another box only
                // selects it. The other callbacks follow the same pattern with their own index.
                if (subStage == 0)
                    stageOkBtnCallback(null);
                else
                    selectStage(0);
            }

            public void subStageBtnCallback1(Object sender)
            {
                if (subStage == 1)
                    stageOkBtnCallback(null);
                else
                    selectStage(1);
            }

            public void subStageBtnCallback2(Object sender)
            {
                if (subStage == 2)
                    stageOkBtnCallback(null);
                else
                    selectStage(2);
            }

            public void subStageBtnCallback3(Object sender)
            {
                if (subStage == 3)
                    stageOkBtnCallback(null);
                else
                    selectStage(3);
            }

            public void subStageBtnCallback4(Object sender)
            {
                if (subStage == 4)
                    stageOkBtnCallback(null);
                else
                    selectStage(4);
            }

            public void subStageBtnCallback5(Object sender)
            {
                if (subStage == 5)
                    stageOkBtnCallback(null);
                else
                    selectStage(5);
            }

            public void subStageBtnCallback6(Object sender)
            {
                if (subStage == 6)
                    stageOkBtnCallback(null);
                else
                    selectStage(6);
            }

            public void subStageBtnCallback7(Object sender)
            {
                if (subStage == 7)
                    stageOkBtnCallback(null);
                else
                    selectStage(7);
            }

            public void subStageBtnCallback8(Object sender)
            {
                if (subStage == 8)
                    stageOkBtnCallback(null);
                else
                    selectStage(8);
            }

            public void subStageBtnCallback9(Object sender)
            {
                if (subStage == 9)
                    stageOkBtnCallback(null);
                else
                    selectStage(9);
            }

            //////////////////////////////////////////////////////////////////////////////////////////////////

            private void selectStage(int newSubStage)
            {
                // Uses the same row heights as spriteLevelInfo: 162 for the number, then 205, 248
                // and 291 for size, field and score.
                int offsetY = 162;

                // Moves the highlight from the old box to the new. On the call from onEnter both
                // indices are the same, so the box ends up selected.
                stageList[subStage].setSelectedIndex(0);
                subStage = newSubStage;
                stageList[subStage].setSelectedIndex(1);
                //////////////////////////////////////////////////////////////////////////////////////////////////

                if (nSubStage != null)
                    nSubStage.removeFromParentAndCleanup(true);
                // A new number node is built for each value, so the old one is detached first.
                nSubStage = GameInfo.getNumberImage(subStage + 1, false);
                nSubStage.setAnchorPoint(0, 1);
                nSubStage.setPosition(CGPoint.ccp(742, Util.touchYToPixel(offsetY)));
                addChild(nSubStage);

                offsetY += 43;

                // Size and field sprites are made once and only retextured after that, so they
                // keep their place in the child list.
                if (nSize == null)
                {
                    nSize = CCSprite.sprite("level_info_size_" + StageInfo.getStageSize(mainStage, subStage) + ".png");
                    nSize.setAnchorPoint(0.5f, 1);
                    nSize.setPosition(CGPoint.ccp(700, Util.touchYToPixel(offsetY)));
                    addChild(nSize);
                }
                else
                    nSize.setTexture(CCTextureCache.sharedTextureCache().addImage(
                            "level_info_size_" + StageInfo.getStageSize(mainStage, subStage) + ".png"));

                offsetY += 43;

                // The field image depends only on the main stage, through StageType's prefix, so
                // it stays the same across that stage's sub-stages.
                if (nField == null)
                {
                    nField = CCSprite.sprite("level_info_field_" + StageType.get(mainStage).prefix() + ".png");
                    nField.setAnchorPoint(0.5f, 1);
                    nField.setPosition(CGPoint.ccp(700, Util.touchYToPixel(offsetY)));
                    addChild(nField);
                }
                else
                    nField.setTexture(CCTextureCache.sharedTextureCache().addImage(
                            "level_info_field_" + StageType.get(mainStage).prefix() + ".png"));

                //	상태창 Score 정보를 갖고 오게 해준다.
                offsetY += 43;
                    
                // The score node is rebuilt from GameScore for the selected sub-stage.
                if (nScore != null)
                    nScore.removeFromParentAndCleanup(true);
                nScore = GameInfo.getNumberImage(GameScore.getStageScore(mainStage, subStage), false);
                nScore.setPosition(CGPoint.ccp(743, Util.touchYToPixel(offsetY)));
                addChild(nScore);

                // A right-aligned loading image shows in the rank slot until the leaderboard
                // answers.
                nRank.removeAllChildren(true);
                CCSprite imgLoading = CCSprite.sprite("level_info_rank_loading.png");
                imgLoading.setAnchorPoint(1.0f, 1.0f);
                nRank.addChild(imgLoading);

                Leaderboard leaderboard = new Leaderboard();
                // Each (main, sub) pair has its own leaderboard id in GameScore.rankID.
                leaderboard.setResourceID(GameScore.rankID[mainStage][subStage]);
                // The callback draws into the shared nRank, so a reply for a stage that is no
                // longer selected is dropped.
                final int main = mainStage, sub = subStage;
                // Requests the rank of the local user id reported by OfflineSupport. The reply
                // arrives later through the callback.
                leaderboard.getUserScore(new User(OfflineSupport.getUserID()), new Leaderboard.GetUserScoreCB()
                {

                    @Override
                    public void onSuccess(Score score)
                    {
                        if (main != mainStage || sub != subStage)
                            return;
                        // A null score means the user has no entry on this leaderboard, so the
                        // none image replaces the loading image.
                        if (score == null)
                        {
                            nRank.removeAllChildren(true);
                            CCSprite imgNone = CCSprite.sprite("level_info_rank_none.png");
                            imgNone.setAnchorPoint(1.0f, 1.0f);
                            nRank.addChild(imgNone);
                        }
                        else
                        {
                            // A leaderboard score below the local best asks
                            // GameScore.updateRanking to update it. Then the rank number replaces
                            // the loading image.
                            if (score.score < GameScore.getStageScore(mainStage, subStage))
                                GameScore.updateRanking(mainStage, subStage);

                            nRank.removeAllChildren(true);
                            nRank.addChild(GameInfo.getNumberImage(score.rank, false));
                        }
                    }
                });

                //////////////////////////////////////////////////////////////////////////////////////////////////
            }
        }
    }

    /**
     * Lite-mode indicator showing current points over 100. All parts are children of one node, so
     * the whole group is placed once.
     */
    private static class TapJoyLayer extends CCLayer
    {
        /**
         * The group node and background are made by field initializers, before the constructor
         * positions them.
         */
        CCNode TapjoyList = CCNode.node();
        CCSprite pointBg = CCSprite.sprite("tapJoy_point_bg.png");
        CCSprite Tapslash;
        CCNode tapjoyTotalPoint100;
        CCNode tapjoyPoint;

        TapJoyLayer()
        {
            pointBg.setAnchorPoint(0, 1);
            pointBg.setPosition(0, 0);

            Tapslash = CCSprite.sprite("tapJoy_slash.png");
            Tapslash.setAnchorPoint(0, 1);
            Tapslash.setPosition(142, -10);

            // The fixed total of 100 is the same threshold the unlock-now buttons test.
            tapjoyTotalPoint100 = TapJoyPoint.getPointImage(100);
            tapjoyTotalPoint100.setAnchorPoint(0, 1);
            tapjoyTotalPoint100.setPosition(155, -10);

            // Current points at x 97, left of the slash at 142; the 100 follows at 155.
            tapjoyPoint = TapJoyPoint.getPointImage(TapJoyPoint.TAPJOY_POINTS);
            tapjoyPoint.setAnchorPoint(0, 1);
            tapjoyPoint.setPosition(97, -10);

            TapjoyList.addChild(pointBg);
            TapjoyList.addChild(Tapslash);
            TapjoyList.addChild(tapjoyTotalPoint100);
            TapjoyList.addChild(tapjoyPoint);
            TapjoyList.setAnchorPoint(0, 1);
            // The group's top-left sits at (310, 419 in touch units).
            TapjoyList.setPosition(310, Util.touchYToPixel(419));
            addChild(TapjoyList);
        }
    }

    /**
     * Unlock popup: a price check that starts an in-app purchase, a points button that unlocks at
     * 100 points or opens offers, a close button, and white points over 100.
     */
    private static class UnlockAllPopUp extends PopupLayer
    {
        CCMenu unlockList;
        CCNode tapJoyPointsWhiteList;

        UnlockAllPopUp()
        {
            this.setIsKeyEnabled(true);

            // Frame of the popup; its top-left is at (93, 106 in touch units).
            CCSprite unlockBg = CCSprite.sprite("unlockAll_bg.png");
            unlockBg.setAnchorPoint(0, 1);
            unlockBg.setPosition(93, Util.touchYToPixel(106));
            addChild(unlockBg);

            CCMenuItem checkPriceBtn = CCMenuItemImage.item("btn_checkprice_off.png", "btn_checkprice_off.png", this,
                    "checkPriceCallback");
            checkPriceBtn.setAnchorPoint(0, 1);
            checkPriceBtn.setPosition(222, Util.touchYToPixel(221));

            CCMenuItem earnPointsBtn = CCMenuItemImage.item("btn_earnpoint2_off.png", "btn_earnpoint2_off.png", this,
                    "earnPointsCallback");
            earnPointsBtn.setAnchorPoint(0, 1);
            earnPointsBtn.setPosition(222, Util.touchYToPixel(357));
            // As in the bottom bar, the earn item is replaced by the unlock image at 100 points or
            // more; both call earnPointsCallback.
            if (TapJoyPoint.TAPJOY_POINTS >= 100)
            {
                earnPointsBtn = CCMenuItemImage.item("btn_unlock2_off.png", "btn_unlock2_off.png", this, "earnPointsCallback");
                earnPointsBtn.setAnchorPoint(0, 1);
                earnPointsBtn.setPosition(222, Util.touchYToPixel(357));
            }
            else
            {
                earnPointsBtn = CCMenuItemImage.item("btn_earnpoint2_off.png", "btn_earnpoint2_off.png", this, "earnPointsCallback");
                earnPointsBtn.setAnchorPoint(0, 1);
                earnPointsBtn.setPosition(222, Util.touchYToPixel(357));
            }

            // Close button at the lower right; it only destroys the popup.
            CCMenuItem btnBack = CCMenuItemImage.item("popup_quit_no.png", "popup_quit_no.png", this, "stageBackBtnCallback");
            btnBack.setAnchorPoint(0, 1);
            btnBack.setPosition(658, Util.touchYToPixel(380));
            // One menu for all three buttons, placed at the origin so item positions are popup
            // coordinates.
            unlockList = CCMenu.menu(checkPriceBtn, earnPointsBtn, btnBack);
            unlockList.setPosition(CGPoint.ccp(0, 0));
            addChild(unlockList);

            CCSprite tapslash = CCSprite.sprite("point_w_slash.png");
            tapslash.setAnchorPoint(0, 1);
            tapslash.setPosition(578, Util.touchYToPixel(380));
            CCNode tapjoyTotalPoint100 = TapJoyPoint.getPointImageWhite(100);
            tapjoyTotalPoint100.setAnchorPoint(0, 1);
            tapjoyTotalPoint100.setPosition(599, Util.touchYToPixel(380));
            // White digits of the current points, left of the slash, mirroring the layout of
            // TapJoyLayer.
            CCNode tapjoyPoint = TapJoyPoint.getPointImageWhite(TapJoyPoint.TAPJOY_POINTS);
            tapjoyPoint.setAnchorPoint(0, 1);
            tapjoyPoint.setPosition(510, Util.touchYToPixel(380));

            tapJoyPointsWhiteList = CCNode.node();
            tapJoyPointsWhiteList.addChild(tapslash);
            tapJoyPointsWhiteList.addChild(tapjoyTotalPoint100);
            tapJoyPointsWhiteList.addChild(tapjoyPoint);
            tapJoyPointsWhiteList.setAnchorPoint(0, 0);
            tapJoyPointsWhiteList.setPosition(0, 0);

            addChild(tapJoyPointsWhiteList);
        }

        /**
         * Starts the purchase manager, then requests the unlock-all product.
         * BackgroundLayer.onEnterTransitionDidFinish reads the purchase state and switches to the
         * full version when it finds the product bought.
         */
        public void checkPriceCallback(Object sender)
        {
            Log.d("DEBUG", "checkPriceCallback");

            FlurryAgent.logEvent("BTN_CHECK_PRICE");

            MarketPurchaseManager.getInstance().onStart();
            MarketPurchaseManager.getInstance().requestPurchase("curlingcutieslite.unlockall", null);

        }

        /**
         * Same rule as the bottom bar: 100 points or more unlocks, saves and rebuilds the scene;
         * fewer opens the offer wall.
         */
        public void earnPointsCallback(Object sender)
        {
            if (TapJoyPoint.TAPJOY_POINTS >= 100)
            {
                FlurryAgent.logEvent("BTN_UNLOCK_NOW");

                Util.setFullVersionTag("stageScene", true);
				GameFullVersion.saveData();

                CCDirector.sharedDirector().replaceScene(StageScene.getScene());
            }
            else
            {
                FlurryAgent.logEvent("BTN_EARN_POINTS");

                TapjoyConnect.getTapjoyConnectInstance().showOffers();
            }
        }

        /**
         * All buttons are built in the constructor, so nothing is left for initMenu.
         */
        @Override
        protected void initMenu()
        {

        }

        /**
         * Closing runs PopupLayer.onExit, which turns touch back on for the picker or the map
         * below.
         */
        public void stageBackBtnCallback(Object sender)
        {
            destroy();
        }
    }
}
