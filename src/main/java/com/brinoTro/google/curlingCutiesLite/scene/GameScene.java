/*
 * Builds and runs one playable curling level as a cocos2d scene, plus every popup that can appear
 * over it. getScene stacks a physics-driven play layer, a HUD layer and, on main stage 3, a snow
 * layer, then GameAreaLayer.init adds the tutorial prompts. Each frame, tick steps a Box2D world,
 * keeps sprites and bodies in sync, and drives the stone through the control zone, traps and stop.
 * A stop inside the goal starts an animation chain that ends in levelComplete; a stop with no
 * shots left opens GameOverLayer. Popups derive from PopupLayer, which pauses the director and
 * disables touch on sibling layers it finds by tag. Their buttons route through the static
 * playNextLevel, retryGame and quitGame, which replace the whole scene.
 */
package com.brinoTro.google.curlingCutiesLite.scene;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.meldator.market.billing.MarketPurchaseManager;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.flurry.android.FlurryAgent;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.resource.User;
import com.openfeint.internal.offline.OfflineSupport;
import com.brinoTro.google.curlingCutiesLite.R;
import com.brinoTro.google.curlingCutiesLite.action.ParticleSnow;
import com.brinoTro.google.curlingCutiesLite.activity.FacebookActivity;
import com.brinoTro.google.curlingCutiesLite.activity.MainActivity;
import com.brinoTro.google.curlingCutiesLite.activity.TwitterActivity;
import com.brinoTro.google.curlingCutiesLite.cocos2d.CCMenu;
import com.brinoTro.google.curlingCutiesLite.data.GameFullVersion;
import com.brinoTro.google.curlingCutiesLite.data.GameInfo;
import com.brinoTro.google.curlingCutiesLite.data.GameScore;
import com.brinoTro.google.curlingCutiesLite.data.StageInfo;
import com.brinoTro.google.curlingCutiesLite.facebook.SessionStore;
import com.brinoTro.google.curlingCutiesLite.game.unit.Background;
import com.brinoTro.google.curlingCutiesLite.game.unit.Basis;
import com.brinoTro.google.curlingCutiesLite.game.unit.Bomb;
import com.brinoTro.google.curlingCutiesLite.game.unit.BoosterField;
import com.brinoTro.google.curlingCutiesLite.game.unit.Coin;
import com.brinoTro.google.curlingCutiesLite.game.unit.Eatable;
import com.brinoTro.google.curlingCutiesLite.game.unit.Goal;
import com.brinoTro.google.curlingCutiesLite.game.unit.IcyCube;
import com.brinoTro.google.curlingCutiesLite.game.unit.IcyField;
import com.brinoTro.google.curlingCutiesLite.game.unit.Item;
import com.brinoTro.google.curlingCutiesLite.game.unit.MagneticField;
import com.brinoTro.google.curlingCutiesLite.game.unit.ObsFixedMoving;
import com.brinoTro.google.curlingCutiesLite.game.unit.Obstacle;
import com.brinoTro.google.curlingCutiesLite.game.unit.ObstacleFixed;
import com.brinoTro.google.curlingCutiesLite.game.unit.ObstacleSensor;
import com.brinoTro.google.curlingCutiesLite.game.unit.SimpleStone;
import com.brinoTro.google.curlingCutiesLite.game.unit.Stone;
import com.brinoTro.google.curlingCutiesLite.game.unit.TinyCoin;
import com.brinoTro.google.curlingCutiesLite.game.unit.Unit;
import com.brinoTro.google.curlingCutiesLite.game.util.AchievementOne;
import com.brinoTro.google.curlingCutiesLite.game.util.PowerMeasure;
import com.brinoTro.google.curlingCutiesLite.game.util.ScoreBoard;
import com.brinoTro.google.curlingCutiesLite.game.util.Scroller;
import com.brinoTro.google.curlingCutiesLite.game.util.StageLoader;
import com.brinoTro.google.curlingCutiesLite.game.util.Tutorial;
import com.brinoTro.google.curlingCutiesLite.protocol.IDestroyable;
import com.brinoTro.google.curlingCutiesLite.protocol.IEffect;
import com.brinoTro.google.curlingCutiesLite.protocol.IEffectOverTime;
import com.brinoTro.google.curlingCutiesLite.protocol.IMovable;
import com.brinoTro.google.curlingCutiesLite.type.CharacterType;
import com.brinoTro.google.curlingCutiesLite.type.ItemType;
import com.brinoTro.google.curlingCutiesLite.type.WallType;
import com.brinoTro.google.curlingCutiesLite.util.SoundManager;
import com.brinoTro.google.curlingCutiesLite.util.Util;
import com.brinoTro.google.curlingCutiesLite.util.VibratorManager;
import com.tapjoy.TapjoyConnect;

import java.util.Iterator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateTo;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.particlesystem.CCParticleSystem;
import org.cocos2d.particlesystem.CCQuadParticleSystem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4F;

public class GameScene {
    private static final String TAG_LOG = "GameScene";

    /**
     * Each tag is both the z-order and the lookup tag passed to addChild. PopupLayer, the
     * character picker and the HUD callbacks find the play and HUD layers through these values
     * with getChildByTag, so two layers must never share a value.
     */
    private static final int TAG_GAMEAREA_LAYER = 0;
    private static final int TAG_SNOW_LAYER = 1;
    public static final int TAG_GAMEINFO_LAYER = 2;
    public static final int TAG_TUTORIAL_LAYER = 3;
    private static final int TAG_CHARACTER_LAYER = 4;
    private static final int TAG_POPUP_LAYER = 5;
    /**
     * Sits above TAG_POPUP_LAYER so a second popup can draw over an open one; UnlockAllPopUp and
     * RemovePopUp are added at this tag while another popup is still showing.
     */
    private static final int TAG_OVERPOPUP_LAYER = 7;
    private static final int RETRY = 0;
    private static final int NEXT_LEVEL = 1;
    private static final int QUIT = 2;

    private static final boolean TAG_ADSPOPUP = false;
    private static final int TAG_ADS_LAYER = 6;
    
    /**
     * Assembles a fresh scene for the stage currently selected in GameInfo. It is called for the
     * first play and again by every retry, next level and character change, so all per-level state
     * is rebuilt from scratch. ground.init() runs only after both layers are added, because init
     * reaches the HUD through getParent().getChildByTag and may add a tutorial popup to the scene.
     */
    public static CCScene getScene() {
        CCScene scene = CCScene.node();
        GameAreaLayer ground = new GameAreaLayer();
        GameInfoLayer info = new GameInfoLayer();

        scene.addChild(ground, TAG_GAMEAREA_LAYER, TAG_GAMEAREA_LAYER);
        scene.addChild(info, TAG_GAMEINFO_LAYER, TAG_GAMEINFO_LAYER);

        // Only main stage index 3 gets falling snow; its tag puts it above the play area and below
        // the HUD.
        if (GameInfo.getMainStage() == 3)
            scene.addChild(new SnowLayer(), TAG_SNOW_LAYER, TAG_SNOW_LAYER);

        ground.init();

        // The static Facebook client and its async runner are recreated on every scene build, and
        // the stored session is restored into the new client from the application context.
        mFacebook = new Facebook(FACEBOOK_APP_ID);
        mAsyncRunner = new AsyncFacebookRunner(mFacebook);
        SessionStore.restore(mFacebook, CCDirector.sharedDirector().getActivity().getApplicationContext());

        return scene;
    }

    //==============================================================================================
    // Popup Callback method
    //==============================================================================================
    static AsyncFacebookRunner mAsyncRunner;
    static String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
    static Facebook mFacebook;

