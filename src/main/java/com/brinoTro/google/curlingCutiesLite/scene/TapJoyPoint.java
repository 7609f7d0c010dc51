/*
 * Builds digit-sprite images of point counts and fetches the Tapjoy point total. getTapjoyPoint
 * asks the Tapjoy SDK for the total asynchronously, stores it in the shared static TAPJOY_POINTS
 * and forwards it to a Handler. getNumberImage turns a number into a row of per-digit sprites, and
 * the two point-image helpers call it with different file prefixes.
 */
package com.brinoTro.google.curlingCutiesLite.scene;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyNotifier;

import java.util.Stack;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class TapJoyPoint {
	/**
	 * Written by setTapjoyPoint and by the update callback in getTapjoyPoint.
	 */
	public static int TAPJOY_POINTS;
	/** Message id sent when the Tapjoy point total is updated.*/
	public static final int MSG_UPDATE_TAPJOY_POINT = 0;
    public static CCNode getNumberImage(int number, String imgName) {
        CCNode ret = null;
        if (number < 0) {
            throw new AssertionError("getNumberImage() : Positive number = " + number);
        }
        ret = CCNode.node();
        // Digit sprites, least significant first.
        Stack<CCSprite> numStack = new Stack<CCSprite>();
        int totalWidth = 0;
        int totalHeight = 0;
        ret.setAnchorPoint(1, 1);
        // The do-while runs at least once, so 0 still yields one "_0" sprite. Digits come out
        // least significant first: 307 pushes 7, 0, 3.
        do {
            int digit = number % 10;
            CCSprite imageItemNumber = CCSprite.sprite(String.format(imgName + "_%d.png", digit));
            numStack.push(imageItemNumber);
            number /= 10;
        } while (0 != number);
        
        // Layout.
        while (!numStack.isEmpty()) {
            CCSprite spNumber = numStack.pop();
            spNumber.setAnchorPoint(0, 0);
            spNumber.setPosition(totalWidth, 0);
            ret.addChild(spNumber);
            totalWidth += spNumber.getContentSize().width;
            if (totalHeight < spNumber.getContentSize().height) {
                totalHeight = (int) spNumber.getContentSize().height;
            }
        }
        ret.setContentSize(totalWidth, totalHeight);
        return ret;
    }
    
    static void getTapjoyPoint(final Handler handler) {
        // The result arrives later in the notifier; on failure nothing is stored or sent.
        TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new TapjoyNotifier() {
            public void getUpdatePoints(String currencyName, int pointTotal) {
                Message msg = new Message();
                msg.what = MSG_UPDATE_TAPJOY_POINT;
                msg.arg1 = pointTotal;
                Log.d("sentTapjoyPointBefore", "sentTapjoyPoint" + TAPJOY_POINTS);
                TAPJOY_POINTS = msg.arg1;
                Log.d("sentTapjoyPointAfter", "sentTapjoyPoint" + TAPJOY_POINTS);
                handler.sendMessage(msg);
            }
          
            public void getUpdatePointsFailed(String error) {
            }
        });
    }
    
    public static boolean getTapjoyTag(int tapjoyPoint){
    	boolean tag = false;
    	// True only below 100: 99 gives true, 100 gives false.
    	if(tapjoyPoint < 100) tag = true;
    	return tag;
    }
    
    public static void setTapjoyPoint(int tapjoyPoint){
    	TAPJOY_POINTS = tapjoyPoint;
    }

    public static CCNode getPointImage(int number) {
    	return getNumberImage(number, "tapJoy_point");
    }
    
    public static CCNode getPointImageWhite(int number) {
    	return getNumberImage(number, "point_w");
    }
}
