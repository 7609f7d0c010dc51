/*
 * Hosts the cocos2d game. It stacks an OpenGL surface and a banner ad layout in one
 * RelativeLayout, then in onStart attaches the shared CCDirector, loads saved data and starts
 * MainScene if no scene is running yet. The purchase of curlingcutieslite.unlockall is checked in
 * onCreate, onStart and onResume; each check sets the full-version flag through Util and saves it,
 * and the later two also switch to a new MainScene. Pause and resume are forwarded to the director
 * and SoundManager, and the back key is handed to the director so the scenes decide what it does.
 */
package com.brinoTro.google.curlingCutiesLite.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.meldator.market.billing.MarketPurchaseManager;
import com.chartboost.sdk.ChartBoost;
import com.flurry.android.FlurryAgent;
import com.mopub.mobileads.MoPubView;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;
import com.brinoTro.google.curlingCutiesLite.R;
import com.brinoTro.google.curlingCutiesLite.data.GameFirstPlayData;
import com.brinoTro.google.curlingCutiesLite.data.GameFullVersion;
import com.brinoTro.google.curlingCutiesLite.data.GameInfo;
import com.brinoTro.google.curlingCutiesLite.data.GameScore;
import com.brinoTro.google.curlingCutiesLite.data.GameTime;
import com.brinoTro.google.curlingCutiesLite.scene.GameScene;
import com.brinoTro.google.curlingCutiesLite.scene.MainScene;
import com.brinoTro.google.curlingCutiesLite.util.AdsManager;
import com.brinoTro.google.curlingCutiesLite.util.SoundManager;
import com.brinoTro.google.curlingCutiesLite.util.Util;
import com.brinoTro.google.curlingCutiesLite.util.VibratorManager;
import com.tapjoy.TJCVirtualGoods;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyLog;
import com.tapjoy.VGStoreItem;

import java.util.ArrayList;
import java.util.Iterator;

import net.daum.mobilead.AdHttpListener;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;

public class MainActivity extends Activity implements AdHttpListener  {
	private static final String TAG = "MainActivity";
	private static final String TAG_LOG = "MainActivity";
			
	private CCGLSurfaceView mGLSurfaceView;
	private RelativeLayout mMainView;
	static{
		// Loads the native gdx library when the class is first initialized, before any instance
		// code runs.
		System.loadLibrary("gdx");
	}
	
	// openfeint
	 private static final String gameKey = "YOUR_OPENFEINT_GAME_KEY";
	 private static final String gameSecret = "YOUR_OPENFEINT_GAME_SECRET";
	 private static final String gameName = "Curling Cuties";
	 private static final String gameID = "YOUR_OPENFEINT_GAME_ID";
	
	/**
	 * Static, and set in onCreate to the application context, so it outlives this activity
	 * instance.
	 */
	private static Context mContext;
	private MoPubView mAdView;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// openfeint
		 OpenFeintSettings settings = new OpenFeintSettings(gameName, gameKey,
		 gameSecret, gameID);
		 OpenFeint.initialize(getApplicationContext(), settings, new OpenFeintDelegate() {
		 });
		
		//1. Request window without the title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//2. Make the window full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// The title feature is requested before setContentView, which Android requires;
		// keep-screen-on stops the display from dimming during play.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
		mMainView = new RelativeLayout(this);
		mGLSurfaceView = new CCGLSurfaceView(this);
		mContext = getApplicationContext();
		mMainView.addView(mGLSurfaceView);
		setContentView(mMainView);
		
		WindowManager wm = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int windowWidth = display.getWidth();
		
		View ads= View.inflate(this, R.layout.ads, null);
		
		// Added after the GL view, so the ad layout is drawn on top of the game surface.
		mMainView.addView(ads);
		
		Log.d("windowWidth", "windowWidth " + windowWidth);
		Log.d("windowWidth", "windowWidth small");
		mAdView = (MoPubView) findViewById(R.id.adviewSmall);
		mAdView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
		mAdView.loadAd();
		AdsManager.getInstance().addAdsView(findViewById(R.id.adviewSmall), 100, "YOUR_MOPUB_AD_UNIT_ID");
		mAdView.setVisibility(View.VISIBLE);
		
		// Comment out the line below to disable logging.
		TapjoyLog.enableLogging(true);
		// Initialize the TapjoyConnect instance.
		TapjoyConnect.requestTapjoyConnect(this,
				"YOUR_TAPJOY_APP_ID",
				"YOUR_TAPJOY_SECRET_KEY");
		
		//init Market
		MarketPurchaseManager.make(this);
		
