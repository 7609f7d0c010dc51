/*
 * Builds the title screen, which is a playable physics demo, and the popups layered over it.
 * getScene resets the chosen character and stage, then stacks background, physics, button and, in
 * lite mode, Tapjoy layers under fixed tags. Popups are added to the same scene under
 * TAG_POPUP_LAYER and look up the button and game layers by tag to block their touches while open.
 * Dragging and releasing the stone shoots it, and once it almost stops the story scene takes over,
 * just as the play button does. Unlocking, by purchase or by points, sets the full-version tag,
 * saves it, and in some paths rebuilds the scene.
 */
package com.brinoTro.google.curlingCutiesLite.scene;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.meldator.market.billing.MarketPurchaseManager;
import com.flurry.android.FlurryAgent;
import com.openfeint.api.ui.Dashboard;
import com.brinoTro.google.curlingCutiesLite.R;
import com.brinoTro.google.curlingCutiesLite.action.ActionManager;
import com.brinoTro.google.curlingCutiesLite.cocos2d.CCMenu;
import com.brinoTro.google.curlingCutiesLite.data.GameFullVersion;
import com.brinoTro.google.curlingCutiesLite.data.GameInfo;
import com.brinoTro.google.curlingCutiesLite.data.ImageList;
import com.brinoTro.google.curlingCutiesLite.game.unit.ObsHeavyMoving;
import com.brinoTro.google.curlingCutiesLite.game.unit.Obstacle;
import com.brinoTro.google.curlingCutiesLite.game.unit.ObstacleFixed;
import com.brinoTro.google.curlingCutiesLite.game.unit.SimpleStone;
import com.brinoTro.google.curlingCutiesLite.game.unit.Unit;
import com.brinoTro.google.curlingCutiesLite.game.util.AchievementOne;
import com.brinoTro.google.curlingCutiesLite.game.util.PowerMeasure;
import com.brinoTro.google.curlingCutiesLite.game.util.Scroller;
import com.brinoTro.google.curlingCutiesLite.game.util.Tutorial;
import com.brinoTro.google.curlingCutiesLite.protocol.IDestroyable;
import com.brinoTro.google.curlingCutiesLite.protocol.IMovable;
import com.brinoTro.google.curlingCutiesLite.util.AdsManager;
import com.brinoTro.google.curlingCutiesLite.util.SoundManager;
import com.brinoTro.google.curlingCutiesLite.util.Util;
import com.brinoTro.google.curlingCutiesLite.util.VibratorManager;
import com.tapjoy.TapjoyConnect;

import java.util.Iterator;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCFlipX;
import org.cocos2d.actions.instant.CCPlace;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCJumpBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemToggle;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

public class MainScene {
	
	/**
	 * Each tag is passed both as z-order and as tag to addChild, so popups (4) draw above
	 * everything and the Tapjoy layer (3) above the buttons. PopupLayer finds the button and game
	 * layers through these tags, so each value must stay unique within the scene.
	 */
	private static final int TAG_BACKGROUND_LAYER = 0;
    private static final int TAG_GAME_LAYER = 1;
    private static final int TAG_BUTTON_LAYER = 2;
    private static final int TAG_TAPJOY_LAYER = 3;
    private static final int TAG_POPUP_LAYER = 4;
	private static final String TAG_LOG = "MainScene";
	
	/**
	 * Every call builds a brand-new scene with new layers. The unlock paths call this again
	 * instead of patching the current layers, so everything is rebuilt after the full-version tag
	 * is saved. Character type and main stage are reset to 0 on every entry to the title screen.
	 */
	public static CCScene getScene() {

		// 캐릭터 초기화
		GameInfo.setCharacterType(0);
		GameInfo.setMainStage(0);
		
		CCScene scene = CCScene.node();
		
		BackgroundLayer backgroundLayer = new BackgroundLayer();
        GameLayer gameLayer = new GameLayer();
        ButtonLayer buttonLayer = new ButtonLayer();
		
        // The Tapjoy layer exists only in lite mode. It is constructed after the other three
        // layers, so its purchase handler is passed to MarketPurchaseManager.addPurchaseHandler after
        // ButtonLayer's.
        if (!Util.FULL_VERSION_MODE) {
        	 TapJoyLayer tapjoyLayer = new TapJoyLayer();
        	 scene.addChild(tapjoyLayer, TAG_TAPJOY_LAYER, TAG_TAPJOY_LAYER);
        }
        
        scene.addChild(backgroundLayer, TAG_BACKGROUND_LAYER, TAG_BACKGROUND_LAYER);
        scene.addChild(gameLayer, TAG_GAME_LAYER, TAG_GAME_LAYER);
        scene.addChild(buttonLayer, TAG_BUTTON_LAYER, TAG_BUTTON_LAYER);

        // init creates the Tutorial that GameLayer.ccTouchesEnded dereferences. It must run before
        // the first touch is released, and it runs here because the constructor does not create
        // it.
        gameLayer.init();
		
		return scene;
	}
	
	/**
	 * Draws the static background, a looping two-frame animation and the play button. When its
	 * entry transition ends it manages ads, rechecks the unlock purchase and starts the music. The
	 * back key opens the quit popup.
	 */
	static class BackgroundLayer extends CCLayer {

        CCMenu mainPlayList;

		BackgroundLayer() {
			CCSprite sprite;
			sprite = CCSprite.sprite("main_bg.png");
			sprite.setAnchorPoint(CGPoint.ccp(0,0));
			sprite.setPosition(CGPoint.ccp(0,0));
			addChild(sprite);

			// The loop adds frames main_play_0.png and main_play_1.png, in that order, to the
			// animation named playBack.
			CCAnimation playBack = CCAnimation.animation("playBack");
			for (int i=0; i<2; i++) {
				playBack.addFrame(String.format("main_play_%d.png", i));
			}
			sprite = CCSprite.sprite("main_play_1.png");
			sprite.setAnchorPoint(CGPoint.ccp(0.5f,0));
			sprite.setPosition(CGPoint.ccp(Util.getScreenWidth()/2, 0));
			// CCRepeatForever keeps this animation running until onExit removes the sprite with
			// cleanup.
			sprite.runAction(CCRepeatForever.action(CCAnimate.action(0.2f,playBack,false)));
			addChild(sprite);
			
			// The button sits at the bottom centre, on the same anchor and position as the
			// animated sprite, so it covers it. A tap calls mainPlayCallback by name through
			// reflection, so renaming that method breaks the button.
			CCMenuItem mainPlayBtn = CCMenuItemImage.item("main_play_btn_off.png", "main_play_btn_on.png", this, "mainPlayCallback");
			mainPlayBtn.setAnchorPoint(0.5f, 0);
			mainPlayBtn.setPosition(Util.getScreenWidth()/2, 0);
			mainPlayList = CCMenu.menu(mainPlayBtn);
			mainPlayList.setPosition(0, 0);
			addChild(mainPlayList);
			
			// Without key events enabled, ccKeyUp would never receive the back key.
			setIsKeyEnabled(true);
		}
		
		/**
		 * Runs after the transition into the scene finishes, so it runs again each time the scene
		 * is rebuilt. Ad start and stop calls are posted to the Android UI thread rather than run
		 * on the scene's own thread. Sound is handled in both modes.
		 */
		@Override
		public void onEnterTransitionDidFinish() {
			super.onEnterTransitionDidFinish();	
			if(!Util.FULL_VERSION_MODE){
				if (Util.getAdShow()) {
					CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							AdsManager.getInstance().startAd();
						}
					});
				}
				

