/*
 * Builds cocos2d frame animations from an ImageInfo's start and end settings. The start animation
 * loops forever and the end animation plays once. Either method returns null when its frame count
 * is zero.
 */
package com.brinoTro.google.curlingCutiesLite.action;

import com.brinoTro.google.curlingCutiesLite.data.ImageInfo;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.nodes.CCAnimation;

public class ActionManager {
	public static final int NONE = -1;
	public CCAction getStartAction(ImageInfo imgInfo) {
		if(imgInfo.startAnimCount() != 0) {
			CCAnimation animation = CCAnimation.animation("startAction");
			int len = imgInfo.startAnimCount();
			String name = imgInfo.startAnimName();
			for(int i = 0;i < len;i++) {
				// Frames are numbered from zero, so a name of "walk" with a count of 3 adds
				// walk_0.png, walk_1.png and walk_2.png.
				animation.addFrame(String.format(name + "_%d.png", i));
			}
			return CCRepeatForever.action(CCAnimate.action(imgInfo.startAnimDuration(), animation, false));
		}
		return null;
	}
	
	public CCAction getEndAction(ImageInfo imgInfo) {
		if(imgInfo.endAnimCount() != 0) {
			CCAnimation animation = CCAnimation.animation("endAction");
			int len = imgInfo.endAnimCount();
			String name = imgInfo.endAnimName();
			for(int i = 0;i < len;i++) {
				animation.addFrame(String.format(name + "_%d.png", i));
			}
			// Not wrapped in a repeat, so the end animation stops after one pass over its frames.
			return CCAnimate.action(imgInfo.endAnimDuration(), animation, false);
		}
		return null;	
	}
}
