/*
 * Builds a loading scene that shows a background and a remove-ads button, then moves to the scene
 * picked by the static next-action value. The background layer slides the button menu away after 4
 * seconds and calls destroyCallback after 5. destroyCallback switches on getNext(): retry reloads
 * the game scene, next level advances the stage or shows the last-stage layer, and quit returns to
 * stage selection. Tapping remove-ads adds a popup that turns off the background's touches while
 * attached. A static retry counter shared by all popups completes an achievement on every tenth
 * retry in a run.
 */
package com.brinoTro.google.curlingCutiesLite.scene;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brinoTro.google.curlingCutiesLite.activity.PurchaseActivity;
import com.brinoTro.google.curlingCutiesLite.cocos2d.CCMenu;
import com.brinoTro.google.curlingCutiesLite.data.GameInfo;
import com.brinoTro.google.curlingCutiesLite.data.LiftingStage;
import com.brinoTro.google.curlingCutiesLite.data.StageInfo;
import com.brinoTro.google.curlingCutiesLite.game.util.AchievementOne;
import com.brinoTro.google.curlingCutiesLite.game.util.ScoreBoard;
import com.brinoTro.google.curlingCutiesLite.util.Util;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class LoadingScene {
		private static final int TAG_QUIT_BTN_LAYER = 5;
	    /**
	     * PopupLayer.onEnter and onExit find the background on the shared parent by this tag, so
	     * getScene must add it with this tag.
	     */
	    private static final int TAG_GROUND_LAYER = 0;
	    private static final int TAG_POPUP_LAYER = 4;
		private static final int TAG_NEXT_LEVEL_LAYER = 7;
	    private static final int TAG_OVER_POPUP_LAYER = 8;
	    public static final int RETRY = 0;
	    public static final int NEXT_LEVEL = 1;
	    public static final int QUIT = 2;
	    public enum NextAction { RETRY, NEXT_LEVEL, QUIT };
		private static final int TAG_RETRY_LAYER = 6;
		/**
		 * Starts at 0, which is RETRY, until setNext is called. It is static, so the value
		 * persists into later loading scenes.
		 */
		static int nextAction;
	    
	    /**
	     * The new scene holds only the background layer, at z 0 with TAG_GROUND_LAYER. That
	     * layer's constructor queues the timed transition, so the caller only has to run the
	     * scene.
	     */
	    public static CCScene getScene()
	    {
	        CCScene scene = CCScene.node();
	        LoadingBackground groundLayer = new LoadingBackground();
	        scene.addChild(groundLayer, 0 , TAG_GROUND_LAYER);
        
	        return scene;
	    }
	    
	    /**
	     * An instance method that writes the shared static field. Only RETRY, NEXT_LEVEL and QUIT
	     * lead to a scene change; any other value falls to the switch's default.
	     */
	    public void setNext(int nextTag)
	    {
	    	nextAction = nextTag;
	    }
	    
	    public static int getNext()
	    {
	    	Log.d("getNext","getNext");
	    	return nextAction;
	    	
	    }

		/**
		 * Background layer that owns the remove-ads menu and drives the timed exit from the
		 * loading scene.
		 */
		private static class LoadingBackground extends CCLayer
	    {
	        ScoreBoard scoreBoard;
			CCMenuItem removeBtn;
			CCMenu list;
	        
	        LoadingBackground()
	        {
	            setIsKeyEnabled(true);
	            
				CCMenuItem bg = CCMenuItemImage.item(
	                        "load_bg.png", "load_bg.png", this, "bgCallback");
				bg.setAnchorPoint(0.0f, 0.0f);
				bg.setPosition(CGPoint.ccp(0,0));
				addChild(bg);


				removeBtn = CCMenuItemImage.item("bottom_btn_removeads_off.png", "bottom_btn_removeads_off.png", this, "removeBtnCallback");
				removeBtn.setAnchorPoint(0.5f, 1.0f);
				removeBtn.setPosition(400.0f, Util.touchYToPixel(407.f));
				
				// The menu holds only removeBtn. It is kept in a field so setIsTouchEnabled and
				// the slide-out action can reach it.
				list = CCMenu.menu( removeBtn);
	            list.setPosition(CGPoint.ccp(0, 0));
	            addChild(list);
				
				//removeBtn 일정시간 후 제거한다.
				list.runAction(CCSequence.actions(CCDelayTime.action(4), CCCallFuncN.action(this, "removeBtnDestoryCallback")));
				
	            //5초 후 다음 씬으로 이동한다
	            runAction(CCSequence.actions(CCDelayTime.action(5), CCCallFunc.action(this, "destroyCallback")));

	        }
	    
			/**
			 * A CCMenu handles its own touches, so disabling the layer alone would leave the
			 * button live. This passes the flag on to the menu as well.
			 */
			@Override
			public void setIsTouchEnabled(boolean enabled)
			{
				super.setIsTouchEnabled(enabled);
				list.setIsTouchEnabled(enabled);
			}

			/**
			 * The popup is added to the parent scene, not to this layer, so PopupLayer.onEnter can
			 * find this layer there by TAG_GROUND_LAYER. The scene timers keep running while it is
			 * open, so the scene can still change under it.
			 */
			public void removeBtnCallback( Object sender){
				RemovePopUp removePopupLayer = new RemovePopUp();
		        getParent().addChild(removePopupLayer, TAG_OVER_POPUP_LAYER,
		        		TAG_OVER_POPUP_LAYER);
			}

			/**
			 * Runs 4 seconds after construction, one second before the scene change. It moves the
			 * whole menu 120 units down over half a second.
			 */
			public void removeBtnDestoryCallback( Object sender){
			
				Log.d("removedAction","removedAction");
				list.runAction(CCMoveTo.action(0.5f, CGPoint.ccp(0,-120)));
			}
			
	        /**
	         * Runs 5 seconds after construction. For example, NEXT_LEVEL on sub stage 2 of a main
	         * stage with 5 sub stages loads sub stage 3.
	         */
	        public void destroyCallback()
	        {
	        	switch(getNext())
	        	{
	        	case RETRY:
	        		// Reloads the same stage and then counts a retry. The tenth retry in a row
	        		// completes the achievement and resets the count.
	        		CCDirector.sharedDirector().replaceScene(GameScene.getScene());
	        		
	        		//재시도 카운트 업
	        		PopupLayer.retryCntUp();
	        		break;
	        		
	        	case NEXT_LEVEL:
	        		// The parent is the CCScene built by getScene, so the cast holds.
	        		// playNextLevel may add the last-stage layer to it.
	        		CCNode parent = this.getParent();
	            	playNextLevel((CCScene)parent);
	            break;
	                
	        	case QUIT:
	        		// Returns to stage selection, which ends the retry run, so the count goes back
	        		// to zero.
	        		CCDirector.sharedDirector().replaceScene(StageScene.getScene());
					
	                //재시도 카운트 반환
	        		PopupLayer.resetRetryCnt();
	        		break;
	        		
        		// Any other value changes no scene, and the loading scene stays up.
        		default:
        			break;
	        	}

	        }

	        /**
	         * Tries the next sub stage first, then sub stage 0 of the next main stage if
	         * LiftingStage reports it opened, then falls back to the stage scene. Past the last
	         * main stage it shows the last-stage layer instead. Example: main 1 of 3 with sub 4 of
	         * 5 gives 4+1 not < 5, then 1+1 < 3, so main 2, sub 0 if opened.
	         */
	        private static void playNextLevel(CCScene parent)
	        { 
	        	
	            if(GameInfo.getSubStage() + 1 < StageInfo.getSubLength(GameInfo.getMainStage()))
	            {
	                //다음 스테이지
	                GameInfo.setSubStage(GameInfo.getSubStage() + 1);
	                CCDirector.sharedDirector().replaceScene(GameScene.getScene());
	                
	                //다음 게임 재시도 카운트 초기화
	        		PopupLayer.resetRetryCnt();
	            }
	            else if(GameInfo.getMainStage() + 1 < StageInfo.getMainLength())
	            {
	                //다음 단원으로 오픈되었는지 확인한다.
	                if(LiftingStage.isOpened(GameInfo.getMainStage() + 1))
	                {
		                //메인 스테이지 설정(단원)
		                GameInfo.setMainStage(GameInfo.getMainStage() + 1);
		                // Sub stage resets to 0 so the new main stage starts at its first level.
		                GameInfo.setSubStage(0);
		                CCDirector.sharedDirector().replaceScene(GameScene.getScene());
		                
		                //다음게임 재시도 카운트 초기화
		        		PopupLayer.resetRetryCnt();
	                }
	                else
	                    //해당 단원이 오픈되어 있지 않다면 그냥 씬이동
	                    quitGame();
	            }
	            else
	            {
	            	//마지막 스테이지였다.
	            	GameScene.LastStageLayer lastStage = new GameScene.LastStageLayer();
	        		// No scene is replaced here; the last-stage layer is added over the loading
	        		// scene with the popup tag.
	        		parent.addChild(lastStage, TAG_POPUP_LAYER, TAG_POPUP_LAYER);
	            }
	        }

	        /**
	         * Does the same as the QUIT branch; it is used when the next main stage is still
	         * locked.
	         */
	        private static void quitGame()
	        {
        		CCDirector.sharedDirector().replaceScene(StageScene.getScene());
	        	
                //재시도 카운트 반환
        		PopupLayer.resetRetryCnt();

	        }

	    }

		/**
		 * 게임 완료 후 처리를 위한 팝업 
		 */
	    public abstract static class PopupLayer extends CCLayer
	    {   
	    	/**
	    	 * Static and shared by every popup and scene. It counts retries since the last reset
	    	 * by next level, quit or the tenth retry.
	    	 */
	    	private static int retryCnt =0;
	    	
	    	/**
	    	 * At 10 or more the achievement completes and the count drops to 0, so every tenth
	    	 * retry in an unbroken run calls complete again.
	    	 */
	    	private static void checkRetryCnt()
	    	{
	    		if(retryCnt >= 10)
	    		{
	    			AchievementOne.STRONG_FIGHTING_SPIRIT.complete();
	    			
	    			//초기화
	    			retryCnt = 0;
	    		}
	    	}
	    	
	        /**
	         * Adds the background at the origin before initMenu, so subclass menus draw on top of
	         * it. initMenu runs inside this constructor, before the subclass constructor body, so
	         * subclass fields are not yet set there.
	         */
	        public PopupLayer()
	        {
	            CCSprite background = CCSprite.sprite("popup_bg.png");
	            background.setAnchorPoint(CGPoint.zero());
	            addChild(background);
	            
	            initMenu();
	        }
	        
	        abstract protected void initMenu();
	        
	        /**
	         * Clears the children with cleanup, then detaches the popup. Detaching runs onExit,
	         * which turns the background's touches back on.
	         */
	        protected void destroy()
	        {
	            removeAllChildren(true);
	            removeFromParentAndCleanup(true);
	        }
	        
	    	//+1 게임 카운트 추가
	    	public static void retryCntUp()
	    	{
	    		retryCnt ++;
       	        //카운트가 10 이상이면 업적 달성 후 초기화
       	        checkRetryCnt();
	    	}
	    	
	    	public static void resetRetryCnt()
	    	{
	    		retryCnt =0;
	    	}
	    	
	        @Override
	        public void onEnter()
	        {
	            super.onEnter();
	            // Requires the parent to hold a LoadingBackground tagged TAG_GROUND_LAYER, or this
	            // throws. It turns that layer's touches off so the remove-ads button cannot stack
	            // a second popup.
	            LoadingBackground parentLayer = (LoadingBackground)getParent().getChildByTag(TAG_GROUND_LAYER);
	            parentLayer.setIsTouchEnabled(false);
	        }
	        
	        @Override
	        public void onExit()
	        {
	            super.onExit();
	            // Gives touches back to the background once the popup leaves.
	            LoadingBackground parentLayer = (LoadingBackground)getParent().getChildByTag(TAG_GROUND_LAYER);
	            parentLayer.setIsTouchEnabled(true);
	        }

	    }
	    
	    /**
	     * Remove-ads popup whose three purchase buttons open PurchaseActivity and whose back
	     * button closes it. It also shows the current TapJoy points against 100.
	     */
	    private static class RemovePopUp extends PopupLayer
	    {
	        CCMenu unlockList;
	        CCNode tapJoyPointsWhiteList;
			
	        RemovePopUp()
	        {
	            setIsKeyEnabled(true);
	            
	            CCSprite sprite = CCSprite.sprite("remove_bg.png");
	    		sprite.setAnchorPoint(0, 1);
	    		sprite.setPosition(93, Util.touchYToPixel(19));
	    		addChild(sprite);
	    		
				// The selector strings name the public callback methods below, which the menu item
				// looks up by name. Renaming one breaks its button without a compile error.
				CCMenuItem BuyFullVersionBtn = CCMenuItemImage.item("btn_buyfull2_off.png", "btn_buyfull2_off.png", this, "BuyFullVersionBtnCallback");
				BuyFullVersionBtn.setAnchorPoint(0.f, 1);
				BuyFullVersionBtn.setPosition(222, Util.touchYToPixel(49));
				
				// btn_checkprice_off.png
				CCMenuItem checkPrice = CCMenuItemImage.item("btn_checkprice_off.png", "btn_checkprice_off.png", this, "checkPriceCallback");
				checkPrice.setAnchorPoint(0, 1);
				checkPrice.setPosition(222, Util.touchYToPixel(221));
				
				//btn_earnpoint2_off
				CCMenuItem earnPoints = CCMenuItemImage.item("btn_earnpoint2_off.png", "btn_unlock2_off.png", this, "earnPointsCallback");
				earnPoints.setAnchorPoint(0, 1);
				earnPoints.setPosition(222, Util.touchYToPixel(357));
				
				// With 100 or more points the item starts selected, so it shows its second image,
				// the unlock one. Both branches leave it visible.
				if (TapJoyPoint.TAPJOY_POINTS >= 100){
					earnPoints.selected();
					earnPoints.setVisible(true);
				}
				else{
					earnPoints.setVisible(true);
				}

				CCMenuItem mainBackBtn = CCMenuItemImage.item("popup_quit_no.png", "popup_quit_no.png", this, "stageBackBtnCallback");
				mainBackBtn.setAnchorPoint(0, 1);
				mainBackBtn.setPosition(658, Util.touchYToPixel(380));
				
	            // The back button shares one menu with the three purchase buttons, so all four
	            // share touch handling.
	            unlockList = CCMenu.menu(BuyFullVersionBtn, checkPrice, earnPoints , mainBackBtn);
	            unlockList.setPosition(CGPoint.ccp(0, 0));
	            addChild(unlockList);
	            
	            //point_w_slash
            	CCSprite tapslash = CCSprite.sprite("point_w_slash.png");
				tapslash.setAnchorPoint(0, 1);
				tapslash.setPosition(578, Util.touchYToPixel(380));

				// Shows the points as current / 100: current at x 510, the slash at 578 and the
				// fixed 100 at 599, all on one top-anchored row.
				CCNode tapjoyTotalPoint100 = TapJoyPoint.getPointImageWhite(100);
				tapjoyTotalPoint100.setAnchorPoint(0, 1);
				tapjoyTotalPoint100.setPosition(599, Util.touchYToPixel(380));
				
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
			 * All three purchase buttons start the same PurchaseActivity from the application
			 * context.
			 */
			public void BuyFullVersionBtnCallback(Object sender) {
				Log.d("DEBUG", "BuyFullVersionBtnCallback");

				Context context = CCDirector.sharedDirector().getActivity().getApplicationContext();
				Intent intent = new Intent(context, PurchaseActivity.class); 
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //context로 왔을 때 필요
				context.startActivity(intent);

			}

			public void checkPriceCallback(Object sender) {
				Log.d("DEBUG", "checkPriceCallback");

				Context context = CCDirector.sharedDirector().getActivity().getApplicationContext();
				Intent intent = new Intent(context, PurchaseActivity.class); 
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //context로 왔을 때 필요
				context.startActivity(intent);
			}

			public void earnPointsCallback(Object sender) {
				Log.d("DEBUG", "earnPointsCallback");

				Context context = CCDirector.sharedDirector().getActivity().getApplicationContext();
				Intent intent = new Intent(context, PurchaseActivity.class); 
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //context로 왔을 때 필요
				context.startActivity(intent);

			}
	        
	        /**
	         * Closes only this popup; the loading scene's timers are unaffected.
	         */
	        public void stageBackBtnCallback(Object sender)
	        {
	        	destroy();
	        }

	        /**
	         * Left empty because this popup builds its menu in its own constructor, which
	         * PopupLayer reaches only after calling initMenu.
	         */
	        @Override
	        protected void initMenu()
	        {
	        }
	        
	    }
	    
}