				// A lite build that finds the unlock item already purchased saves the full-version
				// tag and replaces itself with a fresh scene from getScene. The layers are then
				// built again after the tag has been saved.
				if(MarketPurchaseManager.getInstance().isPurchased("curlingcutieslite.unlockall")) {
					Util.setFullVersionTag("mainScene", true);
					GameFullVersion.saveData();
					CCDirector.sharedDirector().replaceScene(MainScene.getScene());
				}
			}else{
				//풀버젼 진입시. 광고 제거.
				CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AdsManager.getInstance().stopAd();
					}
				});
			}
			// Music starts on every entry and is paused at once when sound is off, so its on or
			// off state follows SoundManager.isSoundOn.
			SoundManager.playBGM(R.raw.bgm_opening);
			if (!SoundManager.isSoundOn()) {
				SoundManager.pauseBGM();
			}
			// The guard keeps effects from loading again each time the title screen is re-entered.
			if (!SoundManager.isAllEffectLoaded()) {
	            SoundManager.preloadAllEffect();
	        }
		}
		
		/**
		 * Removing the children with cleanup also stops their actions, including the endless play
		 * animation.
		 */
		@Override
		public void onExit() {
			super.onExit();
			removeAllChildren(true);
		}
		
		/**
		 * Back adds a QuitLayer at the popup tag and returns true to consume the key. Every other
		 * key returns false, so it is left to other handlers.
		 */
		@Override
		public boolean ccKeyUp(int keyCode, KeyEvent event) {
			boolean bRet = false;
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				getParent().addChild(new QuitLayer(), TAG_POPUP_LAYER, TAG_POPUP_LAYER);
				bRet = true;
			}
			return bRet;
		}
		
		/**
		 * Leaves for the story scene. Releasing a shot stone in GameLayer.tick leads to the same
		 * scene, under a different analytics event.
		 */
		public void mainPlayCallback(Object sender) {
		    //[Delegate Code] Flurry SDK Code
		    FlurryAgent.logEvent("BTN_START_BY_TAP");
			CCDirector.sharedDirector().replaceScene(StoryScene.getScene());
		}
		
	}
	
	/**
	 * Holds a settings tray (info, sound, vibrate) that slides in from the right edge, plus a row
	 * of fixed buttons for the leaderboard dashboard, settings, more games and the lite-mode
	 * unlock options. It also registers a purchase handler that hides the unlock buttons once the
	 * item is owned.
	 */
	private static class ButtonLayer extends CCLayer {
		
		CCMenu optionList;
		CCMenu btnList;
		/**
		 * True while the option tray is slid in. settingsBtnCallback flips it and picks the slide
		 * target from its new value.
		 */
		boolean m_bOptionPop = false;
		CCMenuItem earnPointsBtn;
		CCMenuItem unLockAllBtn;

		ButtonLayer() {
			CCMenuItem infoBtn = CCMenuItemImage.item("main_info.png", "main_info.png", this, "infoBtnCallback");
			infoBtn.setAnchorPoint(0, 0);
			CCMenuItem soundOnBtn = CCMenuItemImage.item("main_sound_on.png", "main_sound_on.png", this, null);
			CCMenuItem soundOffBtn = CCMenuItemImage.item("main_sound_off.png", "main_sound_off.png", this, null);
			// In both toggles index 0 shows "on" and index 1 shows "off". The start index is
			// copied from the stored setting, so the picture matches it. The callbacks flip only
			// the stored setting, because the toggle advances its own picture when tapped.
			CCMenuItemToggle soundToggle = CCMenuItemToggle.item(this, "soundBtnCallback", soundOnBtn, soundOffBtn);
			soundToggle.setAnchorPoint(0, 0);
			if (!SoundManager.isSoundOn()) {
				soundToggle.setSelectedIndex(1);
			}
			CCMenuItem vibrateOnBtn = CCMenuItemImage.item("main_vibrate_on.png", "main_vibrate_on.png", this, null);
			CCMenuItem vibrateOffBtn = CCMenuItemImage.item("main_vibrate_off.png", "main_vibrate_off.png", this, null);
			CCMenuItemToggle vibrateToggle = CCMenuItemToggle.item(this, "vibrateBtnCallback", vibrateOnBtn, vibrateOffBtn);
			vibrateToggle.setAnchorPoint(0, 0);
			if (!VibratorManager.isVibrate()) {
				vibrateToggle.setSelectedIndex(1);
			}
			optionList = CCMenu.menu(infoBtn, soundToggle, vibrateToggle);
			// The tray starts at x equal to the screen width, which places it just past the right
			// edge and hides it until settings is tapped.
			optionList.setPosition(CGPoint.ccp(Util.getScreenWidth(), 0));
			// Zero padding packs the three option icons edge to edge.
			optionList.alignItemsHorizontally(0);
			addChild(optionList);
			
			CCMenuItem openfeintBtn = CCMenuItemImage.item("main_openfeint.png", "main_openfeint.png", this, "openfeintBtnCallback");
			openfeintBtn.setAnchorPoint(0, 0);
			CCMenuItem settingsBtn = CCMenuItemImage.item("main_settings.png", "main_settings.png", this, "settingsBtnCallback");
			settingsBtn.setAnchorPoint(1, 0);
			// The settings button is anchored at its bottom-right corner, so this position keeps
			// it flush with the screen's right edge.
			settingsBtn.setPosition(Util.getScreenWidth(), 0);
			CCMenuItem moreGamesBtn = CCMenuItemImage.item("btn_moregames_off.png", "btn_moregames_off.png", this, "moreGamesBtnCallback");
			moreGamesBtn.setAnchorPoint(0, 0);
			moreGamesBtn.setPosition(CGPoint.ccp(95, 0));
			
			earnPointsBtn = CCMenuItemImage.item("main_btn_earnpoint_on.png", "main_btn_earnpoint_on.png", this, "earnPointsBtnCallback");
			earnPointsBtn.setAnchorPoint(0,1);
			earnPointsBtn.setPosition(CGPoint.ccp(75, Util.touchYToPixel(284)));
			if(Util.FULL_VERSION_MODE){
				earnPointsBtn.setVisible(false);
			}else{
				// At 100 points or more the same slot shows the "unlock now" image instead of
				// "earn points". Both images call earnPointsBtnCallback, which checks the
				// threshold again at tap time.
				if(TapJoyPoint.TAPJOY_POINTS >= 100){					
					earnPointsBtn = CCMenuItemImage.item("main_btn_unlocknow_on.png", "main_btn_unlocknow_on.png", this, "earnPointsBtnCallback");
					earnPointsBtn.setAnchorPoint(0,1);
					earnPointsBtn.setPosition(CGPoint.ccp(75, Util.touchYToPixel(284)));
				}else{					
					earnPointsBtn = CCMenuItemImage.item("main_btn_earnpoint_on.png", "main_btn_earnpoint_on.png", this, "earnPointsBtnCallback");
					earnPointsBtn.setAnchorPoint(0,1);
					earnPointsBtn.setPosition(CGPoint.ccp(75, Util.touchYToPixel(284)));
				}
			}
			// The unlock-all button is built in both modes and then shown only in lite mode.
			unLockAllBtn = CCMenuItemImage.item("main_btn_unlockall_on.png", "main_btn_unlockall_on.png", this, "unLockAllBtnCallback");
			unLockAllBtn.setAnchorPoint(0,1);
			unLockAllBtn.setPosition(CGPoint.ccp(600, Util.touchYToPixel(258)));
			
			// 풀 버젼 구입을 위한 버튼.
			Log.d("fullVersionMode", "mode: "+Util.FULL_VERSION_MODE);
			if(Util.FULL_VERSION_MODE){
				unLockAllBtn.setVisible(false);
			}else{
				
				unLockAllBtn.setVisible(true);
			}
			
			// Buying the full version stays in the menu but is always hidden, so it can never be
			// tapped.
			CCMenuItem buyFullVersionBtn = CCMenuItemImage.item("main_btn_buyfull_on.png", "main_btn_buyfull_on.png", this, "buyFullVersionBtnCallback");
			buyFullVersionBtn.setAnchorPoint(0,1);
			buyFullVersionBtn.setPosition(CGPoint.ccp(666, Util.touchYToPixel(213)));
			
			// 풀버전 구매 버튼은 숨김.
			buyFullVersionBtn.setVisible(false);
			
			// The menu sits at the origin, so each item's own position is also its position within
			// this layer.
			btnList = CCMenu.menu(openfeintBtn, settingsBtn, earnPointsBtn, buyFullVersionBtn, unLockAllBtn, moreGamesBtn);
			btnList.setPosition(CGPoint.ccp(0, 0));
			addChild(btnList);

			// The handler gets its own looper thread, so handleMessage runs off the scene's
			// thread. MarketPurchaseManager sends messages to it after purchase events.
			HandlerThread btnHandlerThread = new HandlerThread("BtnInappHandler");
			btnHandlerThread.start();
			BtnInappHandler btnInappHandler = new BtnInappHandler(btnHandlerThread.getLooper());
		    MarketPurchaseManager.getInstance().addPurchaseHandler(btnInappHandler);
		}
		
		/**
		 * Each CCMenu takes touches on its own, so turning off only the layer would leave the
		 * buttons live. PopupLayer relies on this override to freeze both menus.
		 */
		@Override 
		public void setIsTouchEnabled(boolean enabled) {
			super.setIsTouchEnabled(enabled);
			Log.d("MainScene", "ButtonLayer: onIsTouchEnabled " + enabled);
			optionList.setIsTouchEnabled(enabled);
			btnList.setIsTouchEnabled(enabled);
			
		}
		
		@Override
		public void onExit() {
			super.onExit();
			removeAllChildren(true);
		}
		
		
		public void infoBtnCallback(Object sender) {
			Log.d(TAG_LOG, "infoBtnCallback");
			getParent().addChild(new InfoLayer(), TAG_POPUP_LAYER, TAG_POPUP_LAYER);
		}

		public void soundBtnCallback(Object sender) {
			SoundManager.toggleSound();
		}
		
		public void vibrateBtnCallback(Object sender) {
			VibratorManager.toggleVibrate();
		}
		
		public void openfeintBtnCallback(Object sender) {
			Dashboard.open();
		}
		
		/**
		 * Each tap reverses the tray. Open slides it to x=540 over 0.5 s, and closed slides it
		 * back to x equal to the screen width, off the right edge.
		 */
		public void settingsBtnCallback(Object sender) {
			Log.d(TAG_LOG, "settingsBtnCallback");
			m_bOptionPop = !m_bOptionPop;
	    	if (m_bOptionPop) {
	    		CCMoveTo actionTo = CCMoveTo.action(0.5f, CGPoint.ccp(540, 0));
	    		optionList.runAction(actionTo);
	    	} else {
	    		// 메뉴 사라지기
	    		CCMoveTo actionTo = CCMoveTo.action(0.5f, CGPoint.ccp(Util.getScreenWidth(), 0));
	    		optionList.runAction(actionTo);
	    	}
		}
		
		// 포인트가 100 이상이면 바로 풀버전으로 전환, 아니면 Tapjoy 오퍼를 보여준다.
		public void earnPointsBtnCallback(Object sender){
			// The point count is read when the button is tapped, not when it was built. Unlocking
			// rebuilds the scene through getScene, and an analytics event is logged for each
			// branch.
			if( TapJoyPoint.TAPJOY_POINTS >= 100){
				//[Delegate Code] Flurry SDK Code
				FlurryAgent.logEvent("BTN_UNLOCK_NOW");
				
				Util.setFullVersionTag("mainScene", true);
				GameFullVersion.saveData();
				CCDirector.sharedDirector().replaceScene(MainScene.getScene());
			}else{
				//[Delegate Code] Flurry SDK Code
				FlurryAgent.logEvent("BTN_EARN_POINTS");
				
				TapjoyConnect.getTapjoyConnectInstance().showOffers();
			}
		}
		
		
		/**
		 * Opens the unlock popup, which then blocks this layer's touches until it closes.
		 */
		public void unLockAllBtnCallback(Object sender){
			//[Delegate Code] Flurry SDK Code
			FlurryAgent.logEvent("BTN_UNLOCK_ALL");
			getParent().addChild(new UnlockAllPopUp(), TAG_POPUP_LAYER, TAG_POPUP_LAYER);
		}
		
		public void moreGamesBtnCallback(Object sender){
			//[Delegate Code] Flurry SDK Code
			FlurryAgent.logEvent("BTN_MORE_GAMES");
			// The device's ANDROID_ID is appended as a query parameter to the more-games page
			// address.
			String android_id = Settings.Secure.getString(CCDirector.sharedDirector().getActivity().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			Log.d("android_id", "android_id: "+android_id);
			Uri uri = Uri.parse("https://moreapps.example/moreapps/android/?app=com.brinoTro.google.curlingCutiesLite&device="+android_id );
			// The director is paused before another app comes to the front. Nothing in this method
			// resumes it.
			CCDirector.sharedDirector().pause();
			Intent i = new Intent(Intent.ACTION_VIEW,uri);
			// NEW_TASK is needed because the activity is started from the application context
			// rather than from an Activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			CCDirector.sharedDirector().getActivity().getApplicationContext().startActivity(i);
		}
		
		/**
		 * Opens the full-version store page through a VIEW intent. It pauses the director first,
		 * as the more-games button does.
		 */
		public void buyFullVersionBtnCallback(Object sender){
			Log.d("DEBUG","buyFullVersionBtnCallback");
			//[Delegate Code] Flurry SDK Code
			FlurryAgent.logEvent("BTN_BUY_FULL_VERSION");
			Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.brinoTro.google.curlingCuties");
			CCDirector.sharedDirector().pause();
			Intent i = new Intent(Intent.ACTION_VIEW,uri);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			CCDirector.sharedDirector().getActivity().getApplicationContext().startActivity(i);
		}
		
		/**
		 * Ignores what the message holds. Any message makes it ask MarketPurchaseManager again
		 * whether the unlock item is owned.
		 */
		public class BtnInappHandler extends Handler {
			
			BtnInappHandler(Looper looper) {
		        super(looper);
			}
			
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
		        
	            // Once the item is owned, both lite buttons are hidden and the full-version tag is
	            // saved. Unlike the other unlock paths, the scene is not rebuilt here.
	            if(MarketPurchaseManager.getInstance().isPurchased("curlingcutieslite.unlockall")) {
	            	Log.d("MarketPurchaseManager","item is purchaseed : got message " );
	            	
					earnPointsBtn.setVisible(false);
					ButtonLayer.this.unLockAllBtn.setVisible(false);
					
					Util.setFullVersionTag("mainScene", true);
					GameFullVersion.saveData();

				}
		    }
			
		}
	}
	
	/**
	 * A Box2D world with zero gravity that holds the player stone, the fixed and moving obstacles,
	 * and a boundary around the screen. Touches charge and release shots through PowerMeasure.
	 * Each frame, tick steps the world and syncs sprites and bodies.
	 */
	static class GameLayer extends CCLayer {
		
		private final World mPhysicsWorld;
		/**
		 * A reused buffer. World.getBodies clears it and fills it again, so tick avoids allocating
		 * a new array every frame.
		 */
		private final Array<Body> bodies = new Array<Body>();
		private final SimpleStone mPlayStone;
		
		private Tutorial mTutorial;
		
		private final PowerMeasure mPlayPowerMeasure;
		
		/**
		 * Set when a shot is fired. tick polls it each frame until the stone has almost stopped,
		 * then switches to the story scene.
		 */
		private boolean isStoneMoving = false;
		
		GameLayer() {
			ImageList imageList = new ImageList();

			// Zero gravity keeps bodies moving only by impulses and contacts. The second World
			// argument lets resting bodies sleep.
			Vector2 gravity = new Vector2(0.0f, 0.0f);
			mPhysicsWorld = new World(gravity , true);
			// Continuous collision keeps a fast stone from passing through the thin edge walls
			// between two steps.
			mPhysicsWorld.setContinuousPhysics(true);
			mPhysicsWorld.setContactListener(new CollisionListener());
			// The walls are created before any unit is added, so every unit starts inside them.
			setPhysicsBoundary();
			
			ActionManager actionManager = new ActionManager();
			
			// 캐릭터 설정			
			mPlayStone = new SimpleStone(imageList.getCharacter(0), 0);
			// The x that centres a stone of this width, for example a screen 800 wide and a stone
			// 100 wide give (800-100)/2 = 350, at y=270.
			mPlayStone.add(mPhysicsWorld, GameLayer.this, CGPoint.ccp((Util.getScreenWidth()-mPlayStone.getWidth())/2, 270));
			mPlayStone.init(1);
			// 시작시 애니메이션 설정
			mPlayStone.setStartAction(actionManager.getStartAction(imageList.getCharacter(0)));		
			// The measure is sized to the stone's radius and placed at its centre. Touch handling
			// moves it to the stone's current centre before each drag.
			mPlayPowerMeasure = new PowerMeasure(mPlayStone.getRadius());
			mPlayPowerMeasure.add(GameLayer.this, CGPoint.ccp(mPlayStone.getCenterX(), mPlayStone.getCenterY()));
			
			Scroller.init();
			addObstacles(actionManager, imageList);
	        
			setIsTouchEnabled(true);
		}
		
		/**
		 * Must be called after construction and before the first touch is released, because
		 * ccTouchesEnded uses mTutorial without a null check.
		 */
		public void init() {
			mTutorial = new Tutorial();
		}
		
		@Override
		public void setIsTouchEnabled(boolean enabled) {
			super.setIsTouchEnabled(enabled);
			Log.d("UnLock", "GameLayerLayer: onIsTouchEnabled " + enabled);
		}
		
		
		/**
		 * Adds one title obstacle and two trees, all fixed, plus four moving obstacles that loop
		 * forever. Each moving obstacle starts outside the screen, and CCPlace warps it back to
		 * its start edge at the end of each lap.
		 */
		private void addObstacles(ActionManager actionManager, ImageList imageList) {
			
			// Every duration below is multiplied by this, for example 0.3f*timeMul gives 0.6 s.
			// Each of the four loops sums to 3.0 base seconds, so every lap takes 6 s.
			float timeMul = 2.0f;
			
			// 장애물 설정
			ObstacleFixed obsTitle = new ObstacleFixed(imageList.getMainObstacle(0));
			
			// The title obstacle stays fixed near the bottom-left, at (39, 70).
			obsTitle.add(mPhysicsWorld, GameLayer.this, CGPoint.ccp(39, 70));
			obsTitle.setEndAction(actionManager.getEndAction(imageList.getMainObstacle(0)));

			int[][] position = {
				{ 48, 155 },
				{ 620, 143 }
			};
			// One tree is placed at each position, at (48,155) and (620,143).
			for (int i = 0; i < position.length; i++) {
				ObstacleFixed obsTree = new ObstacleFixed(imageList.getMainObstacle(1));
				obsTree.setEndAction(actionManager.getEndAction(imageList.getMainObstacle(1)));
				obsTree.add(mPhysicsWorld, GameLayer.this, CGPoint.ccp(position[i][0], position[i][1]));
			}
			
			ObsHeavyMoving chiny = new ObsHeavyMoving(imageList.getMainObstacle(2));
			chiny.add(mPhysicsWorld, GameLayer.this, CGPoint.ccp(-chiny.getWidth(), Util.touchYToPixel(100)));
			chiny.setStartAction(actionManager.getStartAction(imageList.getMainObstacle(2)));
			// Enters from off the left edge to the bottom centre, circles up through the right
			// side to y=340 and down the left side back to the centre, then leaves to the right
			// and is placed at x=0 again. The flips make it face its direction of travel. The
			// durations 1.0 + 4×0.3 + 0.8 = 3.0 s, times 2, give a 6 s lap.
			chiny.setMovingAction(CCRepeatForever
					.action(CCSequence.actions(
							CCMoveTo.action(1.0f*timeMul, CGPoint.ccp(Util.getScreenWidth()/2-chiny.getWidth()/2, 100)),
							CCMoveTo.action(0.3f*timeMul, CGPoint.ccp(480-10, 200)),
							CCFlipX.action(true),
							CCMoveTo.action(0.3f*timeMul, CGPoint.ccp(Util.getScreenWidth()/2-chiny.getWidth()/2, 340)),
							CCMoveTo.action(0.3f*timeMul, CGPoint.ccp(240-10, 200)),
							CCFlipX.action(false),
							CCMoveTo.action(0.3f*timeMul, CGPoint.ccp(Util.getScreenWidth()/2-chiny.getWidth()/2, 100)),
							CCMoveTo.action(0.8f*timeMul, CGPoint.ccp(Util.getScreenWidth(), 100)),
							CCPlace.action(CGPoint.ccp(0, 100)),
							CCDelayTime.action(0.0f*timeMul)
							)));
			chiny.setEndAction(actionManager.getEndAction(imageList.getMainObstacle(2)));

			ObsHeavyMoving stupy = new ObsHeavyMoving(imageList.getMainObstacle(3));
			stupy.add(mPhysicsWorld, GameLayer.this, CGPoint.ccp(Util.getScreenWidth(), Util.touchYToPixel(250)));
			stupy.setStartAction(actionManager.getStartAction(imageList.getMainObstacle(3)));
			// Starts off the right edge at y=250, arcs up to y=300 and back down while moving
			// left, then leaves past its own width. It is placed at the right edge again and waits
			// 1.6 s. The moves add up to 2.2 s, or 4.4 s scaled, so with the wait a lap takes 6 s.
			stupy.setMovingAction(CCRepeatForever.action(CCSequence.actions(
							CCFlipX.action(true),
							CCMoveTo.action(0.5f*timeMul, CGPoint.ccp(560-10, 250)),
							CCMoveTo.action(0.3f*timeMul, CGPoint.ccp(500, 300)),
							CCMoveTo.action(0.3f*timeMul, CGPoint.ccp(300, 300)),
							CCMoveTo.action(0.3f*timeMul, CGPoint.ccp(200, 250)),
							CCMoveTo.action(0.8f*timeMul, CGPoint.ccp(-stupy.getWidth(), 250)),
							CCPlace.action(CGPoint.ccp(Util.getScreenWidth(), 250)),
							CCDelayTime.action(0.8f*timeMul)
							)));
			stupy.setEndAction(actionManager.getEndAction(imageList.getMainObstacle(3)));
			
			ObsHeavyMoving tinny = new ObsHeavyMoving(imageList.getMainObstacle(4));
			tinny.add(mPhysicsWorld, GameLayer.this, CGPoint.ccp(Util.getScreenWidth(), Util.touchYToPixel(100)));
			tinny.setStartAction(actionManager.getStartAction(imageList.getMainObstacle(4)));
			// Crosses from the right edge to x=0 at y=100 in 6 s, then jumps back to the right
			// edge.
			tinny.setMovingAction(CCRepeatForever.action(CCSequence.actions(
							CCFlipX.action(true),
							CCMoveTo.action(3.0f*timeMul, CGPoint.ccp(0, 100)),
							CCPlace.action(CGPoint.ccp(Util.getScreenWidth(), 100))
							)));
			tinny.setEndAction(actionManager.getEndAction(imageList.getMainObstacle(4)));

			ObsHeavyMoving tomy = new ObsHeavyMoving(imageList.getMainObstacle(5));
			tomy.add(mPhysicsWorld, GameLayer.this, CGPoint.ccp(-tomy.getWidth(), 150));
			tomy.setStartAction(actionManager.getStartAction(imageList.getMainObstacle(5)));
			// Runs in from the left, hops twice in place (height 20), faces the other way and
			// drops below the screen. It then reappears at the right edge, hops three times and
			// drops out again, and is placed back off the left edge. The durations sum to 3.0 s,
			// or 6 s scaled.
			tomy.setMovingAction(CCRepeatForever.action(CCSequence.actions(
					CCFlipX.action(false),
					CCMoveTo.action(0.3f*timeMul, CGPoint.ccp(100, 120)),
					CCJumpBy.action(0.5f*timeMul, CGPoint.ccp(0, 0), 20, 2),
					CCDelayTime.action(0.2f*timeMul),
					CCFlipX.action(true),
					CCMoveTo.action(0.3f*timeMul, CGPoint.ccp(50, -100)),
					CCDelayTime.action(0.2f*timeMul),
					CCPlace.action(CGPoint.ccp(Util.getScreenWidth(), 100)),
					CCMoveTo.action(0.3f*timeMul, CGPoint.ccp(550, 140)),
					CCJumpBy.action(0.6f*timeMul, CGPoint.zero(), 20, 3),
					CCDelayTime.action(0.3f*timeMul),
					CCMoveTo.action(0.3f*timeMul, CGPoint.ccp(300, -100)),
					CCPlace.action(CGPoint.ccp(-tomy.getWidth(), Util.touchYToPixel(150)))
			)));
			tomy.setEndAction(actionManager.getEndAction(imageList.getMainObstacle(5)));
		}
		
		/**
		 * Builds one static body at the origin carrying four edge fixtures along the bottom, top,
		 * left and right borders of the screen, converted from pixels to meters.
		 */
		private void setPhysicsBoundary() {
			final BodyDef groundBodyDef = new BodyDef();
			groundBodyDef.position.set(0, 0);
			
			Body groundBody;
			// The same lock that tick holds while stepping, so bodies are never created while the
			// world is stepping.
			synchronized(mPhysicsWorld) {
				groundBody = mPhysicsWorld.createBody(groundBodyDef);
			}
			
			final EdgeShape groundBox = new EdgeShape();
			// The screen size in world meters. Every unit is placed inside this rectangle.
			float height = Util.pixelToMeter(Util.getScreenHeight()), width = Util.pixelToMeter(Util.getScreenWidth());
			Vector2 leftTop = new Vector2(Util.pixelToMeter(0), height - Util.pixelToMeter(0));
			Vector2 rightTop = new Vector2(width - Util.pixelToMeter(0), height - Util.pixelToMeter(0));
			Vector2 leftBottom = new Vector2(Util.pixelToMeter(0), Util.pixelToMeter(0));
			Vector2 rightBottom = new Vector2(width - Util.pixelToMeter(0), Util.pixelToMeter(0));

			// createFixture copies the shape, so the single EdgeShape can be set again for each
			// wall and disposed only once at the end.
			groundBox.set(leftBottom, rightBottom);
			groundBody.createFixture(groundBox, 0.0f);
			groundBox.set(leftTop, rightTop);
			groundBody.createFixture(groundBox, 0.0f);
			
			// Left wall
			groundBox.set(leftTop, leftBottom);
			groundBody.createFixture(groundBox, 0.0f);
			
			// Right wall
			groundBox.set(rightTop, rightBottom);
			groundBody.createFixture(groundBox, 0.0f);
			// Frees the native shape. This is safe because every fixture already holds its own
			// copy.
			groundBox.dispose();
		}

		/**
		 * Scheduled in onEnter and removed in onExit, so the world steps only while the layer is
		 * on screen.
		 */
		private UpdateCallback tickCallback = new UpdateCallback() {
			@Override
			public void update(float d) {
				tick(d);
			}
		};
		
		/**
		 * Steps the world with the frame time, 8 velocity iterations and 1 position iteration. It
		 * then walks every body whose user data is a Unit and syncs the body and the sprite in one
		 * direction or the other. Destruction and the end-of-shot check are handled in the same
		 * pass.
		 */
		final synchronized void tick(float delta) {
			synchronized(mPhysicsWorld) {
				// The lock matches the one in setPhysicsBoundary, so creating a body never
				// overlaps a step.
				mPhysicsWorld.step(delta, 8, 1);
			}
			// Bodies are read only after the step, so sprites show the positions just computed.
			mPhysicsWorld.getBodies(bodies);
			Iterator<Body> it = bodies.iterator();
			while (it.hasNext()) {
				Body b = it.next();
				Object userData = b.getUserData();
				if (userData != null && userData instanceof Unit) {
					Unit actor = (Unit) userData;
					
					// An obstacle moving under a cocos action owns its position, so its body is
					// teleported to the sprite's centre and keeps its angle. Every other unit
					// follows its body, with the position converted from meters to pixels.
					if ((actor instanceof IMovable) && ((IMovable) actor).isMoving()) {
						b.setTransform(new Vector2(Util.pixelToMeter(actor.getCenterX()), Util.pixelToMeter(actor.getCenterY())), b.getAngle());
					}
					else actor.updatePosition(Util.meterToPixel(b.getPosition().x), Util.meterToPixel(b.getPosition().y));
					
					// A unit that reports it should be destroyed is removed inside this same pass.
					if (actor instanceof IDestroyable) {
						if (((IDestroyable) actor).physIsDestroy()) ((IDestroyable) actor).physDestroy();
					}
					
					// isStoneMoving is cleared before the scene is replaced, so the switch to the
					// story scene is requested only once even if tick runs again before the scene
					// leaves.
					if (isStoneMoving && (actor instanceof SimpleStone)) {
						if (mPlayStone.isAlmostStoppedXY()) {
							isStoneMoving = false;
							mPlayStone.stop();
							//[Delegate Code] Flurry SDK Code
						    FlurryAgent.logEvent("BTN_START_BY_DRAG");
							CCDirector.sharedDirector().replaceScene(StoryScene.getScene());
						}
					}
				}
			}
		}
		
		/**
		 * Starts the per-frame physics tick only once the layer is running.
		 */
		@Override
		public void onEnter() {
			super.onEnter();
			schedule(tickCallback);
		}

		/**
		 * The order matters. Unscheduling first ensures tick never steps a world that has been
		 * disposed. Clearing user data before destroyBody removes each body's reference to its
		 * Unit, and dispose frees the native world.
		 */
		@Override
		public void onExit() {
			super.onExit();
			Log.d("transition", "MenuScene: onExit()");
			unschedule(tickCallback);			

			// Every body, walls included, is removed from the world through the reused buffer
			// before the world itself is disposed.
			mPhysicsWorld.getBodies(bodies);
			Iterator<Body> it = bodies.iterator();
			while (it.hasNext()) {
				Body b = it.next();
				b.setUserData(null);
				mPhysicsWorld.destroyBody(b);
			}
			// After this call the world must not be used again, so the layer cannot be re-entered.
			// getScene always builds a new one.
			mPhysicsWorld.dispose();

			removeAllChildren(true);
		}
			
		/**
		 * True between a down of the first pointer and its release. A move with no such down is
		 * passed straight to the superclass.
		 */
		private boolean existFirstTouch = false;
		
		@Override
		public boolean ccTouchesBegan(MotionEvent event) {
			Log.d("MainScene", "ccTouchesBegan() : event = " + event);
			// Only action index 0, the first pointer, starts a drag. Touches from other pointers
			// are ignored here.
			switch (event.getActionIndex()) {
			case 0:
				existFirstTouch = true;
				CGPoint glPoint = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
				convertToNodeSpace(glPoint);
				// A touch must land on the stone. When the stone is ready to shoot, the measure
				// starts and the ready sound plays. When it only accepts control input, the
				// measure starts without a sound.
				if (mPlayStone.isSelected(glPoint.x, glPoint.y)) {
					if (mPlayStone.isShootable()) {
						mPlayPowerMeasure.setPosition(mPlayStone.getCenterX(), mPlayStone.getCenterY());
						mPlayPowerMeasure.start(glPoint.x, glPoint.y);
						SoundManager.playEffect(R.raw.eff_ready);
					} else if (mPlayStone.isControlable()) {
						mPlayPowerMeasure.setPosition(mPlayStone.getCenterX(), mPlayStone.getCenterY());
						mPlayPowerMeasure.start(glPoint.x, glPoint.y);
					}
				}
			}

			return super.ccTouchesBegan(event);
		}
		
		/**
		 * Records that the ready sound was stopped because the drag fell back to zero distance, so
		 * the sound can restart once when the drag moves away again.
		 */
		private boolean beforeStoppingEffect = false;
		
		@Override
		public boolean ccTouchesMoved(MotionEvent event) {
			Log.d("MainScene", "ccTouchesMoved() : event = " + event);
			if (!existFirstTouch) return super.ccTouchesMoved(event);
			CGPoint glPoint = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
			convertToNodeSpace(glPoint);
			if ( mPlayPowerMeasure.isMeasuring() ) {
				if (mPlayStone.isShootable()) {
					// A distance of 0 stops the ready sound. A non-zero distance replays it only
					// if a stop was recorded, so the sound is not restarted on every move.
					final float dist = mPlayPowerMeasure.move(glPoint.x, glPoint.y);
					if (dist == 0) {
						SoundManager.stopEffect(R.raw.eff_ready);
						beforeStoppingEffect = true;
					} else {
						if (beforeStoppingEffect) {
							beforeStoppingEffect = false;
							SoundManager.playEffect(R.raw.eff_ready);
						}
					}
					// The exhaust particles scale with the drag distance. For example, a distance
					// of 100 gives 100 × 0.5 / 10 = 5.
					mPlayStone.particleExhaustModify(dist * 0.5f / 10);
				}
			}
			
			return super.ccTouchesMoved(event);
		}
		
		
		/**
		 * On release of the first pointer during a drag, the measure ends and the ready sound
		 * stops. A shootable stone then either fires or, on zero power, starts the tutorial hint.
		 * A controllable stone is redirected instead.
		 */
		@Override
		public boolean ccTouchesEnded(MotionEvent event) {
			switch (event.getActionIndex()) {
			case 0:
				// An up with no recorded down is passed to the superclass untouched. Any other
				// release of the first pointer ends the drag state below.
				if (event.getActionMasked() == MotionEvent.ACTION_UP && !existFirstTouch)
					return super.ccTouchesEnded(event);
				// Cleared even when no measure was running, so a later move needs a fresh down.
				existFirstTouch = false;
				if ( mPlayPowerMeasure.isMeasuring() ) {
					final CGPoint glPoint = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
					convertToNodeSpace(glPoint);
					mPlayPowerMeasure.end(glPoint.x, glPoint.y);
					SoundManager.stopEffect(R.raw.eff_ready);
					// The shootable check is made again here because the stone's state can change
					// between the press and the release.
					if (mPlayStone.isShootable()) {
						final Vector2 shootPower = mPlayPowerMeasure.getPower();
						// len2 avoids a square root. Only a release with exactly zero power counts
						// as no shot.
						if (shootPower.len2() != 0.0f) {
							if (mTutorial.isShoot()) {
								mTutorial.endShoot();
							}
							mPlayStone.physicsShoot(shootPower);
							SoundManager.playEffect(R.raw.eff_shoot);
							isStoneMoving = true;
						} else if (!mTutorial.isShoot()) {
							mTutorial.startShoot(this, mPlayStone);
						}
					} else if (mPlayStone.isControlable()) {
						// Keeps the stone's current speed and points it opposite the drag
						// direction. For example, a speed of 5 and a drag direction of (0,1) give
						// a velocity of (0,-5).
						mPlayStone.physicsControl(mPlayPowerMeasure.getDirection().nor().scl(-mPlayStone.physicsGetVelocity().len()));					
						SoundManager.playEffect(R.raw.eff_control);
					}
				}
			}
			return super.ccTouchesEnded(event);
		}
		
		/**
		 * Reacts only to contacts that involve the player stone. The casts assume every body's
		 * user data is a Unit or null. The walls have none, so hitting a wall finds the stone with
		 * a null partner and only runs the stone's collision.
		 */
		private class CollisionListener implements ContactListener {
			public void preSolve(Contact contact, Manifold oldManifold) {}
			public void postSolve(Contact contact, ContactImpulse impulse) {}

			@Override
			public void beginContact(Contact contact) {
				Log.d("Slide", "beginContact");
				// Fixture order inside a contact is not fixed, so both sides are checked to find
				// the stone.
				Unit actorA = (Unit) contact.getFixtureA().getBody().getUserData();
				Unit actorB = (Unit) contact.getFixtureB().getBody().getUserData();
				
				SimpleStone playStone = null;
				Unit anotherUnit = null;
				// If neither side is the stone, the contact is ignored.
				if (actorA instanceof SimpleStone) {
					playStone = (SimpleStone) actorA;
					anotherUnit = actorB;
				} else {
					if (actorB instanceof SimpleStone) {
						playStone = (SimpleStone) actorB;
						anotherUnit = actorA;
					} else {
						return;
					}
				}
				
				// When the partner is movable, its scripted motion stops, so tick lets physics
				// drive it from the next frame on.
				playStone.collision();
				if (anotherUnit instanceof IMovable) ((IMovable) anotherUnit).stopMoving();
				// Only obstacles play a hit sound. Hitting any fixed obstacle, title or tree, also
				// completes the BECOMING_CONY achievement.
				if (anotherUnit instanceof Obstacle) {
					((Obstacle) anotherUnit).collision();
					playHitEffect(playStone);
					
					if (anotherUnit instanceof ObstacleFixed) AchievementOne.BECOMING_CONY.complete();
				}
			}

			@Override
			public void endContact(Contact contact) {
				Log.d("Slide", "endContact");
				Unit actorA = (Unit) contact.getFixtureA().getBody().getUserData();
				Unit actorB = (Unit) contact.getFixtureB().getBody().getUserData();
				
				SimpleStone playStone = null;
				Unit anotherUnit = null;
				if (actorA instanceof SimpleStone) {
					playStone = (SimpleStone) actorA;
					anotherUnit = actorB;
				} else {
					if (actorB instanceof SimpleStone) {
						playStone = (SimpleStone) actorB;
						anotherUnit = actorA;
					} else {
						return;
					}
				}
			}
			
			/**
			 * An absolute velocity sum below 15 plays the slow hit sound. A sum of exactly 15 or
			 * more plays the fast one.
			 */
			private void playHitEffect(SimpleStone playStone) {
				if (playStone.physicsGetAbsVelocitySum() < 15) SoundManager.playEffect(R.raw.eff_hit_slow);
				else SoundManager.playEffect(R.raw.eff_hit_fast);
			}
		}
	}
	
	/**
	 * A full-screen popup with a shared background. While it is attached, the button and game
	 * layers take no touches. It must be added directly to the scene that holds those tagged
	 * layers, or the lookups in onEnter and onExit fail. Subclasses that need a menu call initMenu
	 * from their own constructors.
	 */
	private static abstract class PopupLayer extends CCLayer {
		
		public PopupLayer() {
			final CCSprite background = CCSprite.sprite("popup_bg.png");
			background.setAnchorPoint(CGPoint.zero());
			addChild(background);
		}
		
		protected abstract void initMenu();
		
		/**
		 * Removing the popup from the running scene triggers onExit, which turns the underlying
		 * layers' touches back on.
		 */
		protected void destroy() {
			removeAllChildren(true);
			removeFromParentAndCleanup(true);
		}
		
		/**
		 * Runs after super.onEnter, so the parent is set and both tagged siblings can be found.
		 */
		@Override
		public void onEnter() {
			super.onEnter();
			((ButtonLayer) getParent().getChildByTag(TAG_BUTTON_LAYER)).setIsTouchEnabled(false);
			((GameLayer) getParent().getChildByTag(TAG_GAME_LAYER)).setIsTouchEnabled(false);
		}
		
		/**
		 * Restores touch on both layers, in the reverse of onEnter.
		 */
		@Override
		public void onExit() {
			super.onExit();
			((ButtonLayer) getParent().getChildByTag(TAG_BUTTON_LAYER)).setIsTouchEnabled(true);
			((GameLayer) getParent().getChildByTag(TAG_GAME_LAYER)).setIsTouchEnabled(true);
		}
	}
	
	/**
	 * A confirmation popup. Yes closes the activity and No removes the popup. While it is shown,
	 * the back key is swallowed.
	 */
	private static class QuitLayer extends PopupLayer {

		QuitLayer() {
			// Keys are enabled so this layer can take the back key instead of the background
			// layer.
			setIsKeyEnabled(true);
			setIsTouchEnabled(true);

			final CCSprite bg = CCSprite.sprite("popup_quit_bg.png");
			bg.setPosition(CGPoint.ccp(Util.getScreenWidth()/2, Util.getScreenHeight()/2));
			addChild(bg);
			
			initMenu();
		}
		
		@Override
		protected void initMenu() {
			final CCMenuItem btnYes = CCMenuItemImage.item("popup_quit_yes.png", "popup_quit_yes.png", this, "menuBtnYesCallback");
			btnYes.setAnchorPoint(CGPoint.zero());
			btnYes.setPosition(CGPoint.zero());
			
			final CCMenuItem btnNo = CCMenuItemImage.item("popup_quit_no.png", "popup_quit_no.png", this, "menuBtnNoCallback");
			btnNo.setAnchorPoint(CGPoint.zero());
			// No sits 11 px to the right of Yes's right edge, on the same baseline.
			btnNo.setPosition(CGPoint.ccp(btnYes.getPosition().x + btnYes.getContentSize().width + 11, btnYes.getPosition().y));
			
			final CCMenu btnList = CCMenu.menu(btnYes, btnNo);
			// The menu's y is computed from 272 plus the Yes button's height.
			btnList.setPosition(CGPoint.ccp(277, Util.touchYToPixel(272+btnYes.getContentSize().height)));
			addChild(btnList);
		}
		
		/**
		 * Back is consumed and does nothing, so only the two buttons can close the popup.
		 */
		@Override
		public boolean ccKeyUp(int keyCode, KeyEvent event) {
			boolean bRet = false;
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				bRet = true;
			}
			return bRet;
		}
		
		/**
		 * destroy runs first, so touches come back before the activity is finished.
		 */
		public void menuBtnYesCallback(Object sender) {
			destroy();
			CCDirector.sharedDirector().getActivity().finish();
		}
		
		public void menuBtnNoCallback(Object sender) {
			destroy();
		}
	}
	
	/**
	 * A tabbed info popup with credits, about, help and class pages stacked in one place. Only the
	 * selected page is visible and takes touches. About is shown first. Tapping both the Credits
	 * and About tabs within one opening completes the HELLO_MELDATOR achievement.
	 */
	private static class InfoLayer extends PopupLayer {
		
		
		/**
		 * The visible window shared by the scrolling tabs. Its left edge sets the content x, its
		 * top and height bound the scroll, and both feed the scissor rectangle.
		 */
		private static int WINDOW_LEFT = 82;
		private static int WINDOW_TOP = 95;
		private static int WINDOW_HEIGHT = 324;
		CCMenuItemToggle[] infoToggle;
		CCMenu btnList;
		CCMenu closeBtnList;
		CreditsLayer creditsLayer = new CreditsLayer();
		AboutLayer aboutLayer = new AboutLayer();
		ClassLayer classLayer = new ClassLayer();
		HelpLayer helpLayer = new HelpLayer();
		
		int tabNum  = 0; // 0 : credits, 1 : about, 2 : help, 3 : class
		
		InfoLayer() {
			
			setIsKeyEnabled(true);
			CCSprite sprite = CCSprite.sprite("info_bg.png");
			sprite.setAnchorPoint(CGPoint.ccp(0,0));
			sprite.setPosition(CGPoint.ccp(0,0));
			addChild(sprite);
			
			// google play 버전 확인용 라벨
			CCLabel googlePlayVersionLabel = CCLabel.makeLabel("GP.1.0.3.(10)", "Arial", 20);
			googlePlayVersionLabel.setColor(ccColor3B.ccBLACK);
			googlePlayVersionLabel.setAnchorPoint(0, 1);
			googlePlayVersionLabel.setPosition(600, Util.touchYToPixel(96));
			sprite.addChild(googlePlayVersionLabel);
			
			addChild(creditsLayer);
			creditsLayer.setVisible(false);

			addChild(aboutLayer);

			addChild(classLayer);
			classLayer.setVisible(false);
			
			addChild(helpLayer);
			helpLayer.setVisible(false);
			
			// Each toggle shows its off image at index 0 and its on image at index 1. The index in
			// the array is the same number as tabNum, which setTabs uses.
			infoToggle = new CCMenuItemToggle[4];
			
			int i = 0;
			
			CCMenuItem creditsOnBtn = CCMenuItemImage.item("info_credits_on.png", "info_credits_on.png", this, null);
			CCMenuItemImage creditsOffBtn = CCMenuItemImage.item("info_credits_off.png", "info_credits_off.png", this, "creditsBtnCallback"); 
			// The toggle, not its inner item, is what the menu activates. Its callback is named
			// here.
			infoToggle[i] = CCMenuItemToggle.item(this, "creditsBtnCallback", creditsOffBtn, creditsOnBtn);
			infoToggle[i].setAnchorPoint(0, 1);
			infoToggle[i].setPosition(498, Util.touchYToPixel(117));
			i++;
			CCMenuItem aboutOnBtn = CCMenuItemImage.item("info_about_on.png", "info_about_on.png", this, null);
			CCMenuItemImage aboutOffBtn = CCMenuItemImage.item("info_about_off.png", "info_about_off.png", this, "aboutBtnCallback"); 
			infoToggle[i] = CCMenuItemToggle.item(this, "aboutBtnCallback", aboutOffBtn, aboutOnBtn);
			infoToggle[i].setAnchorPoint(0, 1);
			infoToggle[i].setPosition(498, Util.touchYToPixel(198));
			// About starts selected, and tabNum=1 matches aboutLayer being the only page left
			// visible above.
			infoToggle[i].setSelectedIndex(1); // 선택되어 있도록.
			tabNum = 1;
			i++;
			CCMenuItem helpOnBtn = CCMenuItemImage.item("info_help_on.png", "info_help_on.png", this, null);
			CCMenuItemImage helpOffBtn = CCMenuItemImage.item("info_help_off.png", "info_help_off.png", this, "helpBtnCallback"); 
			infoToggle[i] = CCMenuItemToggle.item(this, "helpBtnCallback", helpOffBtn, helpOnBtn);
			infoToggle[i].setAnchorPoint(0, 1);
			infoToggle[i].setPosition(498, Util.touchYToPixel(266));
			i++;
			CCMenuItem classOnBtn = CCMenuItemImage.item("info_class_on.png", "info_class_on.png", this, null);
			CCMenuItemImage classOffBtn = CCMenuItemImage.item("info_class_off.png", "info_class_off.png", this, "classBtnCallback"); 
			infoToggle[i] = CCMenuItemToggle.item(this, "classBtnCallback", classOffBtn, classOnBtn);
			infoToggle[i].setAnchorPoint(0, 1);
			infoToggle[i].setPosition(498, Util.touchYToPixel(326));

			// Both branches hide the class toggle, so the class page is never reached from this
			// menu.
			Locale locale = CCDirector.sharedDirector().getActivity().getResources().getConfiguration().locale;
			String lang = locale.toString();
			if(lang.equals("ko_KR")){	// 한국어일 경우
				infoToggle[i].setVisible(false);
			}else{	// 다른 나라말일 경우
				infoToggle[i].setVisible(false);
			}
			
			
			// Menu
			btnList = CCMenu.menu(infoToggle);
			btnList.setPosition(CGPoint.ccp(0, 0));
			addChild(btnList);
			
			CCMenuItem closeBtn = CCMenuItemImage.item("stage_close.png", "stage_close.png", this, "closeBtnCallback");
			closeBtn.setAnchorPoint(1, 0);
			closeBtn.setPosition(0, 0);
			closeBtnList = CCMenu.menu(closeBtn);
			// The close button is anchored at its bottom-right, 60 px left of the screen's right
			// edge.
			closeBtnList.setPosition(CGPoint.ccp(Util.getScreenWidth()-60, 0));
			addChild(closeBtnList);
			
		}
		
		@Override
		protected void initMenu() {
		}
		
		@Override
		public boolean ccKeyUp(int keyCode, KeyEvent event) {
			boolean bRet = false;
			
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				destroy();
				bRet = true;
			}
			return bRet;
		}

		/**
		 * The close menu and the About page's menu take touches themselves, so they are switched
		 * along with this layer.
		 */
		@Override 
		public void setIsTouchEnabled(boolean enabled) {
			super.setIsTouchEnabled(enabled);			
			closeBtnList.setIsTouchEnabled(enabled);
			aboutLayer.setIsTouchEnabled(enabled);
		}
		
		public void closeBtnCallback(Object sender) {
			destroy();
		}

		/**
		 * Tapping a toggle advances its own picture. setTabs then forces the picked tab back to
		 * "on", even when the tab was already active and the tap had turned it off. Showing the
		 * credits restarts their scroll from the bottom, and hiding the other pages stops their
		 * scrolls and touches.
		 */
		public void creditsBtnCallback(Object sender) {
			tabNum = 0;
			setTabs();
			creditsLayer.setVisible(true);
			// 나머지 레이어 끄기.
			aboutLayer.setVisible(false);
			classLayer.setVisible(false);
			helpLayer.setVisible(false);
			
			// 크래딧 버튼 누르면 클릭 상태 변경.
			isClickCredits = true;
			achieveMeldator();
		}
		
		public void aboutBtnCallback(Object sender) {
			tabNum = 1;
			setTabs();
			creditsLayer.setVisible(false);
			// 나머지 레이어 끄기.
			aboutLayer.setVisible(true);
			classLayer.setVisible(false);
			helpLayer.setVisible(false);
			
			// about 눌렀을 때 변경시켜주고.
			isClickAbout = true;
			achieveMeldator();
		}
		
		public void helpBtnCallback(Object sender) {
			tabNum = 2;
			setTabs();
			creditsLayer.setVisible(false);
			// 나머지 레이어 끄기.
			aboutLayer.setVisible(false);
			classLayer.setVisible(false);
			helpLayer.setVisible(true);
		}
		
		public void classBtnCallback(Object sender) {
			tabNum = 3;
			setTabs();
			creditsLayer.setVisible(false);
			// 나머지 레이어 끄기.
			aboutLayer.setVisible(false);
			classLayer.setVisible(true);
			helpLayer.setVisible(false);
		}
		
		/**
		 * Sets index 1 (on) only on the toggle whose position equals tabNum and index 0 on every
		 * other one.
		 */
		private void setTabs() {
			for (int i = 0; i < infoToggle.length; i++) {
				if (i == tabNum) infoToggle[i].setSelectedIndex(1);
				else infoToggle[i].setSelectedIndex(0);
			}
		}
		
		// 업적을 위해서 about와 credit가 클릭되었는 지를 판단하는 변수값.
		private boolean isClickAbout     = false;
		private boolean isClickCredits     = false;
		
		/**
		 * Both flags must be true, so the two tabs can be tapped in either order. Resetting them
		 * means the pair must be tapped again before this can fire again. About being shown at
		 * opening does not set its flag.
		 */
		private void achieveMeldator(){
			// 저 각각의 버튼을 누를 때마다 여기가 불려서 둘다 중복되는 상태가 되면 보상.
			if(isClickAbout && isClickCredits){
				AchievementOne.HELLO_MELDATOR.complete();
				isClickAbout = false;
				isClickCredits = false;
			}
		}
		
		
		/**
		 * Two credit images are stacked in contentLayer. layerHeight is their combined height and
		 * bounds the scroll.
		 */
		static class CreditsLayer extends CCLayer {
			
			/**
			 * Only contentLayer moves while this layer stays put, so the scissor rectangle in
			 * visit stays fixed over the window.
			 */
			CCLayer contentLayer 	= CCLayer.node();
			int layerHeight 	= 0;
			
			CreditsLayer() {
				setIsTouchEnabled(true);	
				addChild(contentLayer);
				contentLayer.setAnchorPoint(CGPoint.ccp(0, 1));
				contentLayer.setPosition(CGPoint.ccp(WINDOW_LEFT, Util.touchYToPixel(WINDOW_TOP)));
				
				CCSprite credit0 = CCSprite.sprite("info_credit_0.png");
				credit0.setAnchorPoint(CGPoint.ccp(0, 1));
				credit0.setPosition(CGPoint.zero());
				contentLayer.addChild(credit0);
				layerHeight +=  credit0.getContentSize().height;
				
				CCSprite credit1 = CCSprite.sprite("info_credit_1.png");
				credit1.setAnchorPoint(CGPoint.ccp(0, 1));
				credit1.setPosition(CGPoint.ccp(0, -credit0.getContentSize().height));
				contentLayer.addChild(credit1);
				layerHeight +=  credit1.getContentSize().height;
			}
			
			@Override
			public void setVisible(boolean visible) {
				super.setVisible(visible);
				// A hidden tab takes no touch, so it starts no scroll of its own.
				setIsTouchEnabled(visible);
				
				// Each time the tab is shown, the scroll restarts from the bottom of the window.
				// Hiding it stops the action, so a hidden page never keeps moving.
				if (visible) {
					runScroll();
				} else {
					contentLayer.stopAllActions();
				}
			}
			
			/**
			 * Puts the content's top at the bottom of the window, then moves it up until its full
			 * height has passed the window top, and calls itself again to loop. The duration 20 ×
			 * remaining / moveToY keeps a constant speed of moveToY/20 px per second. For example,
			 * with moveToY = 1000 that is 50 px/s.
			 */
			public void runScroll() {
				contentLayer.setPosition(CGPoint.ccp(WINDOW_LEFT, Util.touchYToPixel(WINDOW_TOP + WINDOW_HEIGHT)));
				float moveToY = Util.touchYToPixel(WINDOW_TOP)+layerHeight;
				// ccTouchesEnded reuses the same formula, so resuming after a drag keeps the same
				// speed as the automatic scroll.
				CCSequence action = CCSequence.actions(
						CCMoveTo.action(20f * (moveToY-contentLayer.getPosition().y)/moveToY, CGPoint.ccp(WINDOW_LEFT, moveToY)),
						CCCallFunc.action(this, "runScroll")
				);
				contentLayer.runAction(action);
			}
			
			/**
			 * Clips drawing to the window rectangle through the GL scissor test, which works in
			 * real framebuffer pixels. Design coordinates are therefore scaled by display size
			 * over screen size. For example, a display 1600 wide over a screen 800 wide gives
			 * multiX = 2, so the left edge 82 becomes 164.
			 */
			@Override
			public void visit(GL10 gl) {
				gl.glEnable(GL10.GL_SCISSOR_TEST);
				Log.d("MainScene", "displaySize: " + CCDirector.sharedDirector().displaySize());
				float multiY = CCDirector.sharedDirector().displaySize().height / Util.getScreenHeight();
				float multiX = CCDirector.sharedDirector().displaySize().width / Util.getScreenWidth();
				// The test is turned off after the children are drawn, so the nodes drawn after
				// this layer are not clipped.
				gl.glScissor((int)(WINDOW_LEFT * multiX), (int)(Util.touchYToPixel(WINDOW_TOP + WINDOW_HEIGHT) * multiY), (int)(contentLayer.getContentSize().width * multiX), (int)(WINDOW_HEIGHT * multiY));
				super.visit(gl);
				gl.glDisable(GL10.GL_SCISSOR_TEST);
			}
			
			/**
			 * The last raw Android y of the finger, which grows downward. Each move shifts the
			 * content by twice the change.
			 */
			private float touchBeforeY;
			
			@Override
			public boolean ccTouchesBegan(MotionEvent event) {
				Log.d("MainScene", "TouchesBegan");
				contentLayer.stopAllActions();
				touchBeforeY = event.getY();
				return super.ccTouchesBegan(event);
			}
			
			@Override
			public boolean ccTouchesMoved(MotionEvent event) {
				Log.d("MainScene", "MoveBefore: " + getPosition().y);
				// A finger moving 10 px down lowers contentLayer by 20 px, so the content follows
				// the finger at double speed.
				contentLayer.setPosition(contentLayer.getPosition().x, contentLayer.getPosition().y-(event.getY() - touchBeforeY)*2);
				touchBeforeY = event.getY();
				Log.d("MainScene", "MoveAfter: " + getPosition().y);
				return super.ccTouchesMoved(event);
			}
			
			/**
			 * A drag that pushed the content below the start snaps it back to the window top in
			 * 0.5 s. A drag past the end snaps it to the end. Anything in between resumes the
			 * automatic scroll from where the content is.
			 */
			@Override
			public boolean ccTouchesEnded(MotionEvent event) {
				Log.d("MainScene", "MoveEnd: " + getPosition().y);
				Log.d("MainScene", "MoveBefore: " + getPosition().y);
				// A y below the window top means the content was dragged down past its first line.
				if (contentLayer.getPosition().y < Util.touchYToPixel(WINDOW_TOP)) {
					CCMoveTo actionTo = CCMoveTo.action(0.5f, CGPoint.ccp(WINDOW_LEFT, Util.touchYToPixel(WINDOW_TOP)));
					contentLayer.runAction(actionTo);
				} else if (contentLayer.getPosition().y > Util.touchYToPixel(WINDOW_TOP) + layerHeight) {
					CCMoveTo actionTo = CCMoveTo.action(0.5f, CGPoint.ccp(WINDOW_LEFT, Util.touchYToPixel(WINDOW_TOP + WINDOW_HEIGHT) + layerHeight));
					contentLayer.runAction(actionTo);
				} else {
					// Resuming from the current y makes the first leg shorter. runScroll then
					// loops from the bottom as usual.
					float moveToY = Util.touchYToPixel(WINDOW_TOP)+layerHeight;
					CCSequence action = CCSequence.actions(
							CCMoveTo.action(20f * (moveToY-contentLayer.getPosition().y)/moveToY, CGPoint.ccp(WINDOW_LEFT, moveToY)),
							CCCallFunc.action(this, "runScroll")
					);
					contentLayer.runAction(action);
				}	
				return super.ccTouchesEnded(event);
			}
		}
		
		/**
		 * The same scrolling and clipping as CreditsLayer, but the layer itself moves instead of
		 * an inner layer, and it holds a single help image chosen by locale.
		 */
		static class HelpLayer extends CCLayer {
			
			int layerHeight 	= 0;
			
			/**
			 * Touch starts enabled. InfoLayer hides this page right after adding it, and that
			 * turns touch off again through setVisible.
			 */
			HelpLayer() {
				setIsTouchEnabled(true);	
				// 언어별로 로컬라이징된 도움말 이미지.
				Locale locale = CCDirector.sharedDirector().getActivity().getResources().getConfiguration().locale;
				String lang = locale.toString();
				CCSprite help0;
				// Korean and Japanese locales get their own image. Every other locale gets the
				// English one.
				if (lang.equals("ko_KR")) {
					help0 = CCSprite.sprite("info_help_kr.png");
				} else if (lang.equals("ja_JP")) {
					help0 = CCSprite.sprite("info_help_jp.png");
				}
				else {
					help0 = CCSprite.sprite("info_help_en.png");
				}
				help0.setAnchorPoint(CGPoint.ccp(0, 1));
				help0.setPosition(CGPoint.ccp(15, 0));
				addChild(help0);
				layerHeight +=  help0.getContentSize().height;
				
				// The layer starts with its top at the window top. runScroll moves it from there
				// each time the page is shown.
				setAnchorPoint(CGPoint.ccp(0, 1));
				setPosition(CGPoint.ccp(WINDOW_LEFT, Util.touchYToPixel(WINDOW_TOP)));
			}
			
			@Override
			public void setVisible(boolean visible) {
				super.setVisible(visible);
				setIsTouchEnabled(visible);
				
				if (visible) {
					runScroll();
				} else {
					stopAllActions();
				}
			}
			
			/**
			 * Moves the layer itself from the window bottom up by its image height and loops, at
			 * the constant speed explained for CreditsLayer.runScroll.
			 */
			public void runScroll() {
				setPosition(CGPoint.ccp(WINDOW_LEFT, Util.touchYToPixel(WINDOW_TOP + WINDOW_HEIGHT)));
				float moveToY = Util.touchYToPixel(WINDOW_TOP)+layerHeight;
				CCSequence action = CCSequence.actions(
						CCMoveTo.action(20f * (moveToY-getPosition().y)/moveToY, CGPoint.ccp(WINDOW_LEFT, moveToY)),
						CCCallFunc.action(this, "runScroll")
				);
				runAction(action);
			}
			
			/**
			 * Clips to the same window as the credits, scaled to framebuffer pixels. The width
			 * comes from this layer's own content size.
			 */
			@Override
			public void visit(GL10 gl) {
				gl.glEnable(GL10.GL_SCISSOR_TEST);
				float multiY = CCDirector.sharedDirector().displaySize().height / Util.getScreenHeight();
				float multiX = CCDirector.sharedDirector().displaySize().width / Util.getScreenWidth();
				gl.glScissor((int)(WINDOW_LEFT * multiX), (int)(Util.touchYToPixel(WINDOW_TOP + WINDOW_HEIGHT) * multiY), (int)(getContentSize().width * multiX), (int)(WINDOW_HEIGHT * multiY));
				super.visit(gl);
				gl.glDisable(GL10.GL_SCISSOR_TEST);
			}
			
			private float touchBeforeY;
			
			@Override
			public boolean ccTouchesBegan(MotionEvent event) {
				Log.d("MainScene", "TouchesBegan");
				stopAllActions();
				touchBeforeY = event.getY();
				return super.ccTouchesBegan(event);
			}
			
			@Override
			public boolean ccTouchesMoved(MotionEvent event) {
				Log.d("MainScene", "MoveBefore: " + getPosition().y);
				// Moves the whole layer by twice the finger's change, opposite in sign to the raw
				// Android y.
				setPosition(getPosition().x, getPosition().y-(event.getY() - touchBeforeY)*2);
				touchBeforeY = event.getY();
				Log.d("MainScene", "MoveAfter: " + getPosition().y);
				return super.ccTouchesMoved(event);
			}
			
			/**
			 * Snaps back to the start or the end, or resumes the scroll, by the same bounds as the
			 * credits page.
			 */
			@Override
			public boolean ccTouchesEnded(MotionEvent event) {
				Log.d("MainScene", "MoveEnd: " + getPosition().y);
				Log.d("MainScene", "MoveBefore: " + getPosition().y);
				if (getPosition().y < Util.touchYToPixel(WINDOW_TOP)) {
					CCMoveTo actionTo = CCMoveTo.action(0.5f, CGPoint.ccp(WINDOW_LEFT, Util.touchYToPixel(WINDOW_TOP)));
					runAction(actionTo);
				} else if (getPosition().y > Util.touchYToPixel(WINDOW_TOP) + layerHeight) {
					CCMoveTo actionTo = CCMoveTo.action(0.5f, CGPoint.ccp(WINDOW_LEFT, Util.touchYToPixel(WINDOW_TOP + WINDOW_HEIGHT) + layerHeight));
					runAction(actionTo);
				} else {
					float moveToY = Util.touchYToPixel(WINDOW_TOP)+layerHeight;
					CCSequence action = CCSequence.actions(
							CCMoveTo.action(20f * (moveToY-getPosition().y)/moveToY, CGPoint.ccp(WINDOW_LEFT, moveToY)),
							CCCallFunc.action(this, "runScroll")
					);
					runAction(action);
				}	
				return super.ccTouchesEnded(event);
			}
		}

		/**
		 * Has no touch handling or scrolling. Its only content is an image added for the Korean
		 * locale.
		 */
		static class ClassLayer extends CCLayer {
			ClassLayer() {
				Locale locale = CCDirector.sharedDirector().getActivity().getResources().getConfiguration().locale;
				String lang = locale.toString();
				
				// For any other locale the page stays empty.
				if (lang.equals("ko_KR")) {
					CCSprite aClass = CCSprite.sprite("info_class.png");
					aClass.setAnchorPoint(CGPoint.ccp(0, 1));
					aClass.setPosition(WINDOW_LEFT+3, Util.touchYToPixel(109));
					addChild(aClass);

				}
			}
		}
		
		static class AboutLayer extends CCLayer {

			CCMenu subBtnList;
			
			AboutLayer() {	
				
				CCSprite character = CCSprite.sprite("info_char.png");
				character.setAnchorPoint(CGPoint.ccp(0, 1));
				character.setPosition(CGPoint.ccp(109, Util.touchYToPixel(100)));
				addChild(character);
			
				
				CCMenuItem homepageBtn = CCMenuItemImage.item("info_homepage.png", "info_homepage.png", this, "homepageBtnCallback");
				CCMenuItem csBtn = CCMenuItemImage.item("info_cs.png", "info_cs.png", this, "csBtnCallback");
				subBtnList = CCMenu.menu(homepageBtn, csBtn);
				subBtnList.alignItemsHorizontally();
				subBtnList.setPosition(CGPoint.ccp(284, Util.touchYToPixel(273)));
				addChild(subBtnList);

				CCSprite copyright = CCSprite.sprite("info_copyright.png");
				copyright.setAnchorPoint(CGPoint.ccp(0, 1));
				copyright.setPosition(CGPoint.ccp(109, Util.touchYToPixel(341)));
				addChild(copyright);
			}
			
			/**
			 * Opens the homepage in a browser. NEW_TASK is required because the start comes from
			 * the application context.
			 */
			public void homepageBtnCallback(Object sender) {
				Log.d("homepage", "clicked");
				Uri uri = Uri.parse("http://www.studio.example");
				Intent i = new Intent(Intent.ACTION_VIEW,uri);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				CCDirector.sharedDirector().getActivity().getApplicationContext().startActivity(i);
			}
			
			public void twitterBtnCallback(Object sender) {
				Log.d("twitterBtn", "clicked");
				Uri uri = Uri.parse("http://twitter.com/example_studio");
				Intent i = new Intent(Intent.ACTION_VIEW,uri);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				CCDirector.sharedDirector().getActivity().getApplicationContext().startActivity(i);
			}
			
			/**
			 * Opens a mail app through a SEND intent with the support address, a fixed subject and
			 * an empty body.
			 */
			public void csBtnCallback(Object sender) {
				Log.d("csBtn", "clicked");
				
				// NEW_TASK is required for the same reason as in the other buttons: the start
				// comes from the application context.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addCategory(Intent.CATEGORY_DEFAULT);
				i.setType("text/email");
				i.putExtra(Intent.EXTRA_SUBJECT, "[CS][CurlingCutiesLite]");
				i.putExtra(Intent.EXTRA_TEXT, "");
				i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@studio.example"});
				CCDirector.sharedDirector().getActivity().getApplicationContext().startActivity(i);
			}
			
			/**
			 * The menu takes touches itself, so it is switched together with the page.
			 */
			@Override
			public void setIsTouchEnabled(boolean enabled) {
				super.setIsTouchEnabled(enabled);
				subBtnList.setIsTouchEnabled(enabled);
			}
			
			/**
			 * Showing or hiding the page also turns its buttons' touches on or off.
			 */
			@Override
			public void setVisible(boolean visible) {
				super.setVisible(visible);
				setIsTouchEnabled(visible);
			}
		}
	}
	
	/**
	 * A lite-only badge in the form "current / 100" Tapjoy points. The 100 and the slash are built
	 * at once, and the current count is added when PointHandler receives it. A second handler
	 * hides the badge and stops ads once the unlock item is owned.
	 */
	static class TapJoyLayer extends CCLayer {
		
		CCNode tapjoyPoint;
		CCNode tapjoyList = CCNode.node();
		CCSprite pointBgSprite = CCSprite.sprite("tapJoy_point_bg.png");
		CCSprite tapslash;
		CCNode tapjoyTotalPoint100;
		HandlerThread handlerThread;
		
		TapJoyLayer() {
			
			pointBgSprite.setAnchorPoint(0f, 1f);
			pointBgSprite.setPosition(0, 0);
			
			tapslash = CCSprite.sprite("tapJoy_slash.png");
			tapslash.setAnchorPoint(0f, 1f);
			tapslash.setPosition(142, -10);
			
			// Inside tapjoyList the fixed total goes at x=155 after the slash at 142.
			// addTapjoyPoint later places the current count at x=97.
			tapjoyTotalPoint100 = TapJoyPoint.getPointImage(100);
			tapjoyTotalPoint100.setAnchorPoint(0f, 1f);
			tapjoyTotalPoint100.setPosition(155, -10);
			
			tapjoyList.addChild(pointBgSprite);
			tapjoyList.addChild(tapslash);
			tapjoyList.addChild(tapjoyTotalPoint100);
			
			tapjoyList.setAnchorPoint(0f, 1f);
			tapjoyList.setPosition(7, Util.touchYToPixel(233));
			addChild(tapjoyList);
			
			// The point request gets its own looper thread. The result comes back as a message to
			// PointHandler instead of as a return value.
			handlerThread = new HandlerThread("PointHandler");
			handlerThread.start();
			PointHandler handler = new PointHandler(handlerThread.getLooper(), this);
			TapJoyPoint.getTapjoyPoint(handler);
			
			handlerThread = new HandlerThread("TappjoyInappHandler");
			handlerThread.start();
			TappjoyInappHandler tapjoyInappHandler = new TappjoyInappHandler(handlerThread.getLooper());
		    MarketPurchaseManager.getInstance().addPurchaseHandler(tapjoyInappHandler);
		}
		
		/**
		 * Quits the thread held in handlerThread, which the constructor last set to the in-app
		 * handler's thread, before the normal exit.
		 */
		@Override
		public void onExit() {
			handlerThread.quit();
			super.onExit();
		}
		
		/**
		 * Builds an image of the given number and places it left of the slash in the badge.
		 */
		public void addTapjoyPoint(int point) {
			tapjoyPoint = TapJoyPoint.getPointImage(point);
			tapjoyPoint.setAnchorPoint(0f, 1f);
			tapjoyPoint.setPosition(97, -10);
			tapjoyList.addChild(tapjoyPoint);
		}
		
		/**
		 * Turns point updates into badge changes. Only MSG_UPDATE_TAPJOY_POINT is acted on, with
		 * the point count in arg1. Any other message is ignored.
		 */
		public class PointHandler extends Handler {
			
			TapJoyLayer tapJoyLayer;
			
			PointHandler(Looper looper, TapJoyLayer tapjoyLayer) {
		        super(looper);
		        tapJoyLayer = tapjoyLayer;
			}
			
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch(msg.what){
				case TapJoyPoint.MSG_UPDATE_TAPJOY_POINT:   
					Log.d("getTapjoyPoint","getTapjoyPoint");
					tapJoyLayer.addTapjoyPoint(msg.arg1);
					break;
				default :
					break;
				}
		    }
			
		}
		
		/**
		 * Ignores what the message holds, like BtnInappHandler, and rechecks ownership of the
		 * unlock item. Both handlers are registered, so one purchase event updates the buttons and
		 * the badge.
		 */
		public class TappjoyInappHandler extends Handler {
			
			TappjoyInappHandler(Looper looper) {
		        super(looper);
			}
			
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
		        
	            // Once owned, the badge is hidden, ads are stopped on the UI thread and the
	            // full-version tag is saved. The scene is not rebuilt.
	            if(MarketPurchaseManager.getInstance().isPurchased("curlingcutieslite.unlockall")) {
	            	Log.d("MarketPurchaseManager","item is purchaseed: got message" );
					
					TapJoyLayer.this.tapjoyList.setVisible(false);
					
					CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							AdsManager.getInstance().stopAd();
						}
					});

					Util.setFullVersionTag("mainScene", true);
					GameFullVersion.saveData();

				}
		    }
			
		}
		
	}
	
	/**
	 * An unlock popup with three options: check the price, which starts the in-app purchase flow;
	 * earn or spend Tapjoy points; or go back. It also shows "current / 100" points in white.
	 */
	private static class UnlockAllPopUp extends PopupLayer {
		
		CCMenu unlockList;	
		CCNode tapJoyPointsWhiteList;
		
		UnlockAllPopUp(){
			
			setIsKeyEnabled(true);
			
			CCSprite sprite = CCSprite.sprite("unlockAll_bg.png");
			sprite.setAnchorPoint(0f, 1f);
			sprite.setPosition(93, Util.touchYToPixel(106));
			addChild(sprite);
			
			CCMenuItem checkPrice = CCMenuItemImage.item("btn_checkprice_off.png", "btn_checkprice_off.png", this, "checkPriceCallback");
			checkPrice.setAnchorPoint(0,1);
			checkPrice.setPosition(222,Util.touchYToPixel(221));
			CCMenuItem earnPoints = CCMenuItemImage.item("btn_earnpoint2_off.png", "btn_earnpoint2_off.png", this, "earnPointsCallback");
			earnPoints.setAnchorPoint(0,1);
			earnPoints.setPosition(222,Util.touchYToPixel(357));
			// The same 100-point threshold as ButtonLayer decides between the unlock and earn
			// images. Both call earnPointsCallback.
			if(TapJoyPoint.TAPJOY_POINTS >= 100){				
				earnPoints = CCMenuItemImage.item("btn_unlock2_off.png", "btn_unlock2_off.png", this, "earnPointsCallback");
				earnPoints.setAnchorPoint(0,1);
				earnPoints.setPosition(222,Util.touchYToPixel(357));
			}else{									
				earnPoints = CCMenuItemImage.item("btn_earnpoint2_off.png", "btn_earnpoint2_off.png", this, "earnPointsCallback");
				earnPoints.setAnchorPoint(0,1);
				earnPoints.setPosition(222,Util.touchYToPixel(357));
			}
			
			CCMenuItem mainBackBtn = CCMenuItemImage.item("popup_quit_no.png", "popup_quit_no.png", this, "mainBackBtnCallback");
			mainBackBtn.setAnchorPoint(0,1);
			mainBackBtn.setPosition(658,Util.touchYToPixel(380));
			
			unlockList = CCMenu.menu(checkPrice, earnPoints, mainBackBtn);
			unlockList.setPosition(CGPoint.ccp(0, 0));
			addChild(unlockList); 
			
			CCSprite tapslash = CCSprite.sprite("point_w_slash.png");
			tapslash.setAnchorPoint(0f, 1f);
			tapslash.setPosition(578, Util.touchYToPixel(380));
			
			// 100 쓰인 부분 
			CCNode tapjoyTotalPoint100 = TapJoyPoint.getPointImageWhite(100);
			tapjoyTotalPoint100.setAnchorPoint(0f, 1f);
			tapjoyTotalPoint100.setPosition(599, Util.touchYToPixel(380));
			
			// 포인트가 쓰인 부분.
			CCNode tapjoyPoint = TapJoyPoint.getPointImageWhite(TapJoyPoint.TAPJOY_POINTS);
			tapjoyPoint.setAnchorPoint(0f, 1f);
			tapjoyPoint.setPosition(510, Util.touchYToPixel(380));
			
			// The slash, the total and the current count are grouped so they can be added to the
			// popup as one node.
			tapJoyPointsWhiteList = CCNode.node();
			tapJoyPointsWhiteList.addChild(tapslash);
			tapJoyPointsWhiteList.addChild(tapjoyTotalPoint100);
			tapJoyPointsWhiteList.addChild(tapjoyPoint);
			
			tapJoyPointsWhiteList.setAnchorPoint(0f, 0f);
			tapJoyPointsWhiteList.setPosition(0, 0);
			addChild(tapJoyPointsWhiteList);

			
		}
		
		@Override
		protected void initMenu() {
			
		}
		
		/**
		 * Starts the store flow for the unlock item. The result does not come back here but to the
		 * handlers registered with MarketPurchaseManager.
		 */
		public void checkPriceCallback(Object sender){
			Log.d("DEBUG","checkPriceCallback");
			//[Delegate Code] Flurry SDK Code
			FlurryAgent.logEvent("BTN_CHECK_PRICE");
			
			// onStart is called before every request made from this popup.
			MarketPurchaseManager.getInstance().onStart();
			MarketPurchaseManager.getInstance().requestPurchase("curlingcutieslite.unlockall",null);
		}
		
		// 포인트가 100 이상이면 바로 풀버전으로 전환, 아니면 Tapjoy 오퍼를 보여준다.
		public void earnPointsCallback(Object sender){
			// Matches ButtonLayer.earnPointsBtnCallback. Unlocking replaces the whole scene, popup
			// included, instead of closing the popup first.
			if( TapJoyPoint.TAPJOY_POINTS >= 100){
				//[Delegate Code] Flurry SDK Code
				FlurryAgent.logEvent("BTN_UNLOCK_NOW");
				
				Util.setFullVersionTag("mainScene", true);
				GameFullVersion.saveData();
				CCDirector.sharedDirector().replaceScene(MainScene.getScene());

			}else{		
				//[Delegate Code] Flurry SDK Code
				FlurryAgent.logEvent("BTN_EARN_POINTS");
				
				TapjoyConnect.getTapjoyConnectInstance().showOffers();
			}
		}
		
		/**
		 * Removing the popup triggers PopupLayer.onExit, which gives touch back to the button and
		 * game layers.
		 */
		public void mainBackBtnCallback(Object sender){
			destroy();
		}

	}
	
}