    /**
     * Formats the share text from the R.string.sns_text template with the running total score and
     * passes it to FacebookActivity as the fb_text extra. FLAG_ACTIVITY_NEW_TASK is required
     * because the activity is started from the application context rather than from an Activity.
     */
    private static void onClickFacebookButton(){
        Context context = CCDirector.sharedDirector().getActivity().getApplicationContext();
        String fb_text = String.format(context.getString(R.string.sns_text), GameScore.getTotalScore());

        Intent intent = new Intent(context, FacebookActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fb_text", fb_text);
        context.startActivity(intent);
    }
    /**
     * Opens TwitterActivity with no extras; it needs the new-task flag for the same reason as the
     * Facebook button.
     */
    private static void onClickTwitterButton(){
        Context context = CCDirector.sharedDirector().getActivity().getApplicationContext();
        Intent intent = new Intent(context, TwitterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Advances to the next sub-stage when one exists, otherwise to sub-stage 0 of the next main
     * stage, and rebuilds the scene; the retry counter resets because a new level begins. Example:
     * with 10 sub-stages in main 0 and sub 9 just played, 9 + 1 is not below 10, so main 1 is
     * tried. A stage score of zero or more at (1, 0) loads it, and a negative score sends the
     * player to the stage scene. When no later main stage exists, neither branch runs and the
     * scene stays as it is.
     */
    private static void playNextLevel(CCScene parent) {
        if (GameInfo.getSubStage() + 1 < StageInfo.getSubLength(GameInfo.getMainStage())) {
            GameInfo.setSubStage(GameInfo.getSubStage()+1);
            CCDirector.sharedDirector().replaceScene(GameScene.getScene());
            PopupLayer.resetRetryCnt();
        } else if (GameInfo.getMainStage() + 1 < StageInfo.getMainLength()) {
            if (GameScore.getStageScore(GameInfo.getMainStage() + 1, 0) >= 0) {
                GameInfo.setMainStage(GameInfo.getMainStage() + 1);
                GameInfo.setSubStage(0);
                CCDirector.sharedDirector().replaceScene(GameScene.getScene());
                PopupLayer.resetRetryCnt();
            } else {
            	quitGame();
            }
        }
    }

    /**
     * Rebuilds the same stage, since GameInfo is left unchanged, and counts the retry.
     * PopupLayer.retryCntUp grants an achievement when the count reaches 10.
     */
    private static void retryGame() {
        CCDirector.sharedDirector().replaceScene(GameScene.getScene());
        PopupLayer.retryCntUp();
    }
    
    /**
     * Leaves for StageScene and clears the retry count, so a later streak of retries starts from
     * zero.
     */
    private static void quitGame() {
        CCDirector.sharedDirector().replaceScene(StageScene.getScene());
        PopupLayer.resetRetryCnt();
    }

    //==============================================================================================
    // Game Area Layer: Take charge of physics engine
    //==============================================================================================
    public static class GameAreaLayer extends CCLayer {
        private static final float ANIMATION_INTERVAL = (float) CCDirector.sharedDirector().getAnimationInterval();
        
        /**
         * Box2D world owned by this layer. It is created in the constructor, stepped in tick, and
         * disposed in onExit after every body is destroyed, so nothing may touch it after onExit.
         */
        private final World mPhysicsWorld;
        /**
         * Scratch array that World.getBodies refills. tick and onExit share it so no new list is
         * allocated each frame.
         */
        private final Array<Body> bodies = new Array<Body>();
        /**
         * These per-level singletons are read only after StageLoader.parsing has run on this
         * world. onExit purges them so the next getScene gets new instances.
         */
        public final Stone mStone;
        private final Goal mGoal;
        private final Background mBackground;
        private final PowerMeasure mPowerMeasure;
        private final Scroller mScroller;
        /**
         * Created only when init sets isTutorial; every use below is guarded by isTutorial, so it
         * stays null on ordinary levels.
         */
        private Tutorial mTutorial;
        private boolean isTutorial = false;
        /**
         * Exact coin count that must be collected on main 0 sub 2 for levelComplete to grant
         * CLEAN_SWEEP.
         */
        private final int SWEEP_ACHIEVEMENT = 11;

        /**
         * Builds the level. It creates a zero-gravity world, so only shots, forces and fields move
         * bodies, then wires the contact routing, loads the stage contents through StageLoader,
         * places the shot-power gauge at the stone centre and creates the camera scroller. The
         * order matters: StageLoader must populate the world before the Stone, Goal and Background
         * singletons are read.
         */
        GameAreaLayer() {
            super();
            setIsTouchEnabled(true);

            // Create a physics engine
            Vector2 gravity = new Vector2(0f, 0f);
            // The second World argument lets resting bodies sleep. Continuous physics keeps a fast
            // stone from passing through thin walls between steps.
            mPhysicsWorld = new World(gravity, true);
            mPhysicsWorld.setContinuousPhysics(true);

            // Create Collision Listener
            mPhysicsWorld.setContactListener(new CollisionListener());

            // Create stage
            StageLoader maker = new StageLoader(mPhysicsWorld, this);
            // Reads the current stage definition and creates the bodies and sprites for this world
            // and layer.
            maker.parsing();

            // Create unit
            mStone = Stone.getInstance();
            mGoal = Goal.getInstance();
            mBackground = Background.getInstance();

            // Create power measurer
            mPowerMeasure = new PowerMeasure(mStone.getRadius());
            // The gauge is sized by the stone radius and added at the stone's pixel centre;
            // ccTouchesBegan moves it to the stone again before each use.
            mPowerMeasure.add(this, CGPoint.ccp(mStone.getCenterX(), mStone.getCenterY()));

            // Scroller
            mScroller = Scroller.make(this);
            // With more than one background screen, the camera starts at the far end of the level;
            // onEnterTransitionDidFinish then pans it back, with a first argument that grows 0.3
            // per screen (0.9 for three).
            if (Background.getCount() > 1)
                mScroller.moveAt(Background.getLength());
        }

        /**
         * Must run after the layer has been added to the scene, because it refreshes the HUD
         * through the parent. On the first two levels (main 0, sub 0 and sub 1) it creates the
         * Tutorial and shows the shoot hint. Unless Tutorial.isHelpNoAppear() is true, it also
         * opens the explanation popup for that level at TAG_POPUP_LAYER.
         */
        public void init() {
            updateGameInfoLayer();
            if ((GameInfo.getMainStage() == 0) &&
                    ((GameInfo.getSubStage() == 0) || (GameInfo.getSubStage() == 1))) {
                isTutorial = true;
                mTutorial = new Tutorial();
                mTutorial.startShoot(this, mStone);
                // Sub 0 gets the launch explanation and sub 1 the skill explanation; both are
                // skipped when the player has asked not to see help again.
                if ((!Tutorial.isHelpNoAppear())&&
                        (GameInfo.getMainStage() == 0) &&
                        (GameInfo.getSubStage() == 0))
                    getParent().addChild(new LaunchTutorialPopUp(), TAG_POPUP_LAYER, TAG_POPUP_LAYER);
                else if ((!Tutorial.isHelpNoAppear())&&
                        (GameInfo.getMainStage() == 0) &&
                        (GameInfo.getSubStage() == 1))
                    getParent().addChild(new SkillTutorialPopUp(), TAG_POPUP_LAYER, TAG_POPUP_LAYER);
                // The tutorial is initialised after any popup is added, so it starts with the
                // popup already over the game.
                mTutorial.init();
            }
        }
        
        /**
         * Pushes the stone's remaining shots and state into the HUD and re-enables the skill
         * button. useSkill disables that button, and this method is called only from init.
         */
        private void updateGameInfoLayer() {
            getGameInfoLayer().updateShootingLimit(mStone.getLeftShooting());
            getGameInfoLayer().updateState(mStone.getState());
            getGameInfoLayer().enableSkill(true);
        }

        /**
         * Finds the HUD sibling by tag. It needs a parent, so it can only be called after getScene
         * has added this layer.
         */
        public GameInfoLayer getGameInfoLayer() {
            return (GameInfoLayer) getParent().getChildByTag(TAG_GAMEINFO_LAYER);
        }

        /**
         * Registers tick for every frame. onExit unschedules the same callback before disposing
         * the world, so no step runs on a destroyed world.
         */
        @Override
        public void onEnter() {
            super.onEnter();
            Log.d(TAG_LOG, "onEnter()");
            schedule(tickCallback);
        }
        /**
         * Runs once the scene transition ends. In the lite build, a recorded unlock-all purchase
         * switches the game to full mode, saves that, and leaves for the stage scene. Otherwise it
         * starts the level music unless a track is already marked as playing, pans the camera over
         * long levels, and asks the activity to show an ad.
         */
        @Override
        public void onEnterTransitionDidFinish() {
            super.onEnterTransitionDidFinish();
            if(!Util.FULL_VERSION_MODE) {
            	if (MarketPurchaseManager.getInstance()
                        .isPurchased("curlingcutieslite.unlockall")) {
            		Util.setFullVersionTag("gameScene", true);
                    GameFullVersion.saveData();
                    CCDirector.sharedDirector().replaceScene(StageScene.getScene());
                }
            }
            // GameInfo.isPlaying survives scene rebuilds, so a retry or next level keeps the
            // current track instead of restarting it; the flag is set right after this block.
            if (!GameInfo.isPlaying()) {
                switch (GameInfo.getMainStage()) {
                    case 0 :
                        SoundManager.playBGM(R.raw.bgm_stage1);
                        break;
                    default :
                        SoundManager.playBGM(R.raw.bgm_stage1);
                        break;
                }

                // With sound off, the track is still started but paused at once.
                if (!SoundManager.isSoundOn())
                    SoundManager.pauseBGM();
            }
            GameInfo.setPlaying(true);
            
            if (Background.getCount() > 1)
            	mScroller.moveTo(Background.getCount() * 0.3f, 0.0f, 0.5f);
            // Android views may only be changed on the UI thread, while this callback runs on the
            // rendering thread, hence runOnUiThread.
            if (Util.getAdShow())
				CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Show the ad on the UI thread
						((MainActivity) CCDirector.sharedDirector().getActivity()).showAd();
					}
			    });
        }

        /**
         * Tears the level down in dependency order: stop ticking, clear each body's user data and
         * destroy it, dispose the native world, then purge the unit singletons and the tutorial so
         * the next getScene starts clean. Clearing user data before destroyBody means any
         * end-contact event raised during destruction sees null for the body being removed.
         */
        @SuppressWarnings("unchecked")
        @Override
        public void onExit() {
            super.onExit();
            Log.d(TAG_LOG, "onExit()");

            unschedule(tickCallback);

            mPhysicsWorld.getBodies(bodies);
            Iterator<Body> it = bodies.iterator();
            while (it.hasNext()) {
                Body b = it.next();
                b.setUserData(null);
                mPhysicsWorld.destroyBody(b);
            }

            mPhysicsWorld.dispose();
            Stone.purge();
            Goal.purge();
            Background.purge();
            if (isTutorial)
                mTutorial.destroy();

            removeAllChildren(true);
        }

        //==========================================================================================
        // Tick process
        //==========================================================================================
        private boolean isStoneMoving = false;
        /**
         * Runs each frame through tickCallback. It advances the world by the frame delta with 8
         * velocity and 1 position iterations, then walks every body that carries a Unit. Movable
         * units drive their bodies (sprite to body), other units follow their bodies (body to
         * sprite), destroyable units are polled and removed after the step, field units act on the
         * stone, and the Stone branch runs the shot state machine. A goal-particle burst requested
         * by an action callback is drawn at the very end.
         */
        final synchronized void tick(float delta) {
        	// Holds the world's monitor for the duration of the step, so any other code that locks
        	// mPhysicsWorld waits until the step has finished.
        	synchronized (mPhysicsWorld) {
                // Update physics world
                mPhysicsWorld.step(delta, 8, 1);
            }
            
            // Update object
            rdelta = 0.0f;
            mPhysicsWorld.getBodies(bodies);
            Iterator<Body> it = bodies.iterator();
            while (it.hasNext()) {
                Body b = it.next();

                // Bodies whose user data was cleared, or whose data is not a Unit, are skipped.
                Object userData = b.getUserData();
                if (userData == null)
                    continue;
                else if (!(userData instanceof Unit)){
                    continue;
                }

                Unit unit = (Unit) userData;

                // Update unit position
                if (unit instanceof IMovable) {
                    if (((IMovable) unit).isMoving()) {
                        b.setTransform(new Vector2(Util.pixelToMeter(unit.getCenterX()),
                                Util.pixelToMeter(unit.getCenterY())), b.getAngle());
                    } else {
                        ((IMovable) unit).setIsMoving(true);
                    }
                } else {
                    // Non-movable units copy the body position back to their sprite, converting
                    // metres to pixels.
                    unit.updatePosition(Util.meterToPixel(b.getPosition().x), Util.meterToPixel(b.getPosition().y));
                }

                // Destroy unit
                if (unit instanceof IDestroyable) {
                    if (((IDestroyable) unit).physIsDestroy()) {
                        ((IDestroyable) unit).physDestroy();
                    }
                }
                // Effect over time
                else if (unit instanceof IEffectOverTime) {
                    // Each frame the over-time unit gets to influence the stone, except while the
                    // stone is burned.
                    if (!mStone.isBurned()) {
                        ((IEffectOverTime) unit).influence(mStone);
                    }
                }
                // Stone
                else if (unit instanceof Stone) {
                    // Goal score at the stone's current centre, computed every frame even when no
                    // shot is running. The code below treats a value above 0 as a finish and a
                    // value above -1 as worth showing.
                    int goalPoint = mGoal.point(mStone.getCenterX(), mStone.getCenterY());

                    // Set only when ccTouchesEnded fires a shot and cleared when the stone stops,
                    // so the control, trap and stop logic runs only during a shot.
                    if (isStoneMoving) {
                        // Control
                        if (mGoal.isControlArea(mStone.getCenterX(), mStone.getCenterY())) {
                            mStone.setState(SimpleStone.State.CONTROL);
                            mStone.addParticleRubbing(mStone.getDegrees());

                            if (isTutorial && (GameInfo.getMainStage() == 0) && (GameInfo.getSubStage() == 0)) {
                                if (!mTutorial.isControl()) {
                                    mTutorial.endShoot(); 
                                    mTutorial.startControl(mGoal, mStone);
                                }
                            }
                            
                            // Not forced, so the label is replaced only after its previous pop-in
                            // animation has finished.
                            updateGoalPoint(mStone.getCenterX(), mStone.getY(), goalPoint);
                        }
                        else {
                            // Leaving the control area returns the stone to PROGRESS and ends any
                            // tutorial control hint.
                            mStone.setState(SimpleStone.State.PROGRESS);
                            if (isTutorial) {
                                if (mTutorial.isControl())
                                    mTutorial.endControl();
                            }
                        }

                        // Top trap
                        if (mBackground.isTopTrapPos(
                                mStone.getCenterX(), mStone.getCenterY())) {
                            // In a trap zone the stone gets a force of 10 along +y at the top or
                            // -y at the bottom every frame. Once the stone reports itself outside,
                            // the out sound plays and the stone is popped back to its start
                            // position.
                            mStone.physicsForce(new Vector2(0, 10f));
                            if (mStone.isOutside()) {
                                SoundManager.playEffect(R.raw.eff_out);
                                mStone.popupAtStartPos();
                            }
                        }
                        // Bottom trap
                        else if (mBackground.isBtmTrapPos
                                (mStone.getCenterX(), mStone.getCenterY())) {
                            // Mirror of the top trap, pushing along -y.
                            mStone.physicsForce(new Vector2(0, -10f));
                            if (mStone.isOutside()) {
                                SoundManager.playEffect(R.raw.eff_out);
                                mStone.popupAtStartPos();
                            }
                        }

                        // Stone stopped
                        if (mStone.isStopped()) {
                            // Stopping ends the shot: the follow camera halts, unfinished tutorial
                            // steps are closed, and the outcome is decided below.
                            isStoneMoving = false;
                            if (mScroller.getState() == Scroller.State.FOLLOWING)
                                mScroller.stop();

                            // 튜토리얼 동작 중에 멈춰버리는 경우를 고려하여 isStopped()가 true일 때 무조건 다음 동작으로 넘겨버린다.
                            // ccTouchesEnded()에서 Skill 버튼을 눌렀을 때와는 다르게 동작함을 유의하라.
                            if (isTutorial) {   // 튜토리얼 중
                                // 조종을 하다 멈춰버린 경우 고려
                                if (mTutorial.isControl())
                                    mTutorial.endControl();
                                
                                // 스킬하다 중간에 멈춰버린 경우 고려
                                if (mTutorial.isSkill())
                                    mTutorial.endSkill();
                            }
                            
                            // A burned or frozen stone decides nothing at the stop. Otherwise a
                            // positive goal point forces the label and starts the level-complete
                            // animation. Zero or less ends the game when no shots remain, or pans
                            // the camera back for the next shot. The pan target is -x + 130, so a
                            // stone at x 900 gives -770.
                            if (!mStone.isBurned() && !mStone.isFrozen())
                                if (goalPoint > 0) {
                                    updateGoalPoint(mStone.getCenterX(), mStone.getY(), goalPoint, true);
                                    animLevelComplete((int) mStone.getCenterX(), (int) mStone.getY(), goalPoint);
                                } else {
                                    if (mStone.getLeftShooting() == 0) {
                                        mStone.setState(SimpleStone.State.READY);
                                        gameOver();
                                    } else {
                                        mScroller.moveTo(0.3f, -mStone.getX() + 100f + 30f);
                                        mStone.stop();
                                    }
                                }
                            // The HUD badge is refreshed after the outcome, since the stone may
                            // have been set to READY just above.
                            getGameInfoLayer().updateState(mStone.getState());
                        } else {
                            // While the stone moves, the camera tracks its centre.
                            mScroller.follow(mStone.getCenterX());
                        }
                    }
                    
                    // Runs whether or not a shot is active. When the stone thaws, the camera pans
                    // back to it, and the flag is cleared so this fires once. If the last label
                    // shown was a positive score, the level-complete animation starts from that
                    // stored value.
                    if (mStone.isUnfrozen()) {
                        mScroller.moveTo(0.5f, -mStone.getX() + 100f + 30f);
                        mStone.setUnfrozen(false);
                        if (beforeGoalPoint > 0)
                            animLevelComplete((int) mStone.getCenterX(), (int) mStone.getY(), beforeGoalPoint);
                    }
                }
            }

            // callback_animLevelComplete only records the burst position and sets this flag; the
            // emitter itself is created here on the following tick.
            if (drawGoalParticle) {
                drawGoalParticle = false;
                goalParticle(goalParticlePos.x, goalParticlePos.y);
            }
        }

        /**
         * End of the success chain animLevelComplete → callback_animLevelComplete →
         * callback_animGrade. It builds the score board for this goal point, opens
         * LevelCompleteLayer (which pauses the director) and grants collision and coin
         * achievements. Example: one wall hit plus one fixed-obstacle hit totals 2, which earns
         * CURLING_EXPERT, while that wall hit also blocks ACCIDENT_FREE.
         */
        public void levelComplete(int goalPoint) {
        	
            ScoreBoard board = mStone.getScoreBoard(goalPoint);
            LevelCompleteLayer levelComplete =
                    new LevelCompleteLayer(board);
            getParent().addChild(levelComplete,
                    TAG_POPUP_LAYER, TAG_POPUP_LAYER);
            SoundManager.playEffect(R.raw.eff_levelclear);
            
            Log.d("DEBUG", "buyFullVersionBtnCallback");
            if (mStone.getCntWallCollision() == 0)
                AchievementOne.ACCIDENT_FREE.complete();
            if ((mStone.getCntWallCollision() + mStone.getCntObsFixedCollision()) >= 2)
                AchievementOne.CURLING_EXPERT.complete();
            if ((GameInfo.getMainStage() == 0) &&
                   (GameInfo.getSubStage() == 2) &&
                   (mStone.getAcquiredCoin() == SWEEP_ACHIEVEMENT))
                AchievementOne.CLEAN_SWEEP.complete();


            // Coin progress is reported on both level complete and game over, so coins count
            // toward it whatever the outcome.
            mStone.achieveProgressLoveCoin();
            // achieve progress
            mStone.achieveProgressLevelComplete(GameInfo.getMainStage(), GameInfo.getSubStage());
        }

        /**
         * Opens GameOverLayer at the popup tag. It is called from tick when a stop leaves no score
         * and no shots. Losing the very first level (main 0, sub 0) grants BETTER_LUCK_NEXT_TIME.
         */
        public void gameOver() {
            GameOverLayer gameOver =
                    new GameOverLayer();
            getParent().addChild(gameOver,
                    TAG_POPUP_LAYER, TAG_POPUP_LAYER);
            SoundManager.playEffect(R.raw.eff_gameover);

            // Achievements
            if ((GameInfo.getMainStage() == 0) &&
                (GameInfo.getSubStage() == 0))
                AchievementOne.BETTER_LUCK_NEXT_TIME.complete();
            mStone.achieveProgressLoveCoin();
        }

        //==========================================================================================
        // Touch process
        //==========================================================================================
        private boolean existFirstTouch = false;

        /**
         * Only the first pointer (action index 0) is handled. existFirstTouch records that a press
         * began on this layer so ccTouchesMoved and ccTouchesEnded can ignore gestures that
         * started elsewhere. Touching the stone arms the power gauge, either for a shot (stone
         * shootable and camera at rest) or for a steer (stone controllable). Touching elsewhere
         * starts a drag-scroll when the camera is idle, or fires the skill when the press lands in
         * the left 40% of the screen during a shot. On an 800-wide screen that means x below 320.
         */
        @Override
        public boolean ccTouchesBegan(MotionEvent event) {
            switch (event.getActionIndex()) {
                case 0 :
                    existFirstTouch = true;
                    CGPoint touchPoint = new CGPoint();
                    touchPoint.set(event.getX(), event.getY());
                    // Android touch y grows downward while GL y grows upward, so the point is
                    // flipped before it is compared with sprite positions.
                    CGPoint glPoint = CCDirector.sharedDirector().convertToGL(touchPoint);
                    convertToNodeSpace(glPoint);
                    if (mStone.isSelected(glPoint.x, glPoint.y)) {
                        Log.d("GameScene", "Stone is seleted");
                        if (mStone.isShootable()
                                && mScroller.isStopped()) {
                            mPowerMeasure.setPosition(mStone.getCenterX(), mStone.getCenterY());
                            mPowerMeasure.start(glPoint.x, glPoint.y);
                            SoundManager.playEffect(R.raw.eff_ready);
                        }
                        else if (mStone.isControlable()) {
                            mPowerMeasure.setPosition(mStone.getCenterX(), mStone.getCenterY());
                            mPowerMeasure.start(glPoint.x, glPoint.y);
                        }
                    } else {
                        // Start scrolling
                        if (mScroller.isStopped()) {
                            // Drag positions are scaled by 1.2, here and in ccTouchesMoved, so the
                            // level moves a little faster than the finger.
                            mScroller.start(event.getX() * 1.20f);
                        }
                        // Skill
                        else if (event.getX() < (Util.getScreenWidth() * 0.4)
                                && mStone.getState() != SimpleStone.State.READY
                                && mStone.isSkillUsable()) {
                            useSkill();
                        }
                    }
                    break;
            }

            return super.ccTouchesBegan(event);
        }

        /**
         * Shared by the touch shortcut and the HUD skill button. It fires the stone's skill, greys
         * the HUD button, and closes the tutorial skill step when one is running.
         */
        public void useSkill() {
        	mStone.useSkill();
            getGameInfoLayer().enableSkill(false);
            
            // Tutorial
            if (isTutorial) {
                mTutorial.endSkill();
            }
        }

        /**
         * Remembers that the charge sound was stopped because the drag paused, so the sound is
         * restarted only once when motion resumes.
         */
        private boolean beforeStoppingEffect;
        @Override
        public boolean ccTouchesMoved(MotionEvent event) {
            Log.d("GameScene", "ccTouchesMoved() : event = " + event);
            if (!existFirstTouch)
                return super.ccTouchesMoved(event);

            CGPoint touchPoint = new CGPoint();
            touchPoint.set(event.getX(), event.getY());
            CGPoint glPoint = CCDirector.sharedDirector().convertToGL(touchPoint);
            convertToNodeSpace(glPoint);
            if (mPowerMeasure.isMeasuring()) {
                if (mStone.isShootable()) {
                    float dist = mPowerMeasure.move(glPoint.x, glPoint.y);
                    // 너무 느린 경우 : 사운드 및 파티클 정지
                    if (dist == 0) {
                        SoundManager.stopEffect(R.raw.eff_ready);
                        beforeStoppingEffect = true;
                    }
                    else {
                        if (beforeStoppingEffect) {
                            beforeStoppingEffect = false;
                            SoundManager.playEffect(R.raw.eff_ready);
                        }
                    }

                    mStone.particleExhaustModify(0.5f * dist / 10.0f);
                }
            }
            else if (mScroller.isScrollable()) {
                mScroller.scroll(event.getX() * 1.2f);
            }

            return super.ccTouchesMoved(event);
        }

        /**
         * Closes the gesture begun in ccTouchesBegan when the first pointer lifts. A measuring
         * gauge ends at the lift point. For a shootable stone, a non-zero power fires the shot,
         * starts the camera follow, advances the tutorial, refreshes the shot counter and sets
         * isStoneMoving so tick takes over. For a controllable stone the swipe steers instead. A
         * plain drag just stops the scroller.
         */
        @Override
        public boolean ccTouchesEnded(MotionEvent event) {
            switch (event.getActionIndex()) {
                case 0 :
                    // Just moved at first object (not touched)
                    int action = event.getActionMasked();
                    // An ACTION_UP with no recorded press comes from a touch that began elsewhere
                    // and is passed straight to the superclass.
                    if (action == MotionEvent.ACTION_UP && !existFirstTouch)
                        return super.ccTouchesEnded(event);
                    existFirstTouch = false;


                    if (mPowerMeasure.isMeasuring()) {
                        CGPoint touchPoint = new CGPoint();
                        touchPoint.set(event.getX(), event.getY());
                        CGPoint glPoint = CCDirector.sharedDirector().convertToGL(touchPoint);
                        convertToNodeSpace(glPoint);
                        mPowerMeasure.end(glPoint.x, glPoint.y);

                        if (mStone.isShootable()) {
                            Vector2 shootPower = mPowerMeasure.getPower();
                            Log.d("shootPower", "shootPower before x: " + shootPower.x + " shootPower before y: " + shootPower.y);
                            SoundManager.stopEffect(R.raw.eff_ready);

                            // A zero-length power vector, from releasing where the press began,
                            // skips physicsShoot entirely, so no shot is fired and isStoneMoving
                            // stays false.
                            if (shootPower.len2() != 0) {
                                // If mScroller isn't stopped...
                                if (mScroller.isStopped()) {
                                    mScroller.start(mStone.getCenterX());
                                } else {
                                    Log.d("GameScene", "ccTouchesEnded() : mScroller is not stopped = " + mScroller.getState());
                                }

                                // Tutorial
                                if (isTutorial) {
                                    // Only the skill tutorial level (main 0, sub 1) chains from
                                    // the shoot hint to the skill hint, and only while the skill
                                    // can still be used.
                                    if ((GameInfo.getMainStage() == 0) && (GameInfo.getSubStage() == 1)) {
                                        mTutorial.endShoot();

                                        if (mStone.isSkillUsable())
                                            mTutorial.startSkill((CCScene)getParent());
                                    }
                                }

                                Log.d("shootPower", "shootPower after x: " + shootPower.x + " shootPower after y: " + shootPower.y);
                                mStone.physicsShoot(shootPower);
                                Log.d("shootPower", "shootPower end x: " + shootPower.x + " shootPower end y: " + shootPower.y);
                                SoundManager.playEffect(R.raw.eff_shoot);
                                getGameInfoLayer().updateShootingLimit(mStone.getLeftShooting());

                                // acquire achievements
                                AchievementOne.READY_SET_GO.complete();

                                isStoneMoving = true;

                            }
                        } else if (mStone.isControlable()) {
                            // The new velocity keeps the current speed but points opposite the
                            // gauge direction: nor() makes a unit vector and scl(-|v|) flips and
                            // scales it. Example: speed 5 with direction (3, 4) becomes (0.6, 0.8)
                            // · -5 = (-3, -4). The rubbing mark is placed at the swipe's angle in
                            // degrees from atan2.
                            mStone.addRubbing(
                                    Math.toDegrees(Math.atan2(mPowerMeasure.getDirection().y, mPowerMeasure.getDirection().x)));
                            mStone.physicsControl(mPowerMeasure.getDirection().nor().scl(-mStone.physicsGetVelocity().len()));
                            Log.d("rubbing", mPowerMeasure.getDirection().x + "," + mPowerMeasure.getDirection().y);
                            Log.d("rubbingATan", "180" + Math.toDegrees(Math.atan2(mPowerMeasure.getDirection().y, mPowerMeasure.getDirection().x)));

                            SoundManager.playEffect(R.raw.eff_control);

                            if (VibratorManager.isVibrate()) {
                                VibratorManager.vibrate(100);
                                Log.d("carparticle", "ParticleCarShine");
                            }

                            // acquire achievements
                            if ((mGoal.point(mStone.getCenterX(), mStone.getCenterY()) >= 0))
                                AchievementOne.SMOOTH_MOVE.complete();
                        }
                        // Refreshes the badge for both shot and steer, since either may change the
                        // stone's state.
                        getGameInfoLayer().updateState(mStone.getState());
                    } else if (mScroller.isScrollable()) {
                        mScroller.stop();
                    }
                    break;
            }
            return super.ccTouchesEnded(event);
        }
        private static float rdelta = 0.0f;

        /**
         * Last goal point passed to updateGoalPoint, -1 when none. It decides whether a new label
         * pops in with vibration or just replaces the old one, and it supplies the score when the
         * stone thaws.
         */
        private int beforeGoalPoint = -1;
        /**
         * Hand-off from the action callback to tick: the position and flag are set in
         * callback_animLevelComplete and consumed on the next frame.
         */
        private CGPoint goalParticlePos;
        private boolean drawGoalParticle = false;

        /**
         * Wraps tick so schedule and unschedule receive the same object; unschedule only stops
         * updates for this exact instance.
         */
        private UpdateCallback tickCallback = new UpdateCallback() {
            @Override
            public void update(float d) {
                tick(d);
            }
        };

        /**
         * Current floating goal-point label. It starts as an empty node so the first removeSelf
         * and numberOfRunningActions calls work before any score has been shown.
         */
        public CCNode goalPointImage = CCNode.node();

        /**
         * Non-forced form used during the control phase.
         */
        public void updateGoalPoint(float pixelX, float pixelY, int goalPoint) {
            updateGoalPoint(pixelX, pixelY, goalPoint, false);
        }

        /**
         * Replaces the label only when its previous actions have finished or when forced. A first
         * appearance (previous point -1) scales in over 0.1 s and vibrates; a new value swaps the
         * image at full size; a negative point only removes the label. The label is anchored at
         * its bottom-right corner, 15 px right of and 10 px below the given point, at z 6.
         * Example: entering with 5000 pops in; the next eligible frame with 5000 swaps silently;
         * leaving stores -1, so re-entering pops in again.
         */
        public void updateGoalPoint(float pixelX, float pixelY, int goalPoint, boolean force) {
            if ((goalPointImage.numberOfRunningActions()) <= 0 || force) {
                goalPointImage.removeSelf();
                if (goalPoint > -1) {
                    if (beforeGoalPoint == -1) {
                        goalPointImage = GameInfo.getPointImage(goalPoint);
                        goalPointImage.setAnchorPoint(1, 0);
                        goalPointImage.setPosition(15+pixelX, pixelY - 10);
                        goalPointImage.setScale(0);
                        addChild(goalPointImage, 6);
                        goalPointImage.runAction(CCScaleTo.action(0.1f, 1));
                        if(VibratorManager.isVibrate())
                        	VibratorManager.vibrate(300);
                    } else {
                        goalPointImage = GameInfo.getPointImage(goalPoint);
                        goalPointImage.setAnchorPoint(1, 0);
                        goalPointImage.setPosition(15+pixelX, pixelY - 10);
                        addChild(goalPointImage, 6);
                    }
                }
                beforeGoalPoint = goalPoint;
            }
        }

        /**
         * Starts the level-complete chain on the current label: wait 1 s, bounce to 1.2 and back,
         * hold 1 s, shrink to 0 over 0.3 s, so the callback comes about 2.5 s later. The position
         * and point travel boxed in an Integer array. The callback is found by its method name
         * string, so callback_animLevelComplete must keep this exact name and (Object, Object)
         * signature.
         */
        public void animLevelComplete(int pixelX, int pixelY, int goalPoint) {
            Integer[] param = new Integer[3];
            param[0] = pixelX;
            param[1] = pixelY;
            param[2] = goalPoint;

            goalPointImage.runAction(CCSequence.actions(
                    CCDelayTime.action(1),
                    CCScaleTo.action(0.1f, 1.2f),
                    CCScaleTo.action(0.1f, 1.0f),
                    CCDelayTime.action(1),
                    CCScaleTo.action(0.3f, 0.0f),
                    CCCallFuncND.action(this, "callback_animLevelComplete", param)));
            if(VibratorManager.isVibrate())
            	VibratorManager.vibrate(300);
        }

        /**
         * Receives the shrunken label as sender and the packed parameters as data. It picks the
         * grade sprite by threshold: 10000 and up perfect, 5000 great, 1000 good, 0 oops, so 7200
         * shows great. Achievements are granted on the way: perfect on the first shot, exactly
         * 20000, and oops on the last shot. Callers pass only positive points, so the negative
         * branch throws. The grade pops in at the label's spot and calls callback_animGrade about
         * 1.4 s later.
         */
        public void callback_animLevelComplete(Object sender, Object data) {
            CCNode goalPointImg = (CCNode) sender;
            Integer[] params = (Integer[]) data;
            int pixelX = params[0];
            int pixelY = params[1];
            int goalPoint = params[2];

            CCSprite goalGrade;
            if (goalPoint >= 10000) {
                // acquire achievements
                AchievementOne.INITIAL_WINNINGS.complete();

                goalGrade = CCSprite.sprite("effect_point_perfect.png");
                if (mStone.getShootingCnt() == 1) {
                    AchievementOne.HOLE_IN_ONE.complete();
                }
                if (goalPoint == 20000) {
                    AchievementOne.BULLS_EYE.complete();
                }
            } else if (goalPoint >= 5000) {
                goalGrade = CCSprite.sprite("effect_point_great.png");
            } else if (goalPoint >= 1000) {
                goalGrade = CCSprite.sprite("effect_point_good.png");
            } else if (goalPoint >= 0){
                goalGrade = CCSprite.sprite("effect_point_oops.png");
                if (mStone.getLeftShooting() == 0) {
                    // achieve Achivement
                    AchievementOne.ALMOST_THERE.complete();
                }

            } else {
                throw new AssertionError("animLevelComplete() : out of range = " + goalPoint);
            }

            goalGrade.setAnchorPoint(1, 0);
            goalGrade.setPosition(pixelX + 15, pixelY - 10);
            goalGrade.setScale(0);
            addChild(goalGrade, 6);
            goalGrade.runAction(CCSequence.actions(
                    CCScaleTo.action(0.3f, 1.2f),
                    CCScaleTo.action(0.1f, 1.0f),
                    CCDelayTime.action(1),
                    CCCallFuncND.action(this, "callback_animGrade", goalPoint)
            ));


            // The burst position is the label's centre, derived from its bottom-right anchor: x
            // minus half the width, y plus half the height. It is read before the label is
            // removed, and tick draws the burst on the next frame.
            goalParticlePos = CGPoint.ccp(pixelX - goalPointImg.getContentSize().width / 2,
                    pixelY + goalPointImg.getContentSize().height / 2);
            drawGoalParticle = true;

            goalPointImg.removeSelf();
        }

        /**
         * Last link of the chain: removes the grade sprite and opens the result popup with the
         * goal point that CCCallFuncND boxed as data.
         */
        public void callback_animGrade(Object sender, Object data) {
            int goalPoint = (Integer) data;
            ((CCSprite) sender).removeSelf();
            levelComplete(goalPoint);
        }

        /**
         * Receives Box2D contact events raised inside mPhysicsWorld.step during tick. Only
         * contacts involving the Stone are handled, and the other body's user data selects the
         * reaction. Pre-solve and post-solve are deliberately empty.
         */
        private class CollisionListener implements ContactListener {
            public void preSolve(Contact contact, Manifold oldManifold) {}
            public void postSolve(Contact contact, ContactImpulse impulse) {}
            @Override
            public void beginContact(Contact contact) {
                // Get contact body
                Object actorA = contact.getFixtureA().getBody().getUserData();
                Object actorB = contact.getFixtureB().getBody().getUserData();

                // Box2D gives the two fixtures in no fixed order, so either side may be the stone;
                // contacts between two non-stone bodies return early.
                Stone stone;
                Object other;
                if (actorA instanceof Stone) {
                    Log.d(TAG_LOG, "beginContact A = stone, B = other");
                    stone = (Stone) actorA;
                    other = actorB;
                } else if (actorB instanceof Stone) {
                    Log.d(TAG_LOG, "beginContact B = stone, A = other");
                    stone = (Stone) actorB;
                    other = actorA;
                } else {
                    return;
                }

                // A hovering stone ignores sensor obstacles
                if ((stone.isHover() && other instanceof ObstacleSensor) == false) {
                    // Stone collision process
                    stone.collision();

                    // Other collision process
                    if (other instanceof IMovable) {
                        ((IMovable) other).setIsMoving(false);
                    } else if (other instanceof IEffect) {
                        ((IEffect) other).start(stone);
                    } else if (other instanceof IEffectOverTime) {
                        ((IEffectOverTime) other).start();
                    } else if (other instanceof Eatable) {
                        ((Eatable) other).acquired();
                        // Coins credit the stone by coin type and play the coin sound; every
                        // Eatable is first marked as acquired.
                        if (other instanceof Coin) {
                            stone.acquireCoin(((Coin) other).getType());
                            SoundManager.playEffect(R.raw.eff_coin);

                        } else if (other instanceof Item) {
                            // A RANDOM item is replaced by a type drawn with nextInt(length - 1),
                            // an index from 0 to length - 2 of ItemType.values(). The stone
                            // receives the item, and the HUD adds a tap button when the item is
                            // active.
                            ItemType item = ((Item) other).getType();
                            if (item == ItemType.RANDOM) {
                                Random ran = new Random();
                                ItemType[] list = ItemType.values();
                                item = list[ran.nextInt(list.length - 1)];
                            }
                            stone.acquireItem(item);

                            getGameInfoLayer().updateItem((Item) other);
                        }
                    } else if (other instanceof WallType) {
                        // Wall hits spray particles on the top or bottom wall, play a
                        // speed-dependent hit sound, and count toward the wall total that
                        // levelComplete checks for ACCIDENT_FREE and CURLING_EXPERT.
                        collisionParticles(stone.getCenterX(), (WallType) other);
                        playHitEffect(stone);
                        stone.wallCollisionUp();
                    }

                    // Obstacle handling runs in addition to the chain above, so an obstacle that
                    // is also movable, an effect or eatable gets both reactions.
                    if (other instanceof Obstacle) {

                        // Obstacle collision process
                        ((Obstacle) other).collision();

                        // Fixed obstacles: bombs explode on the stone, icy cubes freeze it, and
                        // anything else plays a hit sound, with moving logs also granting
                        // LOG_SWEEPER. Every fixed hit bumps a counter, and BLOCK_BUSTER fires
                        // when the count equals exactly 2.
                        if (other instanceof ObstacleFixed) {
                            if (other instanceof Bomb) {
                                ((Bomb) other).explode(stone);
                                SoundManager.playEffect(R.raw.eff_bomb);
                            } else if (other instanceof IcyCube) {
                                ((IcyCube) other).freeze(stone);
                                SoundManager.playEffect(R.raw.eff_frozen);

                                // acquire Achivement
                                AchievementOne.FROSTBITTEN.complete();
                            } else {
                                playHitEffect(stone);

                                // acquire Achivement
                                if (other instanceof ObsFixedMoving)
                                    AchievementOne.LOG_SWEEPER.complete();
                            }

                            // acquire Achivement
                            stone.obsFixedCollisionUp();
                            if (stone.getCntObsFixedCollision() == 2)
                                AchievementOne.BLOCK_BUSTER.complete();
                        } else if (other instanceof ObstacleSensor) {
                            // Sensor fields: boosters play the shoot sound, icy fields count
                            // toward PRO_SKATER from the third entry, and magnetic fields tell the
                            // stone whether this contact pushes or pulls.
                            if (other instanceof BoosterField) {
                                SoundManager.playEffect(R.raw.eff_shoot);
                            } else if (other instanceof IcyField) {
                                stone.icyFieldCollisionUp();
                                if (stone.getCntIcyFieldCollision() >= 3)
                                    // acquire achivement
                                    AchievementOne.PRO_SKATER.complete();
                            } else if (other instanceof MagneticField) {
                                if (((MagneticField) other).isPushType())
                                    stone.setPushCollision();
                                else
                                    stone.setPullCollision();
                            }
                        }
                    }

                    // Tiny-coin hits form a streak that any other contact resets, so SHARD_SMASHER
                    // needs one hit and SUPER_SHARD_SMASHER two in a row.
                    if (other instanceof TinyCoin) {
                        stone.tinyCoinCollisionUp();
                        if (stone.getCntTinyCoinCollision() == 1)
                            AchievementOne.SHARD_SMASHER.complete();
                        else if (stone.getCntTinyCoinCollision() >= 2)
                            AchievementOne.SUPER_SHARD_SMASHER.complete();
                    } else
                        stone.resetCntTinyCoinCollision();
                }
                 
            }

            /**
             * Mirrors beginContact for the other body when contact ends: a movable unit resumes
             * scripted motion, and instant and over-time effects stop.
             */
            @Override
            public void endContact(Contact contact) {
                // Get contact body
                Object actorA = contact.getFixtureA().getBody().getUserData();
                Object actorB = contact.getFixtureB().getBody().getUserData();

                Stone stone;
                Object other;
                if (actorA instanceof Stone) {
                    Log.d(TAG_LOG, "endContact A = stone, B = other");
                    stone = (Stone) actorA;
                    other = actorB;
                } else if (actorB instanceof Stone) {
                    Log.d(TAG_LOG, "endContact B = stone, A = other");
                    stone = (Stone) actorB;
                    other = actorA;
                } else {
                    return;
                }

                // Other collision process
                if (other instanceof IMovable) {
                    ((IMovable) other).setIsMoving(true);
                } else if (other instanceof IEffect) {
                    ((IEffect) other).stop();
                } else if (other instanceof IEffectOverTime) {
                    ((IEffectOverTime) other).stop();
                }
            }

            /**
             * Chooses the slow or fast hit sound by the sum of the absolute velocity components;
             * below 15 is slow, so (-6, 8) sums to 14 and plays the slow sound.
             */
            private void playHitEffect(SimpleStone stone) {
                if (stone.physicsGetAbsVelocitySum() < 15f)
                    SoundManager.playEffect(R.raw.eff_hit_slow);
                else
                    SoundManager.playEffect(R.raw.eff_hit_fast);
            }

            /**
             * Builds a short burst (10 particles, 0.5 s) where the stone met the top or bottom
             * wall, textured per main stage, for example particle_stage1.png for main 0. Left and
             * right walls make no burst. The emitter sits at the stone's x and a fixed y of 380
             * for UP or 50 for DOWN.
             */
            private void collisionParticles( float stoneCenterX,WallType wallType) {

                if (wallType != WallType.LEFT && wallType != WallType.RIGHT) {

                    CCQuadParticleSystem emitter =  new CCQuadParticleSystem(10);
                    GameAreaLayer.this.addChild(emitter);
                    emitter.setTexture(CCTextureCache.sharedTextureCache().addImage("particle_stage" +
                            (GameInfo.getMainStage() + 1) + ".png"));

                    // duration
                    emitter.setDuration(0.5f);

                    // Gravity Mode: gravity
                    emitter.setEmitterMode(0);

                    // Gravity Mode: gravity
                    emitter.setGravity(CGPoint.zero());

                    // Gravity Mode: speed of particles
                    emitter.setSpeed(160);
                    // Particles leave at 160 ± 20 px/s and are slowed by a radial pull of -120
                    // with a slight tangential swirl of 30.
                    emitter.setSpeedVar(20);

                    // Gravity Mode: radial
                    emitter.setRadialAccel(-120);
                    emitter.setRadialAccelVar(0);

                    // Gravity Mode: tangential
                    emitter.setTangentialAccel(30);
                    emitter.setTangentialAccelVar(0);

                    switch (wallType) {
                        case UP :
                            emitter.setPosition(CGPoint.ccp(stoneCenterX, 380f));
                            break;
                        case DOWN:
                            emitter.setPosition(CGPoint.ccp(stoneCenterX, 50f));
                            break;
                        default:
                            break;
                    }
                    emitter.setPosVar(CGPoint.zero());

                    // angle
                    emitter.setAngle(90);
                    // An angle of 90 with a variance of 360 spreads particles in every direction.
                    emitter.setAngleVar(360);

                    // life of particles
                    emitter.setLife(0.5f);

                    // spin of particles
                    emitter.setStartSpin(0);
                    emitter.setStartSpinVar(0);
                    emitter.setEndSpin(0);
                    emitter.setEndSpinVar(30);

                    // color of particles
                    ccColor4F startColor = new ccColor4F(1,1,1,1);
                    emitter.setStartColor(startColor);

                    ccColor4F startColorVar = new ccColor4F(0,0,0,0);
                    emitter.setStartColorVar(startColorVar);

                    ccColor4F endColor = new ccColor4F(1,1,1,1);
                    emitter.setEndColor(endColor);

                    ccColor4F endColorVar = new ccColor4F(0,0,0,0);
                    emitter.setEndColorVar(endColorVar);

                    // size, in pixels
                    emitter.setStartSize(64);
                    emitter.setStartSizeVar(0);
                    // An end size of -1 is cocos2d's marker for keeping the start size, so
                    // particles stay 64 px. The emission rate of total / life = 10 / 0.5 = 20 per
                    // second spends the whole pool in one lifetime.
                    emitter.setEndSize(-1);


                    // emits per second
                    emitter.setEmissionRate(emitter.getTotalParticles()/emitter.getLife());

                    // additive
                    emitter.setBlendAdditive(false);
                }

            }
        }

        /**
         * Same burst recipe as the wall particles but with a star texture and speed 360. It is
         * added at z 5 so it draws just under the score labels at z 6, and is called only from
         * tick.
         */
        private void goalParticle(float x, float y) {
            CCQuadParticleSystem emitter =  new CCQuadParticleSystem(10);
            this.addChild(emitter, 5);
            emitter.setTexture(CCTextureCache.sharedTextureCache().addImage("particle_star.png"));

            // duration
            emitter.setDuration(0.5f);

            // Gravity Mode: gravity
            emitter.setEmitterMode(0);

            // Gravity Mode: gravity
            emitter.setGravity(CGPoint.zero());

            // Gravity Mode: speed of particles
            emitter.setSpeed(360);
            emitter.setSpeedVar(20);

            // Gravity Mode: radial
            emitter.setRadialAccel(-120);
            emitter.setRadialAccelVar(0);

            // Gravity Mode: tangential
            emitter.setTangentialAccel(30);
            emitter.setTangentialAccelVar(0);

            emitter.setPosition(CGPoint.ccp(x, y));
            emitter.setPosVar(CGPoint.zero());

            // angle
            emitter.setAngle(90);
            emitter.setAngleVar(360);

            // life of particles
            emitter.setLife(0.5f);

            // spin of particles
            emitter.setStartSpin(0);
            emitter.setStartSpinVar(0);
            emitter.setEndSpin(0);
            emitter.setEndSpinVar(30);

            // color of particles
            ccColor4F startColor = new ccColor4F(1,1,1,1);
            emitter.setStartColor(startColor);

            ccColor4F startColorVar = new ccColor4F(0,0,0,0);
            emitter.setStartColorVar(startColorVar);

            ccColor4F endColor = new ccColor4F(1,1,1,1);
            emitter.setEndColor(endColor);

            ccColor4F endColorVar = new ccColor4F(0,0,0,0);
            emitter.setEndColorVar(endColorVar);

            // size, in pixels
            emitter.setStartSize(64);
            emitter.setStartSizeVar(0);
            emitter.setEndSize(-1);


            // emits per second
            emitter.setEmissionRate(emitter.getTotalParticles()/emitter.getLife());

            // additive
            emitter.setBlendAdditive(false);
        }
    }

