/*
 * Keeps a background CCLayer's x position inside the range from START_POSITION (0) to END_POSITION
 * (minus the background length minus the screen width) and moves the layer there. The position
 * lives in the static currPos, which drag scrolling (start then scroll), following a pixel
 * position (follow), instant jumps (moveAt) and animated moves (moveTo, finished by
 * callback_animMoveTo) all update. Each of these ends in checkValidation, which clamps currPos and
 * sets the layer position. make creates a new singleton each time and resets currPos; getInstance
 * returns null before make or after purge.
 */
package com.brinoTro.google.curlingCutiesLite.game.util;

import android.util.Log;

import com.brinoTro.google.curlingCutiesLite.game.unit.Background;
import com.brinoTro.google.curlingCutiesLite.util.Util;

import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.CGPoint;

/**
 * 背景のスクロールに関する機能を持つクラス。
 * 
 * 本クラスが提供する機能を用いることにより、 制限を逸脱することのない、
 * 適切なスクロール制御を行うことができる。
 * 
 * 本クラスはシングルトンである。 また、本クラスはCCLayerクラスに対し、songletonからの動作のみを想定している。
 * 
 */
public class Scroller {
    
	public static enum State {
		START,
		STOP,
		SCROLLING, 
		FOLLOWING,
		MOVING,
	}
	
    /* Scroller のインスタンス */
    private static Scroller singleton;

    /* スクロールの始点 */
    public final float START_POSITION;

    /* スクロールの終点 */
    public final float END_POSITION;

    /**
     * Static, so it is shared by every Scroller; it is the layer's x position, 0 or negative, and
     * getQuantity returns its negation.
     */
    private static float currPos = 0.0f;
    private static final float STANDARD_SPEED = 0.5f;

    /* スクロールの対象となるレイヤ */
    private CCLayer mScrollee;
    
    /* 状態 */
    private State mState = State.STOP;
    /**
     * Previous touch or pixel x; the next delta is measured from it. stop() resets it to 0, so
     * calling scroll without start() first makes the first delta the whole touch x.
     */
    private float prevX;
    private float dx;
    
    private static final String TAG_LOG = "Scroller";

    private Scroller(CCLayer scrollee) {
        mScrollee = scrollee;
        START_POSITION = 0;
        // With a background 2000 px long on an 800 px screen, END_POSITION is -1200, so currPos
        // may range from -1200 to 0.
        END_POSITION = -(Background.getLength() - Util.getScreenWidth());
        stop();
        currPos = 0f;
    }

    /**
     * スクロールの対象となる、CCLayerをセットする。 本クラスはCCLayerの派生クラスのsongletonとして使用すること。
     * 
     * @param scrollee スクロールの対象となるCCLayer
     * @return スクロールの操作を提供する、Scrollerインスタンス
     */
    public static Scroller make(CCLayer scrollee) {
        singleton = new Scroller(scrollee);
        return singleton;
    }

    public static Scroller getInstance() {
        return singleton;
    }

    public static void purge() {
        singleton = null;
    }
    
    public static void init(){
    	currPos = 0;
    }
    
    /* 状態 */
    public State getState(){
    	Log.d(TAG_LOG, "getState() = "+mState);
    	return mState;
    }
    
    /* 開始 */
    public void start(float touchX){
    	Log.d(TAG_LOG, "start() : prevX = "+prevX);
		// Only records where the drag begins; the layer does not move until scroll is called.
		mState = State.START;
		prevX = touchX;
	}
    /* 停止 */
    public void stop(){
    	Log.d(TAG_LOG, "stop()");
		mState = State.STOP;
		prevX = 0.0f;
		dx = 0.0f;
	}
    
    public boolean isStopped(){
    	return mState == State.STOP;
    }
    
    /* スクロールを操作する。 */
    public boolean scroll(float touchX) {
    	// 変位を計算する
    	mState = State.SCROLLING;
    	// The drag delta is added to the position, so the layer moves in the same direction as the
    	// finger.
    	dx = touchX - prevX;
    	prevX = touchX;
    	currPos += dx;
        return checkValidation();
    }
    
    public boolean isScrollable(){
    	return mState == State.SCROLLING || mState == State.START;
    }
    
    /* 指定したピクセル位置に追従してスクロールする */
    public boolean follow(float pixelX){
    	boolean result = false;
    	// 変位を計算する
    	dx = pixelX - prevX;
    	prevX = pixelX;

    	// 変位に従ってスクロールしているかどうか
    	if ((dx > 0.0f && isLeftCenter(pixelX)) ||
    		(dx < 0.0f && isRightCenter(pixelX))){
    		result = false;
    	}else{
    	
    		// Subtracted, unlike in scroll(), so the layer moves opposite to the followed point
    		// and keeps it in view.
    		currPos -= dx;

    		// 現在のstateを設定する
    		mState = State.FOLLOWING;
    		result = checkValidation();
    	}
    	return result;
    }
        
