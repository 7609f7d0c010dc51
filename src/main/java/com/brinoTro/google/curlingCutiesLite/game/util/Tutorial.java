package com.brinoTro.google.curlingCutiesLite.game.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinoTro.google.curlingCutiesLite.game.unit.Goal;
import com.brinoTro.google.curlingCutiesLite.game.unit.SimpleStone;
import com.brinoTro.google.curlingCutiesLite.util.Util;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;

/**
 * 튜토리얼
 *
 */
public class Tutorial {

	/** Options 파일 명 */
	public static final String OPTIONS = "Options";

	/** 튜토리얼 보지 않기 */
	public static final String OPT_NOAPPEAR = "HelpNoAppear";

	/** 던지기 안내 */
	private CCSprite shootHand;

	/** 던지기 가이드 포지션 */
	private CGPoint shootPos;

	/** 방향 조절 안내 */
	private CCSprite controlHand;

	/** 방향 조절 && 가속 설명 */
	private CCSprite controlTip;

	/** 스킬 안내 뒤 배경 */
	private CCSprite skillGuide;
	/** 스킬 안내 손 모양 */
	private CCSprite handGuide;

	/** 던지기 동작 중 */
	private boolean isShoot = false;
	/** 방향 조절 동작 중 */
	private boolean isControl = false;
	/** 스킬 설명 동작 중 */
	private boolean isSkill = false;

	/**
	 * 초기화
	 */
	public void init() {
		// 튜토리얼 관련 디폴트 리소스 로딩
		CCTextureCache.sharedTextureCache().addImage( "tutorial_use_skill.png");
	}

	/**
	 * 튜토리얼 해제 (수행할 작업 없음)
	 */
	public void destroy() {
	}

	/**
	 * 던지기 튜토리얼 실행
	 *
	 * @param layer 튜토리얼 객체가 추가될 Layer
	 * @param stone 던지기를 설명하기 위한 Stone Object
	 */
	public void startShoot( CCLayer layer, SimpleStone stone) {
		// shootPos is offset 10 px right and up from the stone's centre.
		isShoot = true;
		// 기준점
		shootPos = CGPoint.ccp(stone.getCenterX() + 10, stone.getCenterY() + 10);

		// 손 모양
		shootHand = CCSprite.sprite( "tutorial_shoot_hand_0.png");
		// The top-right anchor puts the hand's corner on shootPos.
		shootHand.setAnchorPoint( 1.0f, 1.0f);
		shootHand.setPosition( shootPos);
		layer.addChild( shootHand, 6);

		// 액션
		CCAnimation anim = CCAnimation.animation( "tutorial");
		anim.addFrame( "tutorial_shoot_hand_1.png");
		CCAnimate animAction = CCAnimate.action( 0.5f, anim, false);

		// Each loop slides the hand 80 px left in 0.5 s, waits 0.5 s, shows the second frame for
		// 0.5 s, then calls callback_shoot. CCCallFunc finds the callback by name, so renaming it
		// breaks the loop.
		shootHand.runAction( CCRepeatForever.action( CCSequence.actions(
				CCMoveBy.action( 0.5f, CGPoint.ccp( -80, 0)),
				CCDelayTime.action( 0.5f),
				animAction,
				CCCallFunc.action( this, "callback_shoot" )
				)));
	}

	/** 손 제자리로 */
	public void callback_shoot() {
		// CCMoveBy is relative, so without this reset the hand would drift a further 80 px left on
		// every loop. The texture is restored because the animation does not restore its original
		// frame.
		shootHand.setPosition( shootPos);
		shootHand.setTexture( CCTextureCache.sharedTextureCache().addImage( "tutorial_shoot_hand_0.png"));
	}

	/**
	 * 던지기 튜토리얼 종료
	 */
	public void endShoot() {
		// The null check lets this run when startShoot never ran or endShoot already ran.
		if( shootHand != null) {
			shootHand.removeSelf();   // 튜토리얼 도움말 손 모양 이미지 제거
			shootHand = null;
		}
		isShoot = false;
	}

	/**
	 * 던지기 튜토리얼 실행 상태 여부
	 *
	 * @return true if isShoot
	 */
	public boolean isShoot() {
		return isShoot;
	}