    //==============================================================================================
    // Game Information Layer : Take charge of information such as score, stoneState, etc.
    //==============================================================================================

    public static class GameInfoLayer extends CCLayer {
        /**
         * btnList holds the skill and pause buttons, with skill at index 0, which enableSkill
         * relies on. shootingLimit is a right-anchored holder whose children are replaced on each
         * update.
         */
        private CCMenu btnList;
        private final CCSprite stoneState;
        private final CCNode shootingLimit;
        private ItemImage itemImage;

        /**
         * Lays out the HUD along the top edge. From left to right it places the stage label
         * 'main-sub', the character's shot icon, an 'x' and the shot count, then the score on the
         * right and the ready badge at the bottom-left. Key and touch input are enabled last,
         * because the overridden setIsTouchEnabled dereferences btnList, which initMenu has only
         * just created.
         */
        GameInfoLayer() {
            super();

            updateCurrStage();
            // init shooting limit
            int posX = 263;
            CCSprite limit = CCSprite.sprite(CharacterType.getLimitImage(GameInfo.getCharacterType()));
            limit.setAnchorPoint(0f, 1f);
            limit.setPosition(posX, Util.getScreenHeight());
            addChild(limit);

            posX += limit.getContentSize().width;
            CCSprite x = GameInfo.getCharImage('x', true);
            x.setPosition( posX, Util.getScreenHeight());
            addChild(x);

            posX += x.getContentSize().width + 26;
            shootingLimit = CCNode.node();
            shootingLimit.setAnchorPoint(1f, 1f);
            shootingLimit.setPosition(posX, Util.getScreenHeight());
            addChild(shootingLimit);

            // init score
            updateScore();

            // init stoneState
            stoneState = CCSprite.sprite("gameinfo_state_ready.png");
            stoneState.setAnchorPoint(0f, 0f);
            stoneState.setPosition(0f, 0f);
            addChild(stoneState);

            // menu button
            initMenu();

            setIsKeyEnabled(true);
            setIsTouchEnabled(true);
        }