    /**
     * 指定した位置（ピクセル単位）へ即座に移動する。
     *
     * 移動範囲の確認を行い、範囲外の場合は端に補正する。
     */
    public boolean moveAt(float pixelX) {
        // pixelX is a scroll amount, so it is negated; moveAt(300) puts the layer at x = -300, and
        // getQuantity then returns 300.
        currPos = -pixelX;
        Log.d(TAG_LOG, "moveAt() : currPos = "+currPos);
        return checkValidation();
    }

    /**
     * 指定した位置（ピクセル単位）に移動する。
     * 
     * 移動速度はデフォルトとなる。
     * 
     * @param pixelX 終点への座標
     */
    public void moveTo(float pixelX) {
        /* 終端までの移動にかかる時間を計算 */
        float time = Math.abs(getQuantity() + pixelX) / 800.0f * STANDARD_SPEED;

        /* カメラを動かす */
        moveTo(time, pixelX);
    }

    /**
     * 指定した位置（ピクセル単位）に移動する。
     * 
     * @param time 移動にかかる時間
     * @param pixelX 終点への座標
     */
    public void moveTo(float time, float pixelX) {
        moveTo(time, pixelX, 0.0f);
    }

    /**
     * 指定した位置（ピクセル単位）に移動する。
     * 
     * @param time 移動にかかる時間
     * @param pixelX 終点への座標
     * @param delay 移動を開始するまでの待ち時間
     */
    public void moveTo(float time, float pixelX, float delay) {
        Log.d(TAG_LOG, "moveTo() : duration = "+time+", pixelX = "+pixelX+", delay = "+delay);
    	// Unlike moveAt, pixelX here is the layer's x position itself and is clamped before the
    	// animation starts.
    	if (pixelX > START_POSITION){
    		pixelX = START_POSITION;
    	}else if(pixelX < END_POSITION){
    		pixelX = END_POSITION;
    	}

        /* 状態を設定する */
    	mState = State.MOVING;
    	
        // currPos is not changed while the animation runs; only the callback stores the target, so
        // getQuantity returns the old position until the move ends.
        CCMoveTo moveTo = CCMoveTo.action(time, CGPoint.ccp(pixelX, 0.0f));
        mScrollee.runAction(CCSequence.actions(
        						CCDelayTime.action(delay), 
        						moveTo, 
        						CCCallFuncND.action(this, "callback_animMoveTo", pixelX)));
    }

    /**
     * moveTo()使用時のコールバックメソッド。
     * 
     * 動作終了後に状態を設定する。
     * 
     * @param sender moveTo()が呼び出されて、このメソッドが呼び出された時点でのaction情報。 ただし、ほとんど使い道がない。
     * @param data moveTo()のアニメーション終端点
     */
    public void callback_animMoveTo(Object sender, Object data) {
        // data is the clamped target that moveTo boxed as a Float.
        currPos = ((Float) data).floatValue();

        /* 状態を設定する */
        stop();
        Log.d(TAG_LOG, "callback_animMoveTo() : currPos = "+currPos);
        checkValidation();
    }

    /**
     * 進行しているアニメーションがあれば停止する。
     */
    public void stopMoveAction() {
        // Stopping the actions also drops the pending callback, so the state stays MOVING and
        // currPos keeps its value from before the move.
        mScrollee.stopAllActions();
    }

    /* 指定位置が中央より左寄りかどうか */
    private boolean isLeftCenter(float pixelX){
    	// Left of centre means the touch x from Util.pixelToTouchX is below 110; isRightCenter
    	// uses the same threshold from above.
    	return Util.pixelToTouchX(pixelX) - 100.0f < 10.0f;
    }

    /* 指定位置が中央より右寄りかどうか */
    private boolean isRightCenter(float pixelX){
    	return Util.pixelToTouchX(pixelX) - 100.0f > 10.0f;
    }

    /**
     * マップ端の状態チェックを行う。
     * 
     * 現在位置が移動範囲から逸脱しているかどうかを調べ、逸脱している場合は端の位置に修正し、
     * 対象となるCCLayerの座標を更新する。
     * 
     * @return 現在位置が移動範囲内であったかどうか
     */
    private boolean checkValidation() {
        boolean result = false;
        // Every branch moves the layer, but only an in-range position returns true; with
        // END_POSITION -1200, a currPos of -1250 is set to -1200 and false is returned.
        if (currPos> START_POSITION) {
        	currPos = START_POSITION;
            mScrollee.setPosition(currPos, 0);
        }else if (currPos < END_POSITION){
        	currPos = END_POSITION;
            mScrollee.setPosition(currPos, 0);
        }else{
        	mScrollee.setPosition(currPos, 0);
            result = true;
        }
    	return result;
    }

    /**
     * スクロール量を計測する
     * 
     * @return スクロール量
     */
    public synchronized static float getQuantity() {
        // Returns the scroll amount as a positive number; currPos -300 gives 300.
        return -currPos;
    }
}