	/**
	 * 방향 조절 튜토리얼 실행
	 *
	 * @param goal 골대 객체
	 * @param stone 스톤 객체
	 */
	public void startControl( Goal goal, SimpleStone stone) {
		// 실행 중이라는 정보 변경
		isControl = true;

		// 1. 손 모양
		controlHand = CCSprite.sprite( "tutorial_control_hand.png");
		controlHand.setAnchorPoint( CGPoint.ccp( 0.0f, 1.0f));
		// The hand is a child of the stone, so it follows the stone; its position is the stone's
		// centre in the stone's own coordinates.
		controlHand.setPosition( stone.getWidth() / 2, stone.getHeight() / 2);
		stone.addChild( controlHand);

		// 2. 설명 이미지
		controlTip = CCSprite.sprite( "tutorial_control_tip.png");
		controlTip.setAnchorPoint( 0.5f, 1.0f);
		controlTip.setPosition( goal.getWidth() / 2 - 30, goal.getHeight() / 2 - 20);
		goal.addChild( controlTip);

		// Each wiggle goes 15 px left and back, then 15 px right and back, 0.1 s per step, 0.4 s
		// in all.
		CCMoveBy moveLeft = CCMoveBy.action( 0.1f, CGPoint.ccp( -15, 0));
		CCMoveBy moveRight = CCMoveBy.action( 0.1f, CGPoint.ccp( 15, 0));

		// 3. 액션 수행
		controlHand.runAction( CCRepeatForever.action( CCSequence.actions( moveLeft, moveLeft.reverse(), moveRight, moveRight.reverse())));
		controlTip.runAction( CCRepeatForever.action( CCSequence.actions(
				CCFadeOut.action( 0.5f),
				CCFadeIn.action( 0.5f)
				)));
	}

	/**
	 * 방향 조절 튜토리얼 종료
	 */
	public void endControl() {
		// Only controlHand is checked because startControl always sets controlHand and controlTip
		// together.
		if( controlHand != null) {
			controlHand.removeSelf();
			controlTip.removeSelf();
			controlHand = null;
			controlTip = null;
		}
		// 실행 종료
		isControl = false;
	}

	/**
	 * 방향 조절 튜토리얼 실행 상태 여부
	 *
	 * @return true if isControl
	 */
	public boolean isControl() {
		return isControl;
	}

	/**
	 * 스킬 동작 튜토리얼 실행
	 */
	public void startSkill( CCScene parent) {
		// 실행 중으로 변경
		isSkill = true;
		// 스킬 동작 설명
		skillGuide = CCSprite.sprite( "tutorial_use_skill.png");
		skillGuide.setAnchorPoint( 0.0f, 1.0f);
		skillGuide.setPosition( 0.0f, Util.touchYToPixel( 0.0f));
		// skillGuide Background 를 추가한다.
		parent.addChild( skillGuide, 3);


		// 스킬 설명 손 모양
		handGuide = CCSprite.sprite( "tutorial_shoot_hand_0.png");
		handGuide.setAnchorPoint( 0.0f, 1.0f);
		// The hand bobs between (50, 350) and (40, 330), 0.2 s each way.
		handGuide.setPosition( 50.0f, 350.0f);
		// 손을 Scene 에 추가한다.
		parent.addChild( handGuide, 3);
		handGuide.runAction( CCRepeatForever.action( CCSequence.actions(
				CCMoveTo.action( 0.2f, CGPoint.ccp( 40, 330)),
				CCMoveTo.action( 0.2f, CGPoint.ccp( 50, 350))
				)));
	}

	/**
	 * 스킬 동작 튜토리얼 종료
	 */
	public void endSkill() {
		// The two sprites are checked separately, so this runs without error when startSkill never
		// ran.
		if( skillGuide != null) {
			skillGuide.removeSelf();
			skillGuide = null;
		}
		if( handGuide != null) {
			handGuide.removeSelf();
			handGuide = null;
		}
		// 종료 설정
		isSkill = false;
	}

	/**
	 * 스킬 튜토리얼 실행 상태 여부
	 * @return true if isSkill
	 */
	public boolean isSkill() {
		return isSkill;
	}

	/**
	 * 튜토리얼을 보이지 않도록 설정했는지 여부를 반환한다.
	 * @return 보이지 않도록 설정했으면 true
	 */
	public static boolean isHelpNoAppear() {
		// This needs the director's activity; the preference defaults to false, so the tutorial
		// shows until the option is saved.
		SharedPreferences prefs = CCDirector.sharedDirector().getActivity().getApplicationContext().getSharedPreferences(
				Tutorial.OPTIONS,
				Context.MODE_PRIVATE);
		return prefs.getBoolean(Tutorial.OPT_NOAPPEAR, false);
	}
}