        /**
         * Propagates to the menu so PopupLayer can freeze the HUD buttons; it dereferences btnList
         * and so cannot run before initMenu.
         */
        @Override
        public void setIsTouchEnabled(boolean enabled) {
            super.setIsTouchEnabled(enabled);
            btnList.setIsTouchEnabled(enabled);
        }

        /**
         * Back opens the pause popup instead of leaving the level; other keys are not consumed.
         */
        @Override
        public boolean ccKeyUp(int keyCode, KeyEvent event) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                menuPauseBtnCallback(null);
                return true;
            }
            return false;
        }

        @Override
        public void onExit() {
            super.onExit();
            removeAllChildren(true);
        }

        /**
         * Puts skill at index 0 and pause at index 1 in one menu pinned to the top edge, with the
         * pause click sound for both; enableSkill fetches index 0, so this order must stay.
         */
        public void initMenu() {
            CCMenuItem btnSkill = CCMenuItemImage.item(
                    "gameinfo_skill_on.png", "gameinfo_skill_on.png",
                    "gameinfo_skill_off.png", this, "menuSkillBtnCallback");
            btnSkill.setAnchorPoint(0, 1);
            btnSkill.setPosition(0, 0);

            CCMenuItem btnPause = CCMenuItemImage.item(
                    "gameinfo_pause.png", "gameinfo_pause.png", this, "menuPauseBtnCallback");
            btnPause.setAnchorPoint(1, 1);
            btnPause.setPosition(Util.getScreenWidth(), 0);

            btnList = CCMenu.menu(btnSkill, btnPause);
            btnList.setPosition(0, Util.getScreenHeight());
            btnList.setClickSound(R.raw.eff_pause);
            addChild(btnList);
        }

        public void menuPauseBtnCallback(Object sender) {
            PauseLayer pause = new PauseLayer();
            getParent().addChild(pause, TAG_POPUP_LAYER, TAG_POPUP_LAYER);
        }

        /**
         * The skill button does nothing while the stone is READY. Otherwise it goes through
         * GameAreaLayer.useSkill, so the button greys out and the tutorial advances exactly as
         * with the touch shortcut.
         */
        public void menuSkillBtnCallback(Object sender) {
            Stone stone = Stone.getInstance();
            if (stone.getState() != SimpleStone.State.READY) {
                ((GameAreaLayer)getParent().getChildByTag(TAG_GAMEAREA_LAYER)).useSkill();
            }
        }

        /**
         * Enables or greys the skill item, which initMenu placed first in btnList.
         */
        public void enableSkill(boolean enable) {
            ((CCMenuItem)btnList.getChildren().get(0)).setIsEnabled(enable);
        }

        /**
         * Draws 'main-sub' with 1-based numbers starting at x 134, so main 0 sub 4 shows 1-5.
         */
        private void updateCurrStage() {
            // Main Stage Number
            int posX = 134;
            CCNode mainStage = GameInfo.getNumberImage(GameInfo.getMainStage() + 1, true);
            mainStage.setPosition(posX, Util.getScreenHeight());
            addChild(mainStage);
            // Stage Title
            CCSprite line = GameInfo.getCharImage('-', true);
            line.setPosition(posX, Util.getScreenHeight());
            addChild(line);
            // Sub Stage Number
            posX += line.getContentSize().width;
            CCNode subStage = GameInfo.getNumberImage(GameInfo.getSubStage() + 1, true);
            subStage.setAnchorPoint(0f, 1f);
            subStage.setPosition(posX, Util.getScreenHeight());
            addChild(subStage);
        }

        /**
         * Draws the total score ending at x 688 and the title 7 px to its left. It adds new nodes
         * on every call and is called once, from the constructor.
         */
        public void updateScore() {
            int posX = 688;
            // Score Number
            CCNode num = GameInfo.getNumberImage(GameScore.getTotalScore(), true);
            num.setPosition(posX, Util.getScreenHeight());
            addChild(num);
            // Score Title
            posX -= num.getContentSize().width + 7.0f;
            CCSprite title = CCSprite.sprite("gameinfo_score.png");
            title.setAnchorPoint(1f, 1f);
            title.setPosition(posX, Util.getScreenHeight()-8);
            addChild(title);
        }

        /**
         * The ready badge shows only in READY; CONTROL and PROGRESS hide it, and any other state
         * leaves it unchanged.
         */
        public void updateState(SimpleStone.State state) {
            switch (state) {
                // Ready image
                case READY:
                    stoneState.setVisible(true);
                    break;
                // Control image
                case CONTROL:
                case PROGRESS:
                    stoneState.setVisible(false);
                    break;
                default:
                    break;
            }
        }

        /**
         * Clears and redraws the count on every call, so it can follow each shot.
         */
        public void updateShootingLimit(int limit) {
            shootingLimit.removeAllChildren(true);
            shootingLimit.addChild(GameInfo.getNumberImage(limit, true));
        }

        /**
         * Only active (non-passive) items get a tap button, and only one at a time; while a button
         * is showing, a further active item adds none.
         */
        public void updateItem(Item item) {
            if (!item.getType().isPassive() && itemImage == null) {
                itemImage = new ItemImage(item.getItemImage());
                itemImage.add(this, CGPoint.ccp(100, Util.touchYToPixel(10)));
            }
        }

        /**
         * Tapping the item button uses the stored item only while the stone is READY, between
         * shots. The button is then removed and the slot freed. Raw Android coordinates are
         * passed, and ItemImage converts them itself.
         */
        @Override
        public boolean ccTouchesEnded(MotionEvent event) {
            if (itemImage != null) {
                if (itemImage.isSelected(event.getX(), event.getY())) {
                    if (Stone.getInstance().getState() == SimpleStone.State.READY) {
                        Stone.getInstance().useItem();
                        itemImage.destroy();
                        itemImage = null;
                    }
                }
            }

            return super.ccTouchesEnded(event);
        }

        /**
         * Wraps a Basis sprite. isSelected converts raw touch coordinates with Util before testing
         * them against the sprite's bounding box.
         */
        static class ItemImage extends Basis {
            public ItemImage(String fileName) {
                super(fileName);
            }
            public void destroy() {
                sprite.removeFromParentAndCleanup(true);
            }
            public boolean isSelected(float touchX, float touchY) {
                return sprite.getBoundingBox().contains(Util.touchXToFixedPixel(touchX), Util.touchYToPixel(touchY));
            }
        }
    }

    /**
     * Result popup for a finished level. The constructor grants the main-stage completion
     * achievement. In the lite build it also calls the activity's ad start for every level except
     * main 0 sub 0 and 1, reports a Tapjoy action on main 0 sub 3, and logs a Flurry event; main 1
     * sub 4 logs COMPLETED_SG_2_LV_05. onEnter draws the board, saves the stage score, animates
     * the record and medal marks, and submits scores to the leaderboards.
     */
    static class LevelCompleteLayer extends PopupLayer {

        /**
         * Captured near the end of onEnter and read later by the asynchronous leaderboard
         * callbacks, so they must be set before updateRanking runs.
         */
        private int beforeTotalScore;
        private int beforeStageScore;
        CCMenu btnList, snsBtnList, charBtn;
        CCSprite stage_char;
        private boolean adPopup = false;
        int beforeRank = -1;
        int afterRank = -1;
        int beforeTotalRank = -1;
        int afterTotalRank = -1;
        private ScoreBoard scoreBoard;

        LevelCompleteLayer(ScoreBoard sb) {
            super();
            setIsTouchEnabled(true);
            setIsKeyEnabled(true);
            scoreBoard = sb;

            achieveStageComplete();
            if (!Util.FULL_VERSION_MODE)
            	if (GameInfo.getMainStage() != 0 || GameInfo.getSubStage()>=2) {
            		Log.d("ChartboostBegin", "ChartboostBegin");
            		
            		// Instantiate the main activity.
            		MainActivity mainActivity = (MainActivity)CCDirector.sharedDirector().getActivity();

                // Start Chartboost activity.
                mainActivity.startChartboost();
            	}
            
            if ((GameInfo.getMainStage() == 0) &&
                (GameInfo.getSubStage() == 3)){
                TapjoyConnect.getTapjoyConnectInstance().actionComplete("YOUR_TAPJOY_ACTION_ID"); 
                Log.d("getTapJoyPoint", "getTapJoyPoint");}
            // Flurry
            FlurryAgent.logEvent(String.format("COMPLETED_SG_%d_LV_%02d",
                    (GameInfo.getMainStage() + 1), (GameInfo.getSubStage() + 1)));
        }
        
        public void setAdPopup(boolean adPopup) {
        }

        //==========================================================================================
        // Initial process
        //==========================================================================================
        @Override
        public void onEnter() {
            // PopupLayer.onEnter has just paused the director; resuming here lets the medal and
            // NEW-mark actions below animate while the popup is up.
            super.onEnter();

            CCDirector.sharedDirector().resume();

            // Background
            CCSprite bg = CCSprite.sprite("game_popup_complete.png");
            bg.setAnchorPoint(0, 1);
            bg.setPosition(CGPoint.ccp(157f, Util.touchYToPixel(79f)));
            addChild(bg);

            // Message
            CCSprite bgMsg = CCSprite.sprite("game_popup_level_complete.png");
            bgMsg.setPosition(CGPoint.ccp(Util.getScreenWidth() / 2, Util.getScreenHeight() / 2));
            addChild(bgMsg);
            
            // Score board
            CCNode point = GameInfo.getNumberImage(scoreBoard.getGoalPoint(), false);
            // Score board rows: goal points, coin points, shots left with their points, and the
            // stage total at the right, all from the ScoreBoard built in levelComplete.
            point.setPosition(CGPoint.ccp(444, Util.touchYToPixel(123)));
            addChild(point);
            CCNode coinPoint = GameInfo.getNumberImage(scoreBoard.getCoinPoint(), false);
            coinPoint.setPosition(CGPoint.ccp(444, Util.touchYToPixel(166)));
            addChild(coinPoint);

            CCSprite limit = CCSprite.sprite(CharacterType.getLimitImage(GameInfo.getCharacterType()));
            limit.setAnchorPoint(0f, 1f);
            limit.setPosition(189, Util.touchYToPixel(195));
            addChild(limit);
            CCSprite x = GameInfo.getCharImage('x', true);
            x.setPosition(189 + limit.getContentSize().width, Util.touchYToPixel(195));
            addChild(x);

            // The shots-left count is drawn beside the character's shot icon and an 'x', matching
            // the HUD layout.
            CCNode shootingLimit = GameInfo.getNumberImage(scoreBoard.getLeftShooting(), true);
            shootingLimit.setPosition(CGPoint.ccp(301, Util.touchYToPixel(200)));
            addChild(shootingLimit);
            CCNode shootingLimitPoint = GameInfo.getNumberImage(scoreBoard.getLeftShootingPoint(), false);
            shootingLimitPoint.setPosition(CGPoint.ccp(444, Util.touchYToPixel(214)));
            addChild(shootingLimitPoint);

            CCNode levelScore = GameInfo.getNumberImage(scoreBoard.getStageScore(), true);
            levelScore.setPosition(CGPoint.ccp(624, Util.touchYToPixel(256)));
            addChild(levelScore);

            initMenu();

            // level score
            GameScore.setStageScore(GameInfo.getMainStage(), GameInfo.getSubStage(), scoreBoard.getStageScore());

            // Record Breaker
            if (scoreBoard.getStageScore() > GameScore.getStageScore()) {
                // The NEW mark stays hidden for 0.6 s, then pops in at 0.3 scale and bounces 1.0 →
                // 1.3 → 1.0.
                CCSprite newMark = CCSprite.sprite("game_levelcomplete_new.png");
                newMark.setPosition(CGPoint.ccp(445, Util.touchYToPixel(275)));
                addChild(newMark);
                newMark.runAction(CCSequence.actions(
                        CCFadeOut.action(0f),
                        CCDelayTime.action(0.6f),
                        CCFadeIn.action(0f),
                        CCScaleTo.action(0f, 0.3f),
                        CCScaleTo.action(0.2f, 1.0f),
                        CCScaleTo.action(0.1f, 1.3f),
                        CCScaleTo.action(0.1f, 1.0f)
                ));
                // RECORD_BREAKER is granted only when GameScore.getStageScore() is non-zero.
                if (GameScore.getStageScore() != 0)
                    AchievementOne.RECORD_BREAKER.complete();
            }

            // Grade
            CCSprite exGrade = null;
            // The stored medal is drawn when a grade exists: 0 bronze, 1 silver, 2 gold; a
            // negative grade draws none.
            if (GameScore.getStageGrade() >= 0) {
                switch (GameScore.getStageGrade()) {
                    case 0:
                        exGrade = CCSprite.sprite("game_levelcomplete_bronze.png");
                        break;
                    case 1:
                        exGrade = CCSprite.sprite("game_levelcomplete_silver.png");
                        break;
                    case 2:
                        exGrade = CCSprite.sprite("game_levelcomplete_gold.png");
                        break;
                }

                exGrade.setPosition(CGPoint.ccp(548, Util.touchYToPixel(175)));
                addChild(exGrade);
            }

            // A grade better than the stored one knocks the old medal off-screen with a half turn.
            // The new medal drops in from above at double size and lands on the old spot 0.6 s
            // later with a small wobble.
            if (GameScore.calculateGrade(scoreBoard.getGoalPoint()) > GameScore.getStageGrade()) {
                if (exGrade != null)
                    exGrade.runAction(CCSequence.actions(
                            CCDelayTime.action(0.3f),
                            CCSpawn.actions(CCMoveTo.action(1f, CGPoint.ccp(548, -100)), CCRotateTo.action(1f, -180f))
                    ));

                CCSprite grade = null;
                switch (GameScore.calculateGrade(scoreBoard.getGoalPoint())) {
                    case 0:
                        grade = CCSprite.sprite("game_levelcomplete_bronze.png");
                        break;
                    case 1:
                        grade = CCSprite.sprite("game_levelcomplete_silver.png");
                        break;
                    case 2:
                        grade = CCSprite.sprite("game_levelcomplete_gold.png");
                        break;
                }

                grade.setPosition(CGPoint.ccp(698, Util.touchYToPixel(-95)));
                addChild(grade);
                grade.runAction(CCSequence.actions(
                        CCFadeOut.action(0f),
                        CCDelayTime.action(0.3f),
                        CCFadeIn.action(0f),
                        CCScaleTo.action(0f, 2.0f),
                        CCSpawn.actions(CCScaleTo.action(0.3f, 1.0f), CCMoveTo.action(0.3f, CGPoint.ccp(548, Util.touchYToPixel(175)))),
                        CCRotateTo.action(0.1f, 10.0f),
                        CCRotateTo.action(0.2f, -10.0f),
                        CCRotateTo.action(0.1f, 0.0f)
                ));
            }
            // Captured after setStageScore has run for this level.
            beforeTotalScore = GameScore.getTotalScore();
            beforeStageScore = GameScore.getStageScore();

            // The board is not needed after layout. A second onEnter on the same instance would
            // find it null.
            scoreBoard = null;

            // A running total of 100000 or more grants FIRST_TASTE_OF_VICTORY.
            if (GameScore.getTotalScore() >= 100000) {
                AchievementOne.FIRST_TASTE_OF_VICTORY.complete();
            }
            
            updateRanking(GameInfo.getMainStage(), GameInfo.getSubStage());
        }

        //==========================================================================================
        // Key event process
        //==========================================================================================
        @Override
        public boolean ccKeyUp(int keyCode, KeyEvent event) {
            // Back goes straight to the stage scene; the scene replacement discards this popup
            // with the rest of the game scene.
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                quitGame();
                return true;
            }
            return false;
        }

        //==========================================================================================
        // Menu process
        //==========================================================================================
        @Override
        protected void initMenu() {
            // Two menus: a share row, with Twitter visible and Facebook built but hidden, and
            // retry/quit/next laid edge to edge by content width.
            CCMenuItem btnTwitter = CCMenuItemImage.item("game_popup_twitter_0.png", "game_popup_twitter_0.png", this, "menuBtnTwitterCallback");
            btnTwitter.setAnchorPoint(CGPoint.zero());
            btnTwitter.setPosition(CGPoint.ccp(btnTwitter.getContentSize().width/2, 0));

            CCMenuItem btnFacebook = CCMenuItemImage.item("game_popup_facebook_0.png", "game_popup_facebook_0.png", this, "menuBtnFacebookCallback");
            btnFacebook.setAnchorPoint(CGPoint.zero());
            btnFacebook.setPosition(CGPoint.ccp(btnTwitter.getContentSize().width, 0));
            btnFacebook.setVisible(false);

            snsBtnList = CCMenu.menu(btnTwitter, btnFacebook);
            snsBtnList.setPosition(CGPoint.ccp(173, Util.touchYToPixel(326 + btnTwitter.getContentSize().height)));
            addChild(snsBtnList);

            CCMenuItem btnRetry = CCMenuItemImage.item("game_popup_retry_0.png", "game_popup_retry_0.png", this, "menuBtnRetryCallback");
            btnRetry.setAnchorPoint(CGPoint.zero());
            btnRetry.setPosition(CGPoint.zero());
            CCMenuItem btnQuit = CCMenuItemImage.item("game_popup_quit_0.png", "game_popup_quit_0.png", this, "menuBtnQuitCallback");
            btnQuit.setAnchorPoint(CGPoint.zero());
            btnQuit.setPosition(CGPoint.ccp(btnRetry.getContentSize().width, 0));
            CCMenuItem btnNextLevel = CCMenuItemImage.item("game_popup_next_0.png", "game_popup_next_0.png", this, "menuBtnNextLevelCallback");
            btnNextLevel.setAnchorPoint(CGPoint.zero());
            btnNextLevel.setPosition(CGPoint.ccp(btnQuit.getPosition().x + btnQuit.getContentSize().width, 0));

            btnList = CCMenu.menu(btnRetry, btnQuit, btnNextLevel);
            btnList.setPosition(CGPoint.ccp(330, Util.touchYToPixel(300 + btnRetry.getContentSize().height)));
            addChild(btnList);
        }

        /**
         * Hiding the popup also disables its menus, so invisible buttons cannot be tapped.
         */
        @Override
        public void setVisible(boolean visible) {
            super.setVisible(visible);
            snsBtnList.setIsTouchEnabled(visible);
            btnList.setIsTouchEnabled(visible);
        }

        //==========================================================================================
        // Menu Callback method
        //==========================================================================================
        private void missionNewCharacter() {
            // The scene is captured before destroy, because destroy detaches this layer and
            // getParent() would no longer reach the scene.
            CCNode parent = getParent();
            destroy();

            MissionCompleteLayer missionCompleteLayer =
                    new MissionCompleteLayer(MissionCompleteLayer.NEW_CHARACTER);
            parent.addChild(missionCompleteLayer, TAG_POPUP_LAYER, TAG_POPUP_LAYER);
        }

        private void missionNewStage(int newStage,boolean fullversion ) {
            // Same capture-then-destroy pattern; the mission popup is added to the scene at the
            // popup tag.
            CCNode parent = getParent();
            destroy();

            MissionCompleteLayer missionCompleteLayer =
                    new MissionCompleteLayer(MissionCompleteLayer.NEW_STAGE, newStage,fullversion);
            parent.addChild(missionCompleteLayer, TAG_POPUP_LAYER, TAG_POPUP_LAYER);
        }

        private void missionFailStage(int failStage) {
            // Same pattern for the failure popup.
            CCNode parent = getParent();
            destroy();

            MissionFailLayer missionFailLayer = new MissionFailLayer(failStage);
            parent.addChild(missionFailLayer, TAG_POPUP_LAYER, TAG_POPUP_LAYER);
        }

        public void menuBtnTwitterCallback(Object sender) {
            onClickTwitterButton();
        }

        public void menuBtnFacebookCallback(Object sender) {
            onClickFacebookButton();
        }

        /**
         * Both build modes take the same path and differ only in the fullversion flag passed on.
         * After sub-stage index 9, if the first level of the next main stage has a score of
         * exactly 0, the mission-complete popup announces the new stage instead of quitting. Any
         * other case destroys the popup and quits.
         */
        public void menuBtnQuitCallback(Object sender) {
            if (Util.FULL_VERSION_MODE)
            {
	            if (GameInfo.getSubStage() == 9) {
	                if (GameScore.getStageScore(GameInfo.getMainStage() + 1, 0) == 0) {
	                    missionNewStage(GameInfo.getMainStage() + 1,true);
	                } else {
	                    destroy();
	                    quitGame();
	                }
	            } else {
	                destroy();
	                quitGame();
	            }
            }
            else {
            	if (GameInfo.getSubStage() == 9) {
	                if (GameScore.getStageScore(GameInfo.getMainStage() + 1, 0) == 0) {
	                    missionNewStage(GameInfo.getMainStage() + 1, false);
	                } else {
	                    destroy();
	                    quitGame();
	                }
	            } else {
	                destroy();
	                quitGame();
	            }
            }
        }

        /**
         * Same rule as quit, but the fallthrough rebuilds the current level with retryGame.
         */
        public void menuBtnRetryCallback(Object sender) {
            if (Util.FULL_VERSION_MODE) {                	
	            if (GameInfo.getSubStage() == 9) {
	                if (GameScore.getStageScore(GameInfo.getMainStage() + 1, 0) == 0) {
	                    missionNewStage(GameInfo.getMainStage() + 1,true);
	                } else {
	                    destroy();
	                    retryGame();
	                }
	            } else {
	                destroy();
	                retryGame();
	            }
            }
            else {
            	if (GameInfo.getSubStage() == 9) {
	                if (GameScore.getStageScore(GameInfo.getMainStage() + 1, 0) == 0) {
	                    missionNewStage(GameInfo.getMainStage() + 1, false);
	                } else {
	                    destroy();
	                    retryGame();
	                }
	            } else {
	                destroy();
	                retryGame();
	            }
            }
        }

        /**
         * In the full build: within a main stage, continue if the next sub-stage is opened, else
         * go to the stage scene. After sub 9 of the last main stage show LastStageLayer; after sub
         * 9 otherwise, announce a newly opened stage (score 0), play an already played one, or go
         * to the stage scene if it is not opened. In the lite build, main 1 sub 2 opens
         * RemovePopUp on the over-popup tag; other sub-stages and sub 9 follow the same rules
         * without the last-stage check.
         */
        public void menuBtnNextLevelCallback(Object sender) {
            if (Util.FULL_VERSION_MODE) {
	            if (GameInfo.getSubStage() != 9) {
	                if (GameScore.isStageOpened(GameInfo.getMainStage(), GameInfo.getSubStage() + 1)) {
	                    CCNode parent = getParent();
	                    destroy();
	                    playNextLevel((CCScene) parent);
	                } else {
	                    CCDirector.sharedDirector().replaceScene(StageScene.getScene());
	                }
	            } else {
	                // Example: with 5 main stages, main 4 + 1 == 5, so there is no further stage
	                // to open.
	                if( GameInfo.getMainStage() + 1 == StageInfo.getMainLength() ) {
	                    CCNode parent = getParent();

	                    LastStageLayer lastStage = new LastStageLayer();

	                    destroy();
	                    parent.addChild(lastStage, TAG_POPUP_LAYER, TAG_POPUP_LAYER);
	                } else {
	                    if (GameScore.isStageOpened(GameInfo.getMainStage() + 1, 0)) {
	                        if (GameScore.getStageScore(GameInfo.getMainStage() + 1, 0) == 0) {
	                            missionNewStage(GameInfo.getMainStage() + 1,true);
	                        } else {
	                            CCNode parent = getParent();
	                            destroy();
	                            playNextLevel((CCScene) parent);
	                        }
	                    } else {
	                        CCDirector.sharedDirector().replaceScene(StageScene.getScene());
	                    }
	                }
	            }
            } else {
            	if (GameInfo.getSubStage() != 9) {
            		// In the lite build this level is a fixed stop: the result popup closes and
            		// RemovePopUp takes over.
            		if (GameInfo.getMainStage() == 1 && GameInfo.getSubStage() == 2) {
                        CCNode parentRem = getParent();
                        destroy();
                        parentRem.addChild(new RemovePopUp(), TAG_OVERPOPUP_LAYER, TAG_OVERPOPUP_LAYER);
                        Log.d("RemovePopupBeCreated", "RemovePopupBeCreated");
                    } else if (GameScore.isStageOpened(GameInfo.getMainStage(), GameInfo.getSubStage() + 1)) {
                        CCNode parent = getParent();
                        destroy();
                        playNextLevel((CCScene) parent);
                    } else {
                        CCDirector.sharedDirector().replaceScene(StageScene.getScene());
                    }
            	} else {
	                if (GameScore.isStageOpened(GameInfo.getMainStage() + 1, 0)) {
	                    if (GameScore.getStageScore(GameInfo.getMainStage() + 1, 0) == 0) {
	                        missionNewStage(GameInfo.getMainStage() + 1,false);
	                    } else {
	                        CCNode parent = getParent();
	                        destroy();
	                        playNextLevel((CCScene) parent);
	                    }
	                } else {
	                    CCDirector.sharedDirector().replaceScene(StageScene.getScene());
	                }
            	}
            }
        }

        /**
         * On the last sub-stage of a main stage (index subLength - 1), grants that stage's
         * completion achievement; main stages above 4 grant none.
         */
        private void achieveStageComplete() {
            if (GameInfo.getSubStage() == StageInfo.getSubLength(GameInfo.getMainStage()) - 1) {
                switch (GameInfo.getMainStage()) {
                    case 0 :
                        AchievementOne.BEGINNER_NO_MORE.complete();
                        break;
                    case 1 :
                        AchievementOne.GETTING_BETTER.complete();
                        break;
                    case 2 :
                        AchievementOne.ITS_SO_EASY.complete();
                        break;
                    case 3 :
                        AchievementOne.ON_THE_ROAD_TO_VICTORY.complete();
                        break;
                    case 4 :
                        AchievementOne.YOURE_A_MASTER.complete();
                        break;
                }
            }
        }
        
        /**
         * Reads the player's stored score from each leaderboard and submits only when there is
         * none or it is lower. The stage board id comes from GameScore.rankID[main][sub], and the
         * second board receives the total. The callbacks run asynchronously and read the fields
         * captured in onEnter, and failures are ignored.
         */
        private void updateRanking(final int main, final int sub) {
        	final Leaderboard stageBoard = new Leaderboard();
        	stageBoard.setResourceID(GameScore.rankID[main][sub]);
            stageBoard.getUserScore(new User(OfflineSupport.getUserID()), new Leaderboard.GetUserScoreCB() {
                public void onSuccess(Score score) {
                	// Submit the stage score when it beats the stored one
                	if (score == null || score.score < beforeStageScore) {
                        new Score(beforeStageScore).submitTo(stageBoard, null);
                	}
                }
                public void onFailure(String exceptionMessage) {
                }
            });
            final Leaderboard totalBoard = new Leaderboard();
            totalBoard.setResourceID("1194687");
            totalBoard.getUserScore(new User(OfflineSupport.getUserID()), new Leaderboard.GetUserScoreCB() {
                public void onSuccess(Score score) {
                	// Submit the total score when it beats the stored one
                	if (score == null || score.score < beforeTotalScore) {
                        new Score(beforeTotalScore).submitTo(totalBoard, null);
                	}
                }
                public void onFailure(String exceptionMessage) {
                }
            });
        }
    }

    /**
     * Announcement popup for a newly opened character or main stage. The mode and the full-build
     * flag are static, so the most recently constructed instance sets them; getTag returns the
     * mode and the callbacks switch on it. In the lite build every button on a NEW_STAGE popup
     * leads to a NEW_CHARACTER popup, and only that second popup carries out retry, quit or next.
     */
    private static class MissionCompleteLayer extends PopupLayer {

        private static boolean fullVersionTag = false;
        private static final int NEW_CHARACTER = 0;
        private static final int NEW_STAGE = 1;
        private static int currentMode;
        private CCMenu btnList, snsBtnList;

        MissionCompleteLayer(int mode) {
            this(mode, 0,false);
        }

        MissionCompleteLayer(int mode, int openStage, boolean fullversion) {
            super();
            
            // The two-argument-less form passes false, so building a NEW_CHARACTER popup also
            // resets this shared flag.
            fullVersionTag = fullversion;

            // Background
            CCSprite bg = CCSprite.sprite("game_popup_complete.png");
            bg.setAnchorPoint(0, 1);
            bg.setPosition(CGPoint.ccp(157f, Util.touchYToPixel(79f)));
            addChild(bg);

            // Message
            CCSprite bgMsg = CCSprite.sprite("game_popup_mission_complete.png");
            bgMsg.setPosition(CGPoint.ccp(Util.getScreenWidth() / 2, Util.getScreenHeight() / 2));
            addChild(bgMsg);

            currentMode = mode;
            switch (mode) {
                case NEW_CHARACTER :
                    CCSprite missionMsg = CCSprite.sprite("game_mission_title_character.png");
                    missionMsg.setAnchorPoint(0, 1);
                    missionMsg.setPosition(252, Util.touchYToPixel(259));
                    addChild(missionMsg);
                    break;
                case NEW_STAGE : {
                    CCSprite missionMsg1 = CCSprite.sprite("game_mission_title_stage.png");
                    missionMsg1.setAnchorPoint(0, 1);
                    missionMsg1.setPosition(269, Util.touchYToPixel(262));
                    addChild(missionMsg1);

                    // The stage image is 1-based, so openStage 2 loads game_mission_stage3.png.
                    CCSprite missionMsg2 = CCSprite.sprite("game_mission_stage" + (openStage + 1) + ".png");
                    missionMsg2.setAnchorPoint(0, 1);
                    missionMsg2.setPosition(419, Util.touchYToPixel(264));
                    addChild(missionMsg2);
                }
                    break;
                default :
                    // Only the two mode constants are valid; any other value fails fast.
                    throw new AssertionError("MissionCompleteLayer() : Unknown mode type");
            }

            initMenu();
        }

        //==========================================================================================
        // Menu process
        //==========================================================================================
        @Override
        protected void initMenu() {
            // Same button layout as the level-complete popup, so the three result popups look
            // alike.
            CCMenuItem btnTwitter = CCMenuItemImage.item("game_popup_twitter_0.png", "game_popup_twitter_0.png", this, "menuBtnTwitterCallback");
            btnTwitter.setAnchorPoint(CGPoint.zero());
            btnTwitter.setPosition(CGPoint.ccp(btnTwitter.getContentSize().width/2, 0));

            CCMenuItem btnFacebook = CCMenuItemImage.item("game_popup_facebook_0.png", "game_popup_facebook_0.png", this, "menuBtnFacebookCallback");
            btnFacebook.setAnchorPoint(CGPoint.zero());
            btnFacebook.setPosition(CGPoint.ccp(btnTwitter.getContentSize().width, 0));
            btnFacebook.setVisible(false);

            snsBtnList = CCMenu.menu(btnTwitter, btnFacebook);
            snsBtnList.setPosition(CGPoint.ccp(173, Util.touchYToPixel(326 + btnTwitter.getContentSize().height)));
            addChild(snsBtnList);

            CCMenuItem btnRetry = CCMenuItemImage.item("game_popup_retry_0.png", "game_popup_retry_0.png", this, "menuBtnRetryCallback");
            btnRetry.setAnchorPoint(CGPoint.zero());
            btnRetry.setPosition(CGPoint.zero());
            CCMenuItem btnQuit = CCMenuItemImage.item("game_popup_quit_0.png", "game_popup_quit_0.png", this, "menuBtnQuitCallback");
            btnQuit.setAnchorPoint(CGPoint.zero());
            btnQuit.setPosition(CGPoint.ccp(btnRetry.getContentSize().width, 0));
            CCMenuItem btnNextLevel = CCMenuItemImage.item("game_popup_next_0.png", "game_popup_next_0.png", this, "menuBtnNextLevelCallback");
            btnNextLevel.setAnchorPoint(CGPoint.zero());
            btnNextLevel.setPosition(CGPoint.ccp(btnQuit.getPosition().x + btnQuit.getContentSize().width, 0));

            btnList = CCMenu.menu(btnRetry, btnQuit, btnNextLevel);
            btnList.setPosition(CGPoint.ccp(330, Util.touchYToPixel(300 + btnRetry.getContentSize().height)));
            addChild(btnList);
        }

        @Override
        public void setVisible(boolean visible) {
            super.setVisible(visible);
            snsBtnList.setIsTouchEnabled(visible);
            btnList.setIsTouchEnabled(visible);
        }
        
        /**
         * Returns the static mode instead of the node's own tag value; the three callbacks below
         * branch on it.
         */
        @Override
        public int getTag() {
        	return currentMode;
        }

        //==========================================================================================
        // Menu Callback method
        //==========================================================================================
        public void menuBtnTwitterCallback(Object sender) {
            onClickTwitterButton();
        }

        public void menuBtnFacebookCallback(Object sender) {
            onClickFacebookButton();
        }

        /**
         * NEW_CHARACTER quits to the stage scene. NEW_STAGE quits in the full build, or in the
         * lite build shows the character announcement next.
         */
        public void menuBtnQuitCallback(Object sender) {
            switch (getTag()) {
                case NEW_CHARACTER :
                    CCNode parentCha = getParent();
                    destroy();
                    quitGame();
                    break;
                case NEW_STAGE :
                    CCNode parentSta = getParent();
                    destroy();
                    if (!fullVersionTag) {
                    	MissionCompleteLayer missionCompleteLayer = new MissionCompleteLayer(MissionCompleteLayer.NEW_CHARACTER);
                    	parentSta.addChild(missionCompleteLayer, TAG_POPUP_LAYER, TAG_POPUP_LAYER);
                    } else
                    	quitGame();
                    break;
            }
        }

        /**
         * Same branching as quit, ending in retryGame when it does not chain to the character
         * popup.
         */
        public void menuBtnRetryCallback(Object sender) {
            switch (getTag()) {
                case NEW_CHARACTER :
                    CCNode parentCha = getParent();
                    destroy();
                    retryGame();
                    break;
                case NEW_STAGE :
                    CCNode parentSta = getParent();
                    destroy();
                    if (!fullVersionTag) {
                    	MissionCompleteLayer missionCompleteLayer = new MissionCompleteLayer(MissionCompleteLayer.NEW_CHARACTER);
                    	parentSta.addChild(missionCompleteLayer, TAG_POPUP_LAYER, TAG_POPUP_LAYER);

                    } else
                    	retryGame();
                    break;
            }
        }

        /**
         * Same branching again, ending in playNextLevel, which needs the scene captured before
         * destroy.
         */
        public void menuBtnNextLevelCallback(Object sender) {
            switch (getTag()) {
                case NEW_CHARACTER :
                    CCNode parentCha = getParent();
                    destroy();
                    playNextLevel((CCScene) parentCha);
                    break;
                case NEW_STAGE :
                    CCNode parentSta = getParent();
                    destroy();
                    if (!fullVersionTag) {
                    	MissionCompleteLayer missionCompleteLayer = new MissionCompleteLayer(MissionCompleteLayer.NEW_CHARACTER);
                    	parentSta.addChild(missionCompleteLayer, TAG_POPUP_LAYER, TAG_POPUP_LAYER);

                    } else
                    	playNextLevel((CCScene) parentSta);
                    break;
            }
        }
    }

    /**
     * Popup naming a stage whose score target was missed. Its image is
     * game_mission_stageN_score.png with N = failStage + 1, and its buttons quit, retry or move on
     * without further checks.
     */
    private static class MissionFailLayer extends PopupLayer {

        private CCMenu btnList, snsBtnList;

        MissionFailLayer(int failStage) {
            super();

            // Background
            CCSprite bg = CCSprite.sprite("game_popup_complete.png");
            bg.setAnchorPoint(0, 1);
            bg.setPosition(CGPoint.ccp(157f, Util.touchYToPixel(79f)));
            addChild(bg);

            // Message
            CCSprite bgMsg = CCSprite.sprite("game_popup_mission_fail.png");
            bgMsg.setPosition(CGPoint.ccp(Util.getScreenWidth() / 2, Util.getScreenHeight() / 2));
            addChild(bgMsg);

            CCSprite missionMsg = CCSprite.sprite("game_mission_stage" + (failStage + 1) + "_score.png");
            missionMsg.setAnchorPoint(0, 1);
            missionMsg.setPosition(432, Util.touchYToPixel(134));
            addChild(missionMsg);

            initMenu();
        }

        //==========================================================================================
        // Menu process
        //==========================================================================================
        @Override
        protected void initMenu() {
            CCMenuItem btnTwitter = CCMenuItemImage.item("game_popup_twitter_0.png", "game_popup_twitter_0.png", this, "menuBtnTwitterCallback");
            btnTwitter.setAnchorPoint(CGPoint.zero());
            btnTwitter.setPosition(CGPoint.ccp(btnTwitter.getContentSize().width/2, 0));

            CCMenuItem btnFacebook = CCMenuItemImage.item("game_popup_facebook_0.png", "game_popup_facebook_0.png", this, "menuBtnFacebookCallback");
            btnFacebook.setAnchorPoint(CGPoint.zero());
            btnFacebook.setPosition(CGPoint.ccp(btnTwitter.getContentSize().width, 0));
            btnFacebook.setVisible(false);

            snsBtnList = CCMenu.menu(btnTwitter, btnFacebook);
            snsBtnList.setPosition(CGPoint.ccp(173, Util.touchYToPixel(326 + btnTwitter.getContentSize().height)));
            addChild(snsBtnList);

            CCMenuItem btnRetry = CCMenuItemImage.item("game_popup_retry_0.png", "game_popup_retry_0.png", this, "menuBtnRetryCallback");
            btnRetry.setAnchorPoint(CGPoint.zero());
            btnRetry.setPosition(CGPoint.zero());
            CCMenuItem btnQuit = CCMenuItemImage.item("game_popup_quit_0.png", "game_popup_quit_0.png", this, "menuBtnQuitCallback");
            btnQuit.setAnchorPoint(CGPoint.zero());
            btnQuit.setPosition(CGPoint.ccp(btnRetry.getContentSize().width, 0));
            CCMenuItem btnNextLevel = CCMenuItemImage.item("game_popup_next_0.png", "game_popup_next_0.png", this, "menuBtnNextLevelCallback");
            btnNextLevel.setAnchorPoint(CGPoint.zero());
            btnNextLevel.setPosition(CGPoint.ccp(btnQuit.getPosition().x + btnQuit.getContentSize().width, 0));

            btnList = CCMenu.menu(btnRetry, btnQuit, btnNextLevel);
            btnList.setPosition(CGPoint.ccp(330, Util.touchYToPixel(300 + btnRetry.getContentSize().height)));
            addChild(btnList);
        }

        @Override
        public void setVisible(boolean visible) {
            super.setVisible(visible);
            snsBtnList.setIsTouchEnabled(visible);
            btnList.setIsTouchEnabled(visible);
        }

        //==========================================================================================
        // Menu Callback method
        //==========================================================================================
        public void menuBtnTwitterCallback(Object sender) {
            onClickTwitterButton();
        }

        public void menuBtnFacebookCallback(Object sender) {
            onClickFacebookButton();
        }

        public void menuBtnQuitCallback(Object sender) {
            destroy();
            quitGame();
        }

        public void menuBtnRetryCallback(Object sender) {
            destroy();
            retryGame();
        }

        public void menuBtnNextLevelCallback(Object sender) {
            // The scene is captured before destroy, since playNextLevel is handed the parent.
            CCNode parent = getParent();
            destroy();
            playNextLevel((CCScene) parent);
        }
    }

    /**
     * Pause menu opened from the HUD; as a PopupLayer it pauses the director while shown. Back and
     * Resume just destroy it, and PopupLayer.onExit then resumes play and restores touch.
     */
    private static class PauseLayer extends PopupLayer {

        PauseLayer() {
            super();
            setIsTouchEnabled(true);
            setIsKeyEnabled(true);

            // Background
            CCSprite bg = CCSprite.sprite("game_pause_help_bg.png");
            bg.setPosition(CGPoint.ccp(Util.getScreenWidth() / 2, Util.getScreenHeight() / 2));
            addChild(bg);

            //Title Image
            CCSprite title = CCSprite.sprite("game_pause_title.png");
            title.setPosition(CGPoint.ccp(bg.getContentSize().width / 2, bg.getContentSize().height));
            bg.addChild(title);

            initMenu();
        }

        //==========================================================================================
        // Key event process
        //==========================================================================================
        @Override
        public boolean ccKeyUp(int keyCode, KeyEvent event) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                destroy();
                return true;
            }
            return false;
        }

        //==========================================================================================
        // Menu process
        //==========================================================================================
        @Override
        protected void initMenu() {
            // Row one holds resume, retry and quit with 20 px gaps; row two holds the vibration
            // and sound toggles and help. A toggle starts on index 1, its off image, when its
            // setting is already off, so the shown state matches the stored setting before the
            // first tap.
            CCMenuItem btnResume = CCMenuItemImage.item("game_popup_resume_0.png", "game_popup_resume_0.png", this, "menuBtnResumeCallback");
            btnResume.setAnchorPoint(CGPoint.zero());
            btnResume.setPosition(CGPoint.zero());
            CCMenuItem btnRetry = CCMenuItemImage.item("game_popup_retry_0.png", "game_popup_retry_0.png", this, "menuBtnRetryCallback");
            btnRetry.setAnchorPoint(CGPoint.zero());
            btnRetry.setPosition(CGPoint.ccp(btnResume.getContentSize().width + 20.0f, 0));
            CCMenuItem btnQuit = CCMenuItemImage.item("game_popup_quit_0.png", "game_popup_quit_0.png", this, "menuBtnQuitCallback");
            btnQuit.setAnchorPoint(CGPoint.zero());
            btnQuit.setPosition(CGPoint.ccp(btnRetry.getPosition().x + btnRetry.getContentSize().width + 20.0f, 0));
            CCMenu btnList = CCMenu.menu(btnResume, btnRetry, btnQuit);
            btnList.setPosition(CGPoint.ccp(225, Util.touchYToPixel(167 + btnRetry.getContentSize().height)));
            addChild(btnList);

            CCMenuItem vibrateOnBtn = CCMenuItemImage.item("game_popup_vibrate_on.png", "game_popup_vibrate_on.png", this, null);
            CCMenuItem vibrateOffBtn = CCMenuItemImage.item("game_popup_vibrate_off.png", "game_popup_vibrate_on.png", this, null);
            CCMenuItemToggle vibrateToggle = CCMenuItemToggle.item(this, "menuBtnVibrateCallback", vibrateOnBtn, vibrateOffBtn);
            if (!VibratorManager.isVibrate())
                vibrateToggle.setSelectedIndex(1);
            vibrateToggle.setAnchorPoint(CGPoint.zero());
            vibrateToggle.setPosition(CGPoint.ccp(0, 0));


            CCMenuItem soundOnBtn = CCMenuItemImage.item("game_popup_sound_on_0.png", "game_popup_sound_on_0.png", this, null);
            CCMenuItem soundOffBtn = CCMenuItemImage.item("game_popup_sound_off_0.png", "game_popup_sound_off_0.png", this, null);
            CCMenuItemToggle soundToggle = CCMenuItemToggle.item(this, "menuBtnSoundCallback", soundOnBtn, soundOffBtn);
            if (!SoundManager.isSoundOn())
                soundToggle.setSelectedIndex(1);
            soundToggle.setAnchorPoint(CGPoint.zero());
            soundToggle.setPosition(CGPoint.ccp(vibrateToggle.getContentSize().width, 0));

            CCMenuItem btnHelp = CCMenuItemImage.item("game_popup_help_0.png", "game_popup_help_0.png", this, "menuBtnHelpCallback");
            btnHelp.setAnchorPoint(CGPoint.zero());
            btnHelp.setPosition(CGPoint.ccp(soundToggle.getPosition().x + soundToggle.getContentSize().width, 0));

            btnList = CCMenu.menu(vibrateToggle, soundToggle, btnHelp);
            btnList.setPosition(CGPoint.ccp(274, Util.touchYToPixel(259 + soundToggle.getContentSize().height)));
            addChild(btnList);
        }

        //==========================================================================================
        // Menu Callback method
        //==========================================================================================
        public void menuBtnResumeCallback(Object sender) {
            destroy();
        }

        /**
         * Each tap flips the stored setting, while the toggle item advances its own image index.
         */
        public void menuBtnVibrateCallback(Object sender) {
            VibratorManager.toggleVibrate();
        }

        public void menuBtnSoundCallback(Object sender) {
            // Flips the sound setting; the toggle image advances on its own.
            SoundManager.toggleSound();
        }

        /**
         * Opens help in non-tutorial mode, so the do-not-show toggle stays hidden. The scene is
         * captured before destroy detaches this layer.
         */
        public void menuBtnHelpCallback(Object sender) {
            CCNode parent = getParent();
            destroy();

            HelpLayer help = new HelpLayer(false);
            parent.addChild(help, TAG_POPUP_LAYER, TAG_POPUP_LAYER);
        }

        public void menuBtnRetryCallback(Object sender) {
            destroy();
            retryGame();
        }

        public void menuBtnQuitCallback(Object sender) {
            destroy();
            quitGame();
        }
    }

    /**
     * Help popup with an auto-scrolling page. In tutorial mode it also shows a 'do not show again'
     * toggle whose state starts from Tutorial.isHelpNoAppear and is saved on each tap. onEnter
     * resumes the director that PopupLayer paused, so the scroll actions keep running.
     */
    private static class HelpLayer extends PopupLayer {
        private boolean isNoAppear = false;
        private final boolean isTutorialMode;

        HelpLayer(boolean tutorialMode) {
            super();
            isTutorialMode = tutorialMode;
            if (isTutorialMode) {
                isNoAppear = Tutorial.isHelpNoAppear();
                Log.d("GameScene", "HelpLayer() : isNoAppear = " + isNoAppear);
            }

            // Background
            CCSprite helpBg = CCSprite.sprite("game_popup_help_bg.png");
            helpBg.setAnchorPoint(0, 1);
            helpBg.setPosition(156, Util.touchYToPixel(75));
            addChild(helpBg);

            // Help Scroll Layer
            addChild(new HelpScrollLayer());

            initMenu();
        }

        //==========================================================================================
        // Menu process
        //==========================================================================================
        @Override
        protected void initMenu() {
            CCMenuItem noAppearOnBtn = CCMenuItemImage.item("game_popup_help_noappear_on.png", "game_popup_help_noappear_on.png", this, null);
            CCMenuItem noAppearOffBtn = CCMenuItemImage.item("game_popup_help_noappear_off.png", "game_popup_help_noappear_off.png", this, null);
            // Index 0 is the off image and index 1 the on image, matching isNoAppear false and
            // true.
            CCMenuItemToggle noAppearToggle = CCMenuItemToggle.item(this, "noAppearBtnCallback", noAppearOffBtn, noAppearOnBtn);
            noAppearToggle.setAnchorPoint(0f, 1f);
            noAppearToggle.setPosition(168f, Util.touchYToPixel(360f));
            if (isTutorialMode) {
                noAppearToggle.setVisible(true);
                if (isNoAppear)
                    noAppearToggle.setSelectedIndex(1);
                else
                    noAppearToggle.setSelectedIndex(0);
            } else {
                noAppearToggle.setVisible(false);
            }

            CCMenuItemImage okBtn = CCMenuItemImage.item("stage_ok.png", "stage_ok.png", this, "helpOkBtnCallback");
            okBtn.setAnchorPoint(0f, 1f);
            okBtn.setPosition(340f, Util.touchYToPixel(345f));

            CCMenu btnMenu = CCMenu.menu(noAppearToggle, okBtn);
            btnMenu.setAnchorPoint(CGPoint.zero());
            btnMenu.setPosition(CGPoint.zero());
            addChild(btnMenu);
        }

        //==========================================================================================
        // Menu Callback
        //==========================================================================================
        public void noAppearBtnCallback(Object sender) {
            toggleAppear();
        }

        public void helpOkBtnCallback(Object sender) {
            destroy();
        }

        /**
         * Flips the flag and writes it as HelpNoAppear in the private Options preferences; commit
         * writes synchronously before returning.
         */
        public void toggleAppear() {
            isNoAppear = !isNoAppear;

            Context context = CCDirector.sharedDirector().getActivity().getApplicationContext();
            SharedPreferences pref = context.getSharedPreferences("Options", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("HelpNoAppear", isNoAppear);
            editor.commit();

            Log.d("GameScene", "toggleAppear() : isNoAppear = " + isNoAppear);
        }

        //==========================================================================================
        // Key event process
        //==========================================================================================
        @Override
        public void onEnter() {
            super.onEnter();

            CCDirector.sharedDirector().resume();
        }

        @Override
        public boolean ccKeyUp(int keyCode, KeyEvent event) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                helpOkBtnCallback(null);
                return true;
            }
            return false;
        }

        /**
         * A page clipped to a fixed window (left 211, top 97, height 237, in touch coordinates)
         * that scrolls upward on its own and can be dragged. The layer is anchored at its
         * top-left, so its y is the page's top edge.
         */
        private static class HelpScrollLayer extends CCLayer {
            private static final int WINDOW_HEIGHT = 237;
            private static final int WINDOW_TOP = 97;
            private static final int WINDOW_LEFT = 211;
            int layerHeight = 0;
            private float touchBeforeY;

            HelpScrollLayer() {
                super();
                setIsTouchEnabled(true);

                // Korean and Japanese locales get their own page, matched exactly on ko_KR and
                // ja_JP; every other locale gets the English one.
                String pageeng = "info_help_en.png";
                String pagekr = "info_help_kr.png";
                String pagejp = "info_help_jp.png";
                CCSprite helpPage;
                String locale = CCDirector.sharedDirector().getActivity().getResources().getConfiguration().locale.toString();
                if(locale.equals("ko_KR")) {
                	helpPage = CCSprite.sprite(pagekr);
                }
                else if(locale.equals("ja_JP")) {
                	helpPage = CCSprite.sprite(pagejp);
                }
                else {
                	helpPage = CCSprite.sprite(pageeng);
                }
                helpPage.setAnchorPoint(CGPoint.ccp(0f, 1f));
                helpPage.setPosition(CGPoint.ccp(0f, 0f));
                addChild(helpPage);
                // Total page height, used as the scroll distance and the drag limit.
                layerHeight += helpPage.getContentSize().height;

                setAnchorPoint(CGPoint.ccp(0f, 1f));
                setPosition(CGPoint.ccp(WINDOW_LEFT, Util.touchYToPixel(WINDOW_TOP)));
                runScroll();
            }

            /**
             * Puts the page's top edge at the window bottom, so the page is hidden below, then
             * moves it up until its bottom edge passes the window top, and calls itself again to
             * loop. The duration is 20 · (target - current) / target seconds, so a drag-resume
             * takes proportionally less than a fresh loop. Example: target 600 and current 150
             * give 15 s.
             */
            public void runScroll() {
            	setPosition(CGPoint.ccp(WINDOW_LEFT, Util.touchYToPixel(WINDOW_TOP + WINDOW_HEIGHT)));
                float moveToY = Util.touchYToPixel(WINDOW_TOP) + layerHeight;
                CCSequence action = CCSequence.actions(
                        CCMoveTo.action(20 * (moveToY -getPosition().y) / moveToY, CGPoint.ccp(WINDOW_LEFT, moveToY)),
                        CCCallFunc.action(this, "runScroll")
                );
                runAction(action);
            }

            /**
             * Clips drawing to the window with a GL scissor box. Scissor works in real display
             * pixels, so the design-space rectangle is scaled by display size over design size on
             * each axis, with its origin at the window's bottom edge in GL coordinates. The test
             * is switched off after the children draw so nothing else is clipped.
             */
            @Override
            public void visit(GL10 gl) {
                gl.glEnable(GL10.GL_SCISSOR_TEST);

                float multiY = CCDirector.sharedDirector().displaySize().height / Util.getScreenHeight();
                float multiX = CCDirector.sharedDirector().displaySize().width / Util.getScreenWidth();
                gl.glScissor((int)(WINDOW_LEFT * multiX),
                        (int)(Util.touchYToPixel(WINDOW_TOP + WINDOW_HEIGHT) * multiY),
                        (int)(getContentSize().width * multiX),
                        (int)(WINDOW_HEIGHT * multiY));

                super.visit(gl);

                gl.glDisable(GL10.GL_SCISSOR_TEST);
            }

            @Override
            public boolean ccTouchesBegan(MotionEvent event) {
                // Stops the auto-scroll so the finger takes over, and records the start y.
                stopAllActions();
                touchBeforeY = event.getY();
                return super.ccTouchesBegan(event);
            }

            @Override
            public boolean ccTouchesMoved(MotionEvent event) {
                // Moves the page by twice the finger's travel. Touch y grows downward, so a finger
                // moving up gives a negative difference and raises the page.
                setPosition(getPosition().x, getPosition().y - (event.getY() - touchBeforeY)*2);
                touchBeforeY = event.getY();

                return super.ccTouchesMoved(event);
            }

            /**
             * Snaps to the top when the page is pulled below its start, and to the end when pulled
             * beyond its full height; otherwise it resumes the auto-scroll from the current
             * position with the shortened duration.
             */
            @Override
            public boolean ccTouchesEnded(MotionEvent event) {
                if (getPosition().y < Util.touchYToPixel(WINDOW_TOP)) {
                    CCMoveTo actionTo = CCMoveTo.action(0.5f, CGPoint.ccp(
                            WINDOW_LEFT, Util.touchYToPixel(WINDOW_TOP)));
                    runAction(actionTo);
                } else if (getPosition().y > Util.touchYToPixel(WINDOW_TOP) + layerHeight) {
                    CCMoveTo actionTo = CCMoveTo.action(0.5f, CGPoint.ccp(
                            WINDOW_LEFT, Util.touchYToPixel(WINDOW_TOP+WINDOW_HEIGHT) + layerHeight));
                    runAction(actionTo);
                } else {
                    float moveToY = Util.touchYToPixel(WINDOW_TOP) + layerHeight;
                    CCSequence action = CCSequence.actions(
                            CCMoveTo.action(20 * (moveToY -getPosition().y) / moveToY, CGPoint.ccp(WINDOW_LEFT, moveToY)),
                            CCCallFunc.action(this, "runScroll")
                    );
                    runAction(action);
                }
                return super.ccTouchesEnded(event);
            }
        }
    }

    /**
     * Snow for main stage 3: the snow particle node's defaults are adjusted for a slower, slightly
     * grey fall with a light blue variance. Emission rate = total / life, so the pool is renewed
     * once per 3 s lifetime.
     */
    private static class SnowLayer extends CCLayer {
        SnowLayer() {
            super();

            CCParticleSystem emitter = ParticleSnow.node();
            addChild(emitter, 10);
            emitter.setLife(3.0f);
            emitter.setLifeVar(1.0f);
            emitter.setGravity(CGPoint.ccp(0f, -10f));
            emitter.setSpeed(130f);
            emitter.setSpeedVar(30f);
            ccColor4F startColor = emitter.getStartColor();
            startColor.r = 0.9f;
            startColor.g = 0.9f;
            startColor.b = 0.9f;
            emitter.setStartColor(startColor);
            ccColor4F startColorVar = emitter.getStartColorVar();
            startColorVar.b = 0.1f;
            emitter.setStartColorVar(startColorVar);
            emitter.setEmissionRate(emitter.getTotalParticles() / emitter.getLife());
            emitter.setTexture(CCTextureCache.sharedTextureCache().addImage("snow.png"));
        }
    }

    /**
     * Full-screen picture explaining the launch, with a close button near the top right. Closing
     * destroys it, and PopupLayer.onExit resumes the paused game. initMenu is empty because the
     * button is built in the constructor.
     */
    private static class LaunchTutorialPopUp extends PopupLayer {
        LaunchTutorialPopUp() {
            super();

            CCSprite bg = CCSprite.sprite("tutorial-improvement-B.png");
            bg.setAnchorPoint(0, 0);
            bg.setPosition(0, 0);
            addChild(bg);

            // Close button
            CCMenuItem mainBackBtn =
                    CCMenuItemImage.item("popup_quit_no.png", "popup_quit_no.png", this, "stageBackBtnCallback");
            mainBackBtn.setAnchorPoint(.5f, .5f);
            mainBackBtn.setPosition(693, Util.touchYToPixel(430));

            CCMenu closeMenu = CCMenu.menu(mainBackBtn);
            closeMenu.setPosition(CGPoint.ccp(0, 0));

            addChild(closeMenu);
        }

        public void stageBackBtnCallback(Object sender) {
            destroy();
        }

        @Override
        protected void initMenu() {

        }
    }

    /**
     * Same as the launch popup, with the skill picture, for main 0 sub 1.
     */
    private static class SkillTutorialPopUp extends PopupLayer {
        SkillTutorialPopUp() {
            super();

            CCSprite bg = CCSprite.sprite("tutorial-improvement-C.png");
            bg.setAnchorPoint(0, 0);
            bg.setPosition(0, 0);
            addChild(bg);

            // Close button
            CCMenuItem mainBackBtn =
                    CCMenuItemImage.item("popup_quit_no.png", "popup_quit_no.png", this, "stageBackBtnCallback");
            mainBackBtn.setAnchorPoint(.5f, .5f);
            mainBackBtn.setPosition(693, Util.touchYToPixel(430));

            CCMenu closeMenu = CCMenu.menu(mainBackBtn);
            closeMenu.setPosition(CGPoint.ccp(0, 0));

            addChild(closeMenu);
        }

        public void stageBackBtnCallback(Object sender) {
            destroy();
        }

        @Override
        protected void initMenu() {

        }
    }

    /**
     * Character picker added over the scene from the game-over popup at TAG_CHARACTER_LAYER. It
     * holds a swipeable strip of characters and an OK button; OK stores the choice and rebuilds
     * the level with retryGame. PopupLayer checks for this tag, so a popup opened above the picker
     * also freezes and restores its touch.
     */
    private static class CharacterLayer extends CCLayer {
        CCMenu btnCharacterLockList;
        CharacterSelectLayer characterSelectLayer = new CharacterSelectLayer();
        CharacterButtonLayer characterButtonLayer = new CharacterButtonLayer();

        CharacterLayer() {
            super();

            // Background
            CCSprite bg = CCSprite.sprite("popup_bg.png");
            bg.setAnchorPoint(CGPoint.getZero());
            addChild(bg);

            addChild(characterSelectLayer);
            addChild(characterButtonLayer);

            // Unlock all button
            CCMenuItem unLockAllBtn = CCMenuItemImage.item("btn1_unlockall_off.png", "btn1_unlockall_off.png", this, "unLockAllBtnCallback");
            // Shown only in the lite build; it opens UnlockAllPopUp on the over-popup tag above
            // the picker.
            unLockAllBtn.setAnchorPoint(0f, 1f);
            unLockAllBtn.setPosition(10f, Util.touchYToPixel(288));
            if(Util.FULL_VERSION_MODE) {
            	unLockAllBtn.setVisible(false);
            }
            else {
            	unLockAllBtn.setVisible(true);
            }


            CCMenuItem buyFullVersionBtn = CCMenuItemImage.item("btn1_buyfull_off.png", "btn1_buyfull_off.png", this, "buyFullVersionBtnCallback");
            buyFullVersionBtn.setAnchorPoint(0f, 1f);
            buyFullVersionBtn.setPosition(600f, Util.touchYToPixel(288));
            buyFullVersionBtn.setVisible(false);

            btnCharacterLockList = CCMenu.menu(buyFullVersionBtn, unLockAllBtn);
            btnCharacterLockList.setPosition(CGPoint.ccp(0, 0));
            addChild(btnCharacterLockList);


        }

        /**
         * Removes children with cleanup, then detaches the picker, which runs the button layer's
         * onExit and re-enables game touch.
         */
        protected void destroy() {
            removeAllChildren(true);
            removeFromParentAndCleanup(true);
        }

        @Override
        public void onExit(){
            super.onExit();
            removeAllChildren(true);
        }

        public void unLockAllBtnCallback(Object sender) {
            FlurryAgent.logEvent("BTN_UNLOCK_ALL");
            getParent().addChild(new UnlockAllPopUp(), TAG_OVERPOPUP_LAYER, TAG_OVERPOPUP_LAYER);
        }

        /**
         * Forwards to the lock menu and both child layers; PopupLayer calls it when a popup opens
         * or closes over the picker.
         */
        @Override
        public void setIsTouchEnabled(boolean enabled) {
            Log.d("isTouch", "setIsTouchEnabled");
            super.setIsTouchEnabled(enabled);
            btnCharacterLockList.setIsTouchEnabled(enabled);
            characterSelectLayer.setIsTouchEnabled(enabled);
            characterButtonLayer.setIsTouchEnabled(enabled);
        }

        /**
         * Pauses the director and opens the store page for the full game through an ACTION_VIEW
         * intent started as a new task.
         */
        public void buyFullVersionBtnCallback(Object sender) {
            Log.d("DEBUG", "buyFullVersionBtnCallback");
            FlurryAgent.logEvent("BTN_BUY_FULL_VERSION");
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.brinoTro.google.curlingCuties");
            CCDirector.sharedDirector().pause();
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CCDirector.sharedDirector().getActivity().getApplicationContext().startActivity(intent);
        }

        /**
         * OK-button layer. Its onEnter disables touch on the play and HUD layers, reached through
         * parent-of-parent (this layer → CharacterLayer → scene), and its onExit turns them back
         * on.
         */
        private static class CharacterButtonLayer extends CCLayer {
            CCMenu btnList;
            CCMenuItem characterOkBtn;

            CharacterButtonLayer() {
                setIsTouchEnabled(true);

                // Character Ok Button
                characterOkBtn = CCMenuItemImage.item(
                        "stage_ok.png", "stage_ok.png",
                        "stage_ok_off.png", this, "characterOkBtnCallback");
                characterOkBtn.setAnchorPoint(0.5f, 0f);

                btnList = CCMenu.menu(characterOkBtn);
                btnList.setAnchorPoint(CGPoint.getZero());
                btnList.setPosition(CGPoint.ccp(Util.getScreenWidth() / 2, 0));
                addChild(btnList);
            }

            /**
             * Looks the picker up by tag from the scene, saves the shown character in GameInfo,
             * then rebuilds the level with it. retryGame counts this as a retry toward the retry
             * achievement.
             */
            public void characterOkBtnCallback(Object sender) {
                CharacterLayer characterLayer = (CharacterLayer) getParent().getParent().getChildByTag(TAG_CHARACTER_LAYER);

                GameInfo.setCharacterType(characterLayer.characterSelectLayer.getCurrent());
                retryGame();

                // Destroy
                characterLayer.destroy();
            }

            @Override
            public void onEnter() {
                super.onEnter();

                ((CCLayer)getParent().getParent().getChildByTag(TAG_GAMEAREA_LAYER)).setIsTouchEnabled(false);
                ((CCLayer)getParent().getParent().getChildByTag(TAG_GAMEINFO_LAYER)).setIsTouchEnabled(false);
            }

            /**
             * btnList is still null while the constructor's own setIsTouchEnabled(true) runs,
             * hence the guard.
             */
            @Override
            public void setIsTouchEnabled(boolean enabled) {
                super.setIsTouchEnabled(enabled);
                if (btnList != null)
                    btnList.setIsTouchEnabled(enabled);

            }

            @Override
            public void onExit() {
                super.onExit();

                ((CCLayer)getParent().getParent().getChildByTag(TAG_GAMEAREA_LAYER)).setIsTouchEnabled(true);
                ((CCLayer)getParent().getParent().getChildByTag(TAG_GAMEINFO_LAYER)).setIsTouchEnabled(true);
            }
        }

        /**
         * A horizontal strip of MAX_CHARACTERS pages spaced (screen width - 200) apart, with the
         * layer's x at -spacing · current. Example: on an 800-wide design, page 2 sits at x -1200.
         * Drags move it with the finger; on release, a move of more than 50 px changes the page by
         * one and the strip eases to it in 0.5 s.
         */
        private static class CharacterSelectLayer extends CCLayer {
            private int MAX_CHARACTERS = 5;
            private CCSprite characters[] = new CCSprite[MAX_CHARACTERS];
            private CCSprite characterInfo[] = new CCSprite[MAX_CHARACTERS];
            private CCMenuItemToggle characterSkillBtn[] = new CCMenuItemToggle[MAX_CHARACTERS];
            private float DEFAULT_X = 150f;
            private float DEFAULT_Y = 112f;
            private int current = 0;
            private float touchBeforeX;
            private float touchStartX;
            CCMenu btnList;

            CharacterSelectLayer() {
                setIsTouchEnabled(true);

                // Draw Image
                for(int i=0;i<MAX_CHARACTERS;++i) {
                    // People image
                    characters[i] = CCSprite.sprite("character_bg_" + i + ".png");
                    characters[i].setAnchorPoint(CGPoint.ccp(0f, 1f));
                    characters[i].setPosition(CGPoint.ccp(DEFAULT_X + (Util.getScreenWidth() - 200) * i,
                            Util.touchYToPixel(DEFAULT_Y)));
                    addChild(characters[i]);

                    if (Util.FULL_VERSION_MODE) {

                        // Information image
                        characterInfo[i] = CCSprite.sprite("character_info_" + i + "_on.png");
                        characterInfo[i].setAnchorPoint(CGPoint.ccp(0f, 1f));
                        characterInfo[i].setPosition(CGPoint.ccp(385f + (Util.getScreenWidth() - 200) * i,
                                Util.touchYToPixel(DEFAULT_Y)));
                        addChild(characterInfo[i]);

                        // Skill Button
                        CCMenuItemImage skillClose = CCMenuItemImage.item("character_skill_close.png", "character_skill_close.png", this, null);
                        CCMenuItemImage skillBtn = CCMenuItemImage.item("character_skill_btn.png", "character_skill_btn.png", this, null);
                        // Character image
                        if (i > 0) {
                            CCSprite characterSprite = CCSprite.sprite("character_" + i + "_1.png");
                            characterSprite.setAnchorPoint(CGPoint.ccp(0.0f, 1.0f));
                            characterSprite.setPosition(CGPoint.ccp(DEFAULT_X + (Util.getScreenWidth() - 200) * i,
                                    Util.touchYToPixel(DEFAULT_Y)));
                            addChild(characterSprite);
                        }

                        // The toggle calls characterSkillBtnCallback0 to
                        // characterSkillBtnCallback4 by name, so the character count and those
                        // methods must match.
                        characterSkillBtn[i] = CCMenuItemToggle.item(this, "characterSkillBtnCallback" + i, skillBtn, skillClose);
                        characterSkillBtn[i].setAnchorPoint(0f, 1f);
                        characterSkillBtn[i].setPosition(CGPoint.ccp(597f + (Util.getScreenWidth() - 200) * i,
                                Util.touchYToPixel(92f)));
                    } else {
                        // In the lite build, a character counts as unlocked when the first level
                        // of the main stage with the same index has a score of zero or more.
                        if (GameScore.getStageScore(i, 0) >= 0)
                            characterInfo[i] = CCSprite.sprite("character_info_" + i + "_on.png");
                        else
                            characterInfo[i] = CCSprite.sprite("character_info_" + i + "_on.png");
                        characterInfo[i].setAnchorPoint(CGPoint.ccp(0f, 1f));
                        characterInfo[i].setPosition(CGPoint.ccp(385f + (Util.getScreenWidth() - 200) * i,
                                Util.touchYToPixel(DEFAULT_Y)));
                        addChild(characterInfo[i]);

                        // Skill Button
                        CCMenuItemImage skillClose = CCMenuItemImage.item("character_skill_close.png", "character_skill_close.png", this, null);
                        CCMenuItemImage skillBtn = CCMenuItemImage.item("character_skill_btn.png", "character_skill_btn.png", this, null);
                        // Character image
                        if (GameScore.getStageScore(i, 0) >= 0) {
                            if (i > 0) {
                                CCSprite characterSprite = CCSprite.sprite("character_" + i + "_1.png");
                                characterSprite.setAnchorPoint(CGPoint.ccp(0.0f, 1.0f));
                                characterSprite.setPosition(CGPoint.ccp(DEFAULT_X + (Util.getScreenWidth() - 200) * i,
                                        Util.touchYToPixel(DEFAULT_Y)));
                                addChild(characterSprite);
                            }

                            characterSkillBtn[i] = CCMenuItemToggle.item(this, "characterSkillBtnCallback" + i, skillBtn, skillClose);
                        } else {
                            CCSprite characterSprite = CCSprite.sprite("character_" + i + "_1.png");
                            characterSprite.setAnchorPoint(CGPoint.ccp(0.0f, 1.0f));
                            characterSprite.setPosition(CGPoint.ccp(DEFAULT_X + (Util.getScreenWidth() - 200) * i,
                                    Util.touchYToPixel(DEFAULT_Y)));
                            addChild(characterSprite);

                            characterSkillBtn[i] = CCMenuItemToggle.item(this, "characterSkillBtnCallback" + i, skillBtn, skillClose);
                        }

                        characterSkillBtn[i].setAnchorPoint(0f, 1f);
                        characterSkillBtn[i].setPosition(CGPoint.ccp(597f + (Util.getScreenWidth() - 200) * i,
                                Util.touchYToPixel(92f)));
                    }


                }

                // One menu takes the whole toggle array, one skill button per page, placed on the
                // strip so the buttons scroll with it.
                btnList = CCMenu.menu(characterSkillBtn);
                btnList.setPosition(CGPoint.ccp(0, 0));
                addChild(btnList);

                // Update Image
                current = GameInfo.getCharacterType();
                // Starts directly on the saved character's page; onEnter then eases to the same
                // spot.
                setPosition(CGPoint.ccp(-(Util.getScreenWidth() - 200) * current,
                        getPosition().y));
            }

            public int getCurrent() {
                return current;
            }

            @Override
            public void onEnter() {
                super.onEnter();
                current = GameInfo.getCharacterType();
                // On entry OK is enabled as a swipe in ccTouchesEnded would: in the full version, or
                // for an unlocked character.
                if (!Util.FULL_VERSION_MODE && GameScore.getStageScore(current, 0) < 0)
                    ((CharacterLayer)getParent()).characterButtonLayer.characterOkBtn.setIsEnabled(false);
                else
                    ((CharacterLayer)getParent()).characterButtonLayer.characterOkBtn.setIsEnabled(true);
                CCMoveTo actionTo = CCMoveTo.action(0.5f, CGPoint.ccp(-(Util.getScreenWidth() - 200) * current,
                        0));
                // Eases to the page of the saved character over 0.5 s.
                runAction(actionTo);
            }

            public void characterSkillBtnCallback0(Object sender) {
                FlurryAgent.logEvent("BTN_SKILL_INFO");
                toggleSkillInfo(0);
            }
            public void characterSkillBtnCallback1(Object sender) {
                FlurryAgent.logEvent("BTN_SKILL_INFO");
                toggleSkillInfo(1);
            }
            public void characterSkillBtnCallback2(Object sender) {
                FlurryAgent.logEvent("BTN_SKILL_INFO");
                toggleSkillInfo(2);
            }
            public void characterSkillBtnCallback3(Object sender) {
                FlurryAgent.logEvent("BTN_SKILL_INFO");
                toggleSkillInfo(3);
            }
            public void characterSkillBtnCallback4(Object sender) {
                FlurryAgent.logEvent("BTN_SKILL_INFO");
                toggleSkillInfo(4);
            }

            /**
             * Swaps the info card texture: index 1, after the first tap, shows the skill
             * description, and index 0 shows the character info.
             */
            private void toggleSkillInfo(int i) {
                if (characterSkillBtn[i].selectedIndex() == 1)
                    characterInfo[i].setTexture(CCTextureCache.sharedTextureCache().addImage("character_skill_" + i + ".png"));
                else
                    characterInfo[i].setTexture(CCTextureCache.sharedTextureCache().addImage("character_info_" + i + "_on.png"));
            }

            /**
             * btnList is null during the constructor's setIsTouchEnabled(true) call, hence the
             * guard.
             */
            @Override
            public void setIsTouchEnabled(boolean enabled) {
                super.setIsTouchEnabled(enabled);
                if (btnList != null)
                    btnList.setIsTouchEnabled(enabled);

            }

            @Override
            public boolean ccTouchesBegan(MotionEvent event) {
                touchStartX = event.getX();
                touchBeforeX = event.getX();

                return super.ccTouchesBegan(event);
            }

            @Override
            public boolean ccTouchesMoved(MotionEvent event) {
                // Follows the finger one to one horizontally.
                setPosition(getPosition().x + (event.getX() - touchBeforeX), getPosition().y);
                touchBeforeX = event.getX();

                return super.ccTouchesMoved(event);
            }

            /**
             * Example: a press at x 400 released at 320 is 80 px to the left, more than 50, so
             * current rises by one, capped at MAX_CHARACTERS - 1; shorter drags snap back to the
             * same page. OK is enabled for any page in the full build, and only for unlocked
             * characters in the lite build.
             */
            @Override
            public boolean ccTouchesEnded(MotionEvent event) {
                if (touchStartX + 50f < event.getX()) {
                    if (current > 0)
                        --current;
                } else if (touchStartX - 50f > event.getX()) {
                    if (current < MAX_CHARACTERS - 1)
                        ++current;
                }
                

                if (Util.FULL_VERSION_MODE) {
                	((CharacterLayer)getParent()).characterButtonLayer.characterOkBtn.setIsEnabled(true);
                    CCMoveTo actionTo = CCMoveTo.action(0.5f, CGPoint.ccp(-(Util.getScreenWidth() - 200) * current,
                            0));
                    runAction(actionTo);
                } else {
                    if (GameScore.getStageScore(current, 0) >= 0)
                        ((CharacterLayer)getParent()).characterButtonLayer.characterOkBtn.setIsEnabled(true);
                    else
                        ((CharacterLayer)getParent()).characterButtonLayer.characterOkBtn.setIsEnabled(false);

                    CCMoveTo actionTo = CCMoveTo.action(0.5f, CGPoint.ccp(-(Util.getScreenWidth() - 200) * current,
                            0));
                    runAction(actionTo);
                }


                
                return super.ccTouchesEnded(event);
            }
        }
    }

    /**
     * Result popup when the shots run out. It shows the total score, retry and quit, a share row,
     * and a switch-character button that replaces it with the picker. In the lite build, for every
     * level except main 0 sub 0 and 1, it also calls the activity's ad start as LevelCompleteLayer
     * does.
     */
    private static class GameOverLayer extends PopupLayer {
        CCMenu btnList;

        CCMenu btnCharacterLockList;

        GameOverLayer() {
            super();
            setIsTouchEnabled(true);
            setIsKeyEnabled(true);

            if (!Util.FULL_VERSION_MODE) {
                if ((GameInfo.getMainStage() != 0) || (GameInfo.getSubStage() >= 2))
                	{
			            // Instantiate the main activity.
			            MainActivity mainActivity = (MainActivity)CCDirector.sharedDirector().getActivity();
			
			            // Start Chartboost activity.
			            mainActivity.startChartboost();
			        }
            	}
            
            // Background
            CCSprite bg = CCSprite.sprite("game_over_bg.png");
            bg.setPosition(CGPoint.ccp(Util.getScreenWidth() / 2, Util.getScreenHeight() / 2));
            addChild(bg);

            // Total score
            CCNode score = GameInfo.getNumberImage(GameScore.getTotalScore(), true);
            score.setPosition(558, Util.touchYToPixel(162));
            addChild(score);

            CCMenuItem switchCharacterBtn = CCMenuItemImage.item("bottom_btn_switch_off.png",
                    "bottom_btn_switch_off.png", this, "SwitchCharacterBtnCallback");
            switchCharacterBtn.setAnchorPoint(0f, 1f);
            switchCharacterBtn.setPosition(186f, Util.touchYToPixel(407f));


            btnCharacterLockList = CCMenu.menu(switchCharacterBtn);
            btnCharacterLockList.setPosition(CGPoint.ccp(0, 0));
            addChild(btnCharacterLockList);

            initMenu();
        }
        @Override
        public boolean ccKeyUp(int keyCode, KeyEvent event) {
            // Back quits to the stage scene; the replaced scene takes this popup with it.
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                quitGame();
                return true;
            }
            return false;
        }

        /**
         * Retry and quit sit 8 px apart; the share row below is shifted 6 px left.
         */
        @Override
        protected void initMenu() {
            // Retry Button
            CCMenuItem btnRetry = CCMenuItemImage.item(
                    "game_popup_retry_0.png", "game_popup_retry_0.png",
                    this, "menuBtnRetryCallback");
            btnRetry.setAnchorPoint(CGPoint.getZero());
            btnRetry.setPosition(CGPoint.getZero());

            // Quit Button
            CCMenuItem btnQuit = CCMenuItemImage.item(
                    "game_popup_quit_0.png", "game_popup_quit_0.png",
                    this, "menuBtnQuitCallback");
            btnQuit.setAnchorPoint(CGPoint.getZero());
            btnQuit.setPosition(CGPoint.ccp(btnRetry.getContentSize().width + 8.0f, 0));

            // Menu List
            btnList = CCMenu.menu(btnRetry, btnQuit);
            btnList.setPosition(CGPoint.ccp(365, Util.touchYToPixel(221 + btnRetry.getContentSize().height)));
            addChild(btnList);

            // Twitter & Facebook
            CCMenuItem btnTwitter = CCMenuItemImage.item("game_popup_twitter_0.png", "game_popup_twitter_0.png", this, "menuBtnTwitterCallback");
            btnTwitter.setAnchorPoint(CGPoint.zero());
            btnTwitter.setPosition(CGPoint.ccp(btnTwitter.getContentSize().width/2 - 6, 0));

            CCMenuItem btnFacebook = CCMenuItemImage.item("game_popup_facebook_0.png", "game_popup_facebook_0.png", this, "menuBtnFacebookCallback");
            btnFacebook.setAnchorPoint(CGPoint.zero());
            btnFacebook.setPosition(CGPoint.ccp(btnTwitter.getContentSize().width - 6, 0));
            btnFacebook.setVisible(false);

            btnList = CCMenu.menu(btnTwitter, btnFacebook);
            btnList.setPosition(CGPoint.ccp(206, Util.touchYToPixel(283 + btnTwitter.getContentSize().height)));
            addChild(btnList);
        }

        @Override
        public void setVisible(boolean visible) {
            super.setVisible(visible);
            btnCharacterLockList.setIsTouchEnabled(visible);
            btnList.setIsTouchEnabled(visible);
        }

        public void RemoveBtnCallback(Object sender) {
                getParent().addChild(new RemovePopUp(),
                        TAG_POPUP_LAYER, TAG_POPUP_LAYER);

        }
        public void SwitchCharacterBtnCallback(Object sender) {
            FlurryAgent.logEvent("BTN_GAMEOVER_SWITCH_CHR");
            // This popup closes first: its onExit resumes the director and turns touch back on,
            // then the picker's onEnter turns it off on the game area and info layers.
            CCNode scene = getParent();
            destroy();
            scene.addChild(new CharacterLayer(), TAG_CHARACTER_LAYER, TAG_CHARACTER_LAYER);
        }

        public void menuBtnTwitterCallback(Object sender) {
            onClickTwitterButton();
        }

        public void menuBtnFacebookCallback(Object sender) {
            onClickFacebookButton();
        }

        public void menuBtnRetryCallback(Object sender) {
            destroy();
            retryGame();
        }

        public void menuBtnQuitCallback(Object sender) {
            destroy();
            quitGame();
        }

    }

    /**
     * Shown after the last sub-stage of the last main stage in the full build; OK at the
     * bottom-right corner quits to the stage scene.
     */
    public static class LastStageLayer extends PopupLayer {

        LastStageLayer() {
            super();

            CCSprite last = CCSprite.sprite("game_laststage_bg.png");
            last.setPosition(CGPoint.ccp(Util.getScreenWidth() / 2, Util.getScreenHeight() / 2));
            addChild(last);

            initMenu();
        }

        @Override
        protected void initMenu() {
            CCMenuItemImage ok = CCMenuItemImage.item(
                    "stage_ok.png", "stage_ok.png", this, "menuBtnQuitCallback");
            ok.setAnchorPoint(CGPoint.ccp(1f, 0f));

            CCMenu okMenu = CCMenu.menu(ok);
            okMenu.setAnchorPoint(CGPoint.getZero());
            okMenu.setPosition(CGPoint.ccp(Util.getScreenWidth(), 0));
            addChild(okMenu);
        }

        public void menuBtnQuitCallback(Object sender) {
            destroy();
            quitGame();
        }

    }

    /**
     * Notice popup whose back button makes the popup at TAG_POPUP_LAYER visible again and then
     * removes itself.
     */
    private static class FreeVersionLayer extends PopupLayer {

        FreeVersionLayer() {
            super();

            CCSprite free = CCSprite.sprite("game_pause_freeversion.png");
            free.setPosition(CGPoint.ccp(Util.getScreenWidth() / 2, Util.getScreenHeight() / 2));
            addChild(free);

            initMenu();
        }

        @Override
        protected void initMenu() {
            CCMenuItemImage ok = CCMenuItemImage.item(
                    "game_popup_back.png", "game_popup_back.png", this, "freeVersionOkBtnCallback");
            ok.setAnchorPoint(CGPoint.ccp(0f, 1f));

            CCMenu okMenu = CCMenu.menu(ok);
            okMenu.setAnchorPoint(CGPoint.getZero());
            okMenu.setPosition(CGPoint.ccp(173, Util.touchYToPixel(326)));
            addChild(okMenu);
        }

        public void freeVersionOkBtnCallback(Object sender) {
            getParent().getChildByTag(TAG_POPUP_LAYER).setVisible(true);
            destroy();
        }

    }

    /**
     * Base for the modal popups here. It adds a full-screen background, and while attached it
     * pauses the director and disables touch on the play layer, the HUD and any character picker,
     * all found as siblings by tag. Subclasses must therefore be added directly to the game scene;
     * destroy triggers onExit, which restores touch and resumes the director. isPopup is a single
     * static flag shared by every popup.
     */
    public abstract static class PopupLayer extends CCLayer {
        private static int retryCnt = 0;
        private static boolean isPopup = false;

        public PopupLayer() {
            super();

            // Background
            CCSprite background = CCSprite.sprite("popup_bg.png");
            background.setAnchorPoint(CGPoint.zero());
            addChild(background);
        }

        /**
         * At 10 retries grants STRONG_FIGHTING_SPIRIT and restarts the count, so the check can
         * pass again after another 10.
         */
        private static void checkRetryCnt() {
            if (retryCnt >= 10) {
                AchievementOne.STRONG_FIGHTING_SPIRIT.complete();
                retryCnt = 0;
            }
        }

        public static void retryCntUp() {
            retryCnt++;
            checkRetryCnt();
        }

        public static void resetRetryCnt() {
            retryCnt = 0;
        }

        /**
         * Removes children with cleanup, then detaches this layer, which triggers onExit.
         */
        protected void destroy() {
            removeAllChildren(true);
            removeFromParentAndCleanup(true);
        }

        protected abstract void initMenu();

        public static boolean isPopup() {
            return isPopup;
        }

        @Override
        public void onEnter() {
            super.onEnter();

            isPopup = true;
            ((CCLayer)getParent().getChildByTag(TAG_GAMEAREA_LAYER)).setIsTouchEnabled(false);
            ((CCLayer)getParent().getChildByTag(TAG_GAMEINFO_LAYER)).setIsTouchEnabled(false);
            if(getParent().getChildByTag(TAG_CHARACTER_LAYER)!=null)
                ((CharacterLayer)getParent().getChildByTag(TAG_CHARACTER_LAYER)).setIsTouchEnabled(false);
            // Pausing stops scheduled updates, so tick and the physics step halt while the popup
            // is shown.
            CCDirector.sharedDirector().pause();
        }

        @Override
        public void onExit() {
            super.onExit();

            isPopup = false;
            ((CCLayer)getParent().getChildByTag(TAG_GAMEAREA_LAYER)).setIsTouchEnabled(true);
            ((CCLayer)getParent().getChildByTag(TAG_GAMEINFO_LAYER)).setIsTouchEnabled(true);
            if(getParent().getChildByTag(TAG_CHARACTER_LAYER)!=null)
                ((CharacterLayer)getParent().getChildByTag(TAG_CHARACTER_LAYER)).setIsTouchEnabled(true);
            CCDirector.sharedDirector().resume();
        }
    }

    /**
     * Lite-build unlock offer. Check price starts an in-app purchase of the unlock-all product.
     * The points button unlocks immediately when the Tapjoy balance is at least 100, or opens the
     * offer list otherwise. The balance is shown as 'points / 100'.
     */
    private static class UnlockAllPopUp extends PopupLayer {
        CCMenu unlockList;
        CCNode tapJoyPointsWhiteList;

        UnlockAllPopUp() {
            super();
            setIsKeyEnabled(true);

            CCSprite sprite = CCSprite.sprite("unlockAll_bg.png");
            sprite.setAnchorPoint(0f, 1f);
            sprite.setPosition(93f, Util.touchYToPixel(106f));
            addChild(sprite);

            CCMenuItem checkPrice = CCMenuItemImage.item
                    ("btn_checkprice_off.png", "btn_checkprice_off.png", this, "checkPriceCallback");
            checkPrice.setAnchorPoint(0f, 1f);
            checkPrice.setPosition(222f, Util.touchYToPixel(221f));

            CCMenuItem earnPoints = CCMenuItemImage.item
                    ("btn_earnpoint2_off.png", "btn_earnpoint2_off.png", this, "earnPointsCallback");
            earnPoints.setAnchorPoint(0f, 1f);
            earnPoints.setPosition(222f, Util.touchYToPixel(357f));

            // The button image reflects the balance when the popup was built; earnPointsCallback
            // checks the balance again on each tap.
            if (TapJoyPoint.TAPJOY_POINTS>=100) {
                earnPoints = CCMenuItemImage.item
                        ("btn_unlock2_off.png", "btn_unlock2_off.png", this, "earnPointsCallback");
                earnPoints.setAnchorPoint(0f, 1f);
                earnPoints.setPosition(222f, Util.touchYToPixel(357f));
            } else{
                earnPoints = CCMenuItemImage.item
                        ("btn_earnpoint2_off.png", "btn_earnpoint2_off.png", this, "earnPointsCallback");
                earnPoints.setAnchorPoint(0f, 1f);
                earnPoints.setPosition(222f, Util.touchYToPixel(357f));
            }

            CCMenuItem mainBackBtn = CCMenuItemImage.item
                    ("popup_quit_no.png", "popup_quit_no.png", this, "stageBackBtnCallback");
            mainBackBtn.setAnchorPoint(0f, 1f);
            mainBackBtn.setPosition(658f, Util.touchYToPixel(380f));

            unlockList = CCMenu.menu(checkPrice, earnPoints, mainBackBtn);
            unlockList.setPosition(CGPoint.ccp(0, 0));

            addChild(unlockList);

            CCSprite tapslash = CCSprite.sprite("point_w_slash.png");
            tapslash.setAnchorPoint(0f, 1f);
            tapslash.setPosition(578f, Util.touchYToPixel(380f));

            // Balance readout: the current points at x 510, a slash at 578 and the fixed 100 at
            // 599, all on one row.
            CCNode tapjoyTotalPoint100 = TapJoyPoint.getPointImageWhite(100);
            tapjoyTotalPoint100.setAnchorPoint(0, 1);
            tapjoyTotalPoint100.setPosition(599f, Util.touchYToPixel(380f));

            CCNode tapjoyPoint = TapJoyPoint.getPointImageWhite(TapJoyPoint.TAPJOY_POINTS);
            tapjoyPoint.setAnchorPoint(0, 1);
            tapjoyPoint.setPosition(510f, Util.touchYToPixel(380f));

            tapJoyPointsWhiteList = CCNode.node();
            tapJoyPointsWhiteList.addChild(tapslash);
            tapJoyPointsWhiteList.addChild(tapjoyTotalPoint100);
            tapJoyPointsWhiteList.addChild(tapjoyPoint);
            tapJoyPointsWhiteList.setAnchorPoint(0f, 0f);
            tapJoyPointsWhiteList.setPosition(0f, 0f);
            addChild(tapJoyPointsWhiteList);
        }

        /**
         * Starts the purchase manager, then requests the unlock-all product;
         * GameAreaLayer.onEnterTransitionDidFinish checks the same product id.
         */
        public void checkPriceCallback(Object sender) {
            Log.d("DEBUG", "checkPriceCallback");
            FlurryAgent.logEvent("BTN_CHECK_PRICE");
            MarketPurchaseManager.getInstance().onStart();
            MarketPurchaseManager.getInstance().requestPurchase("curlingcutieslite.unlockall", null);
        }

        /**
         * With 100 or more points it marks the build as full, saves that and returns to the stage
         * scene; with fewer it opens the Tapjoy offers.
         */
        public void earnPointsCallback(Object sender) {
            if (TapJoyPoint.TAPJOY_POINTS>=100) {
            	FlurryAgent.logEvent("BTN_UNLOCK_NOW");
            	Util.setFullVersionTag("gameScene", true);
                GameFullVersion.saveData();
                CCDirector.sharedDirector().replaceScene(StageScene.getScene());
            } else {
                FlurryAgent.logEvent("BTN_EARN_POINTS");
                TapjoyConnect.getTapjoyConnectInstance().showOffers();
            }
        }

        public void stageBackBtnCallback(Object sender) {
            destroy();
        }

        @Override
        protected void initMenu() {

        }
    }

    /**
     * Lite-build stop opened over the result popup at TAG_OVERPOPUP_LAYER. It makes the same
     * purchase and points offer as UnlockAllPopUp, placed 56 touch pixels higher, and closing it
     * returns to the stage scene.
     */
    private static class RemovePopUp extends PopupLayer {
        CCMenu unlockList;
        CCNode tapJoyPointsWhiteList;

        RemovePopUp() {
            super();
            setIsKeyEnabled(true);
            CCSprite sprite = CCSprite.sprite("unlockAll_bg.png");
            sprite.setAnchorPoint(0f, 1f);
            sprite.setPosition(93f, Util.touchYToPixel(50f));
            addChild(sprite);

            CCMenuItem checkPrice = CCMenuItemImage.item
                    ("btn_checkprice_off.png", "btn_checkprice_off.png", this, "checkPriceCallback");
            checkPrice.setAnchorPoint(0f, 1f);
            checkPrice.setPosition(222f, Util.touchYToPixel(165f));

            CCMenuItem earnPoints = CCMenuItemImage.item
                    ("btn_earnpoint2_off.png", "btn_earnpoint2_off.png", this, "earnPointsCallback");
            earnPoints.setAnchorPoint(0f, 1f);
            earnPoints.setPosition(222f, Util.touchYToPixel(301f));

            // As in UnlockAllPopUp, the image reflects the balance at construction and the
            // callback checks it again.
            if (TapJoyPoint.TAPJOY_POINTS>=100) {
                earnPoints = CCMenuItemImage.item
                        ("btn_unlock2_off.png", "btn_unlock2_off.png", this, "earnPointsCallback");
                earnPoints.setAnchorPoint(0f, 1f);
                earnPoints.setPosition(222f, Util.touchYToPixel(301f));
            } else{
                earnPoints = CCMenuItemImage.item
                        ("btn_earnpoint2_off.png", "btn_earnpoint2_off.png", this, "earnPointsCallback");
                earnPoints.setAnchorPoint(0f, 1f);
                earnPoints.setPosition(222f, Util.touchYToPixel(301f));
            }

            CCMenuItem mainBackBtn = CCMenuItemImage.item
                    ("popup_quit_no.png", "popup_quit_no.png", this, "stageBackBtnCallback");
            mainBackBtn.setAnchorPoint(0f, 1f);
            mainBackBtn.setPosition(658f, Util.touchYToPixel(324f));

            unlockList = CCMenu.menu(checkPrice, earnPoints, mainBackBtn);
            unlockList.setPosition(CGPoint.ccp(0, 0));

            addChild(unlockList);

            CCSprite tapslash = CCSprite.sprite("point_w_slash.png");
            tapslash.setAnchorPoint(0f, 1f);
            tapslash.setPosition(578f, Util.touchYToPixel(324f));

            CCNode tapjoyTotalPoint100 = TapJoyPoint.getPointImageWhite(100);
            tapjoyTotalPoint100.setAnchorPoint(0, 1);
            tapjoyTotalPoint100.setPosition(599f, Util.touchYToPixel(324f));

            CCNode tapjoyPoint = TapJoyPoint.getPointImageWhite(TapJoyPoint.TAPJOY_POINTS);
            tapjoyPoint.setAnchorPoint(0, 1);
            tapjoyPoint.setPosition(510f, Util.touchYToPixel(324f));

            tapJoyPointsWhiteList = CCNode.node();
            tapJoyPointsWhiteList.addChild(tapslash);
            tapJoyPointsWhiteList.addChild(tapjoyTotalPoint100);
            tapJoyPointsWhiteList.addChild(tapjoyPoint);
            tapJoyPointsWhiteList.setAnchorPoint(0f, 0f);
            tapJoyPointsWhiteList.setPosition(0f, 0f);
            addChild(tapJoyPointsWhiteList);
        }

        @Override
        public void onEnter() {
            super.onEnter();
            ((AdsPopUp)getParent().getChildByTag(TAG_POPUP_LAYER)).setIsTouchEnabled(false);
        }

        public void buyFullVersionBtnCallback(Object sender) {
            Log.d("DEBUG", "buyFullVersionBtnCallback");
            FlurryAgent.logEvent("BTN_BUY_FULL_VERSION");
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.brinoTro.google.curlingCuties");
            CCDirector.sharedDirector().pause();
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CCDirector.sharedDirector().getActivity().getApplicationContext().startActivity(intent);
        }

        /**
         * Same purchase request as UnlockAllPopUp.
         */
        public void checkPriceCallback(Object sender) {
            Log.d("DEBUG", "checkPriceCallback");
            FlurryAgent.logEvent("BTN_CHECK_PRICE");
            MarketPurchaseManager.getInstance().onStart();
            MarketPurchaseManager.getInstance().requestPurchase("curlingcutieslite.unlockall", null);
        }

        /**
         * Same 100-point rule as UnlockAllPopUp.
         */
        public void earnPointsCallback(Object sender) {
            if (TapJoyPoint.TAPJOY_POINTS>=100) {
            	FlurryAgent.logEvent("BTN_UNLOCK_NOW");
                Util.setFullVersionTag("gameScene", true);
                GameFullVersion.saveData();
                CCDirector.sharedDirector().replaceScene(StageScene.getScene());
            } else {
                Log.d("DEBUG", "earnPointsCallback");
                FlurryAgent.logEvent("BTN_EARN_POINTS");
                TapjoyConnect.getTapjoyConnectInstance().showOffers();
            }
        }

        /**
         * Closing leaves the game scene for the stage scene as well as removing the popup.
         */
        public void stageBackBtnCallback(Object sender) {
            destroy();
            CCDirector.sharedDirector().replaceScene(StageScene.getScene());
        }

        @Override
        protected void initMenu() {

        }
    }

    /**
     * Popup whose close button hands nextAction to a LoadingScene and replaces the current scene
     * with LoadingScene.getScene(). Its destroy override does that instead of detaching the layer.
     */
    private static class AdsPopUp extends PopupLayer {
        CCMenu list;
        int nextAction;

        AdsPopUp() {
            super();

            setIsKeyEnabled(true);

            CCMenuItem bg = CCMenuItemImage.item("game_popup_complete.png", "game_popup_complete.png", this, "bgCallback");
            bg.setAnchorPoint(0f, 1f);
            bg.setPosition(CGPoint.ccp(157f, Util.touchYToPixel(79f)));

            CCMenuItem mainBackBtn = CCMenuItemImage.item
                ("popup_quit_no.png", "popup_quit_no.png", this, "stageBackBtnCallback");
            mainBackBtn.setAnchorPoint(.5f, .5f);
            mainBackBtn.setPosition(647f, Util.touchYToPixel(79f));

            list = CCMenu.menu(bg, mainBackBtn);
            list.setPosition(CGPoint.ccp(0, 0));

            addChild(list);
        }

        @Override
        protected void destroy() {
            LoadingScene loading = new LoadingScene();
            Log.d("setNext", "setNext");
            loading.setNext(getNext());
            CCDirector.sharedDirector().replaceScene(LoadingScene.getScene());
        }

        @Override
        protected void initMenu() {

        }

        public void setNext(int next) {
            nextAction = next;
        }

        public int getNext() {
            return nextAction;
        }

        /**
         * Forwards the touch state to its menu so PopupLayer and other popups can freeze its
         * buttons.
         */
        @Override
        public void setIsTouchEnabled(boolean enabled) {
            super.setIsTouchEnabled(enabled);
            Log.d("Slide", "AdsPopUP::setIsTouchEnabled");
            list.setIsTouchEnabled(enabled);
        }

        public void stageBackBtnCallback(Object sender) {
            destroy();
        }
    }
}