		// Acts only while the flag is still off, so an already unlocked game skips the save.
		if(!Util.FULL_VERSION_MODE && MarketPurchaseManager.getInstance().isPurchased("curlingcutieslite.unlockall"))
		{
			Util.setFullVersionTag("mainAc",true);
			GameFullVersion.saveData();
		}
	}

	// Shows the banner; called on the UI thread by the game scene.
	public void showAd() {
		if (!Util.FULL_VERSION_MODE) AdsManager.getInstance().startAd();
	}

	// show fullAd
		public void startChartboost(){
		       ChartBoost chartBoost = ChartBoost.getSharedChartBoost(this);
		        chartBoost.setAppId("YOUR_CHARTBOOST_APP_ID");
		        chartBoost.setAppSignature("YOUR_CHARTBOOST_APP_SIGNATURE");
		        chartBoost.install();
		        Log.d("chartboostCreate", "chartboostCreate");
		        chartBoost.showInterstitial();
		    }

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onStart()");
		MarketPurchaseManager.getInstance().onStart();
		CCDirector.sharedDirector().setDeviceOrientation(2);
		CCDirector.sharedDirector().attachInView(mGLSurfaceView);
		CCDirector.sharedDirector().setScreenSize(800, 480);
		CCDirector.sharedDirector().setDisplayFPS(false);
		// An interval of 1.0f / 60 is about 16.7 ms per frame, a target of 60 frames per second.
		CCDirector.sharedDirector().setAnimationInterval(1.0f / 60);
		CCDirector.sharedDirector().setIsEnableKeyEvent(true);
		// init
		 Util.setDisplayInfo(getApplicationContext());
		SoundManager.init(CCDirector.sharedDirector().getActivity().getApplicationContext());
		VibratorManager.init();
		GameFullVersion.load();
		GameFirstPlayData.load();

		Log.d("GameFullVersion", "before is :" + Util.FULL_VERSION_MODE);
		// When the purchase is found and a scene is already running, replacing it with a new
		// MainScene makes the main menu show the unlock. On a first start no scene exists yet, and
		// the block below starts one.
		if(!Util.FULL_VERSION_MODE && MarketPurchaseManager.getInstance().isPurchased("curlingcutieslite.unlockall"))
		{
			Log.d("GameFullVersion", "mainAc before is :" + Util.FULL_VERSION_MODE);
			Util.setFullVersionTag("mainAc",true);
		
			GameFullVersion.saveData();
			
		
			Log.d("GameFullVersion", "mainAc after is :" + Util.FULL_VERSION_MODE);
			if (CCDirector.sharedDirector().getRunningScene() != null){ // MainActivity onStart에서만 사용되기 때문에가능.
				CCDirector.sharedDirector().replaceScene(MainScene.getScene());
			}
			Log.d("GameFullVersion", "onstart MainScene.getScene");
		}
		
		// runOpenGLScene
		if (CCDirector.sharedDirector().getRunningScene() == null) {
			CCDirector.sharedDirector().runWithScene(MainScene.getScene());
			GameScore.load();
			GameTime.load();
			GameTime.setLastPlayedTime();
			GameTime.saveData();
			Log.d("gametime", GameTime.startTime+","+GameTime.lastPlayedTime);
		}
		
		// tapjoy 부분
		TapjoyConnect.getTapjoyConnectInstance().checkForVirtualGoods(new TJCVirtualGoods.TapjoyDownloadListener()
        {
            public void onDownLoad(VGStoreItem item)
            {
                Log.d("DEBUG", "checkForVirtualGoods = found item !! " + item);
            }
        });
        
        boolean adShow = true;
        
        ArrayList<VGStoreItem> items = TapjoyConnect .getTapjoyConnectInstance().getPurchasedItems();
        Iterator<VGStoreItem> it = items.iterator();
        
        // Any item named Delete Ad turns ads off and stops the loop; every other item sets ads on,
        // which a later Delete Ad still overrides. If no Delete Ad is found, including when the
        // list is empty, adShow stays true and the unlockall purchase decides: purchased hides
        // ads, otherwise they show.
        while (it.hasNext())
        {
            VGStoreItem i = it.next();
            if(i.getName().compareTo("Delete Ad") ==0){
            	//광고 삭제		
            	Util.setAdShow(false);
            	adShow = false;
            	break;
            }else{
            	// 광고 보이기 
            	Util.setAdShow(true);
            }
         }
        if(adShow){
        	if(MarketPurchaseManager.getInstance().isPurchased("curlingcutieslite.unlockall")){
            	Util.setAdShow(false);
            }else{
            	Util.setAdShow(true);
            }
        }
        
        FlurryAgent.logEvent("YOUR_FLURRY_API_KEY");
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        
        // The span between start time and last played time is divided by 60*60 with integer
        // division and sorted into three bands: over 24 up to 48, over 48 up to 72, and over 72 up
        // to 96. Each band completes its own Tapjoy action on every onStart. A span of 180000
        // gives 50, so the second action fires; 88200 gives 24, which falls in no band.
        if ( (GameTime.getLastPlayedTime()-GameTime.getStartTime()) / (60*60l) > 24 
				&& (GameTime.getLastPlayedTime()-GameTime.getStartTime()) / (60*60l) <= 48 ){
        	TapjoyConnect.getTapjoyConnectInstance().actionComplete("YOUR_TAPJOY_ACTION_ID_1");
        }else if ( (GameTime.getLastPlayedTime()-GameTime.getStartTime()) / (60*60l) > 48 
				&& (GameTime.getLastPlayedTime()-GameTime.getStartTime()) / (60*60l) <= 72 ){
        	TapjoyConnect.getTapjoyConnectInstance().actionComplete("YOUR_TAPJOY_ACTION_ID_2");
        }else if ( (GameTime.getLastPlayedTime()-GameTime.getStartTime()) / (60*60l) > 72 
				&& (GameTime.getLastPlayedTime()-GameTime.getStartTime()) / (60*60l) <= 96 ){
        	TapjoyConnect.getTapjoyConnectInstance().actionComplete("YOUR_TAPJOY_ACTION_ID_3");
        }
        
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume()");
		// onStart always runs before onResume, so a scene is already running when this replaces
		// it.
		if (!Util.FULL_VERSION_MODE && MarketPurchaseManager.getInstance().isPurchased("curlingcutieslite.unlockall") )
		{
			Util.setFullVersionTag("mainAc",true);
			GameFullVersion.saveData();
			// code 시작 Main Scene으로 전환
			CCDirector.sharedDirector().replaceScene(MainScene.getScene());
			Log.d("GameFullVersion", "onResume MainScene.getScene");
		}
		
		if (SoundManager.isSoundOn()) {
			SoundManager.resumeBGM();
		}

		// Effects are preloaded again only when SoundManager reports that some are missing.
		if (!SoundManager.isAllEffectLoaded()) {
			SoundManager.preloadAllEffect();
		}

		CCDirector.sharedDirector().onResume();

		// The director's onResume restarts the game loop. If a popup was open during play, the
		// director is paused again so the game stays frozen behind the popup.
		if (GameInfo.isPlaying()) {
			if (GameScene.PopupLayer.isPopup()) {
				CCDirector.sharedDirector().pause();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause()");

		SoundManager.pauseBGM();

		if (GameInfo.isPlaying()) {
			// When play is interrupted with no popup open, the pause button callback is called as
			// if the player had pressed it. The cast assumes the running scene holds a
			// GameScene.GameInfoLayer under that tag.
			if (!GameScene.PopupLayer.isPopup()) {
				// child tag 2 is the game info layer
				((GameScene.GameInfoLayer)CCDirector.sharedDirector().getRunningScene().getChildByTag(GameScene.TAG_GAMEINFO_LAYER))
					.menuPauseBtnCallback(null);

			}
		}

		CCDirector.sharedDirector().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop()");
		MarketPurchaseManager.getInstance().onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.d(TAG, "onDestroy()");

		SoundManager.releaseAllBGM();
		SoundManager.releaseAllEffect();
		
		// destroy ads
		AdsManager.getInstance().onDestroy();
		AdsManager.getInstance().purge();

		mAdView.destroy();
		
		CCDirector.sharedDirector().end();
		MarketPurchaseManager.getInstance().onDestroy();
		MarketPurchaseManager.purge();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d(TAG, "onRestart()");
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back goes to the director on both key down and key up, and the director's return value
		// decides whether the key counts as handled; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return CCDirector.sharedDirector().onKeyUp(event);
		}

		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return CCDirector.sharedDirector().onKeyDown(event);
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Callbacks of the AdHttpListener interface; both only log.
	 */
	@Override
	public void didDownloadAd_AdListener() {
	    Log.d("DEBUG", "Ad@m success");
	}

	@Override
	public void failedDownloadAd_AdListener(int errorno, String errMsg) {
	    Log.d("DEBUG", "Ad@m errorno = " + errorno + ", errMsg = " + errMsg);
	}

}
