/*
 * Extends the cocos2d menu so that each finished touch it receives plays a click sound before the
 * base menu handles it. All the factory methods build this subclass. The menu registers with the
 * shared touch dispatcher as a targeted delegate that swallows touches, and its priority comes
 * from the 0–2 setting.
 */
package com.brinoTro.google.curlingCutiesLite.cocos2d;

import android.view.MotionEvent;

import com.brinoTro.google.curlingCutiesLite.R;
import com.brinoTro.google.curlingCutiesLite.util.SoundManager;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.menus.CCMenuItem;

public class CCMenu extends org.cocos2d.menus.CCMenu {
	/**
	 * A value of -1 turns the click sound off, because ccTouchesEnded checks for it.
	 */
	private int clickSound = R.raw.eff_button; // 효과음
	private int priority = 2; // 우선순위 (높음 0, 중간 1, 낮음 2)
	
	public static CCMenu menu(CCMenuItem... items) {
		return newMenu(items);
	}
	
	public static org.cocos2d.menus.CCMenu menu() {
		return newEmptyMenu();
	}
	
	public CCMenu(CCMenuItem... items) {
		super(items);
	}
	
	public static CCMenu newMenu(CCMenuItem... items) {
		return new CCMenu(items);
	}

	public static CCMenu newEmptyMenu() {
		return new CCMenu((CCMenuItem[]) null);
	}
	
	@Override
	protected void registerWithTouchDispatcher() {
		// The offset starts one above the smallest int, so priority 0 gives -2147483647 and
		// priority 2 gives -2147483645. The priority is read only when this registration runs.
		final int priorityValue = -2147483647 + priority;
		CCTouchDispatcher.sharedDispatcher().addTargetedDelegate(this, priorityValue, true);
	}

	@Override
	public boolean ccTouchesEnded(final MotionEvent event) {
		if (clickSound != -1)
			SoundManager.playEffect(clickSound);
		return super.ccTouchesEnded(event);
	}
	
	/**
	 * 버튼 클릭 사운드 설정
	 * 
	 * @param clickSound
	 */
	public void setClickSound(final int clickSound) {
		this.clickSound = clickSound;
	}
	
	/**
	 * 터치 우선순위(0, 1, 2) 설정 함수
	 * 
	 * @param priority 변경할 우선순위
	 */
	public void setPriority(final int priority) {
		// The range check keeps the registered value within those three numbers.
		if (priority < 0 || priority > 2)
			throw new AssertionError("setPriority() : invalid priority");
		
		this.priority = priority;
	}
}
