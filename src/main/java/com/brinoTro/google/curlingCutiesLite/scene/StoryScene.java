/*
 * Plays a short story slideshow before gameplay and then moves to the stage scene. getScene wraps
 * one BackgroundLayer in a new scene. When the layer's entry transition finishes, it starts or
 * stops ads depending on the version mode, shows the first story image and chains timed actions
 * whose callbacks stack the next images one by one. A tap skips straight to the stage scene and
 * the back key returns to the main scene. A shared flag lets whichever of timer, tap or back key
 * comes first perform the only scene replacement.
 */
package com.brinoTro.google.curlingCutiesLite.scene;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brinoTro.google.curlingCutiesLite.R;
import com.brinoTro.google.curlingCutiesLite.util.AdsManager;
import com.brinoTro.google.curlingCutiesLite.util.SoundManager;
import com.brinoTro.google.curlingCutiesLite.util.Util;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

@SuppressWarnings("deprecation")
public class StoryScene {
	/***************************************************************************
	 *
	 * Constants.
	 *
	 ***************************************************************************/
	
	// Log tag.
	private static final String TAG_LOG = "StoryScene";
	
	// Tags.
	private static final int TAG_BACKGROUND_LAYER = 0;
	
	
	/***************************************************************************
	 *
	 * Public method.
	 *
	 ***************************************************************************/
	
	public static CCScene getScene() {
		CCScene scene = CCScene.node();
		BackgroundLayer backgroundLayer = new BackgroundLayer();
		scene.addChild(backgroundLayer, 0, TAG_BACKGROUND_LAYER);
		return scene;
	}
	
	
	/***************************************************************************
	 *
	 * Child layer.
	 *
	 ***************************************************************************/
	
	static class BackgroundLayer extends CCLayer {
		// Interval.
		private final float interval = 0.5f;
		// Story images.
		private final CCSprite storyImg[] = new CCSprite[4];
		/**
		 * Set by the first of callback3, a touch or the back key; later triggers see it true and
		 * do nothing, so the director is never asked to replace the scene twice.
		 */
		private boolean sceneReplaced = false;
		
		BackgroundLayer() {
			setIsTouchEnabled(true);
			setIsKeyEnabled(true);
		}
		
		@Override
		public void onEnterTransitionDidFinish() {
			super.onEnterTransitionDidFinish();
			if(!Util.FULL_VERSION_MODE){
				if(Util.getAdShow()){
					// Ad calls are posted to the activity's UI thread rather than run on the
					// thread that delivers this scene callback.
					CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
						public void run() {
							AdsManager.getInstance().startAd();
						}
					});
				}
			}else{
				CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {
					public void run() {
						AdsManager.getInstance().stopAd();
					}
				});
			}
			// Image 0 is the base slide; its delayed action starts the callback0, callback1,
			// callback2, callback3 chain.
			storyImg[0] = CCSprite.sprite("story_" + 0 + ".png");
			storyImg[0].setAnchorPoint(CGPoint.ccp(0, 0));
			storyImg[0].setPosition(CGPoint.ccp(0, 0));
			// CCCallFunc finds the method by the built name string, here "callback0", so the
			// callbackN methods must stay public under these exact names.
			storyImg[0].runAction(CCSequence.actions(
					CCDelayTime.action(interval),
					CCCallFunc.action(this, "callback" + 0)));
			addChild(storyImg[0]);
			// Play bgm.
			SoundManager.playBGM(R.raw.bgm_select);
			if (!SoundManager.isSoundOn()) {
				SoundManager.pauseBGM();
			}
		}
		
		@Override
		public void onExit() {
			super.onExit();
			// Removing the children with cleanup also stops their still-running delay actions, so
			// a pending callback does not fire after the layer has left the screen.
			removeAllChildren(true);
		}
		
		/**
		 * Each slide is anchored and placed at the bottom-left origin like the one before and
		 * added after it, so the newest is drawn over the older ones.
		 */
		public void callback0() {
			storyImg[1] = CCSprite.sprite("story_" + 1 + ".png");
			storyImg[1].setAnchorPoint(CGPoint.ccp(0, 0));
			storyImg[1].setPosition(CGPoint.ccp(0, 0));
			addChild(storyImg[1]);
			storyImg[1].runAction(CCSequence.actions(
					CCDelayTime.action(interval),
					CCCallFunc.action(this, "callback" + 1)));
		}
		
		public void callback1() {
			storyImg[2] = CCSprite.sprite("story_" + 2 + ".png");
			storyImg[2].setAnchorPoint(CGPoint.ccp(0, 0));
			storyImg[2].setPosition(CGPoint.ccp(0, 0));
			addChild(storyImg[2]);
			storyImg[2].runAction(CCSequence.actions(
					CCDelayTime.action(interval),
					CCCallFunc.action(this, "callback" + 2)));
		}
		
		public void callback2() {
			storyImg[3] = CCSprite.sprite("story_" + 3 + ".png");
			storyImg[3].setAnchorPoint(CGPoint.ccp(0, 0));
			storyImg[3].setPosition(CGPoint.ccp(0, 0));
			addChild(storyImg[3]);
			// The last slide waits 2.5 seconds instead of 0.5, so the whole story runs 0.5 × 3 +
			// 2.5 = 4 seconds before callback3 fires.
			storyImg[3].runAction(CCSequence.actions(
					CCDelayTime.action(2.5f),
					CCCallFunc.action(this, "callback" + 3)));
		}
		
		public void callback3() {
			if(!sceneReplaced){
				sceneReplaced = true;
				CCDirector.sharedDirector().replaceScene(StageScene.getScene());
			}
		}
		
		/***************************************************************************
		 *
		 * Touch event.
		 *
		 ***************************************************************************/
		
		@Override
		public boolean ccTouchesEnded(MotionEvent event) {
			super.ccTouchesEnded(event);
			if(!sceneReplaced){
				sceneReplaced = true;
				CCDirector.sharedDirector().replaceScene(StageScene.getScene());
			}
			return true;
		}
		
		@Override
		public boolean ccKeyUp(int keyCode, KeyEvent event) {
			boolean consumed = true;
			// Only the back key is consumed; returning false for any other key leaves it to other
			// handlers.
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				if(!sceneReplaced){
					sceneReplaced = true;
					CCDirector.sharedDirector().replaceScene(MainScene.getScene());
				}
			} else {
				consumed = false;
			}
			return consumed;
		}
	}
}
