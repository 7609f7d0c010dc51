/*
 * Holds the player's stone as one shared instance: make builds it and loads the character and
 * skill achievement data, getInstance hands it to other units, and purge drops it. During a shot,
 * other units report contacts through the counter and flag setters, while the scene calls
 * useSkill, useItem, acquireItem and acquireCoin. stop then ends any active skill or item, checks
 * the magnetic-field achievement and zeroes the per-shot counters. Freezing and burning halt
 * physics and chain sprite animations whose callbacks either end the game when no shots remain or
 * play a bang and return the stone to its start. The coin counters feed getScoreBoard.
 */
package com.brinoTro.google.curlingCutiesLite.game.unit;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.brinoTro.google.curlingCutiesLite.R;
import com.brinoTro.google.curlingCutiesLite.action.ParticleCarShine;
import com.brinoTro.google.curlingCutiesLite.data.ImageInfo;
import com.brinoTro.google.curlingCutiesLite.game.util.AchievementOne;
import com.brinoTro.google.curlingCutiesLite.game.util.AchievementProgress;
import com.brinoTro.google.curlingCutiesLite.game.util.PowerMeasure;
import com.brinoTro.google.curlingCutiesLite.game.util.ScoreBoard;
import com.brinoTro.google.curlingCutiesLite.game.util.Scroller;
import com.brinoTro.google.curlingCutiesLite.protocol.IBang;
import com.brinoTro.google.curlingCutiesLite.scene.GameScene;
import com.brinoTro.google.curlingCutiesLite.type.CharacterType;
import com.brinoTro.google.curlingCutiesLite.type.CoinType;
import com.brinoTro.google.curlingCutiesLite.type.ItemType;
import com.brinoTro.google.curlingCutiesLite.type.SkillType;
import com.brinoTro.google.curlingCutiesLite.util.SoundManager;
import com.brinoTro.google.curlingCutiesLite.util.Util;

import java.util.Random;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * Callback methods passed by name to CCCallFunc and CCCallFuncN are looked up by cocos2d through
 * reflection, so they must stay public with exactly these names and parameter lists.
 */
public final class Stone extends SimpleStone implements IBang {

	/* Singleton */
	private static Stone singleton;

	/**
	 * Each tag is used both as the z-order and as the tag of a skill sprite. -1 draws the sprite
	 * behind the stone image and 1 draws it in front, and the expire methods find the lasting
	 * sprites again by these values.
	 */
	private static final int TAG_SKILL_UNDER = -1;		// 조약돌 뒤에 붙는 스킬 아이콘
	private static final int TAG_SKILL_UPPER = 1;		// 조약돌 위로 적용되는 스킬 아이콘

	/**
	 * One counter per coin type, raised by acquireCoin and read by getScoreBoard.
	 */
	private int tinyCoin=0;
	private int tenCoin=0;
	private int bronzeCoin=0;
	private int silverCoin=0;
	private int goldCoin=0;
	private int goldCony=0;
	/**
	 * Total of all coin pickups across the types, reported to the coin achievement by
	 * achieveProgressLoveCoin.
	 */
	private int acquiredCoin = 0;
	/**
	 * Counts DOUBLE_COIN pickups; it is passed to the score board and never reset here.
	 */
	private int doubleItem = 0;

	/**
	 * addRubbing raises this and addParticleRubbing spends one per particle, so each recorded rub
	 * yields at most one particle.
	 */
	public int rubbingCount = 0;		// 마찰이 발생 되고 있는 횟수
	public double rubbingDegrees;				// 마지막으로 추가된 마찰 각도
	private int skillGage;
	/**
	 * Only non-passive items are held here, since acquireItem applies passive ones at once. The
	 * held item stays until expireItem clears it during stop.
	 */
	private ItemType item = null;		// null: 아이템 없음

	// OSKill State
	private boolean isSkillUsable = true;
	private boolean isUsingSkill = false;
	private boolean isShield = false;
	private boolean isHover = false;

	// OSItem State
	private boolean isUsingItem = false;
	/**
	 * Set by callback_animFrozenBang once the frozen bang ends; only setUnfrozen clears it.
	 */
	private boolean isUnfrozen = false;			// 얼음이 녹은 직후 상태

	// OSCharacter State
	private boolean isFrozen = false;
	private boolean isBurned = false;

	/**
	 * These counters only grow through the ...Up methods and go back to zero in stop, so they
	 * count contacts since the last stop.
	 */
	private int cntWallCollision = 0;			// [PhysicsBody] 충돌중인 벽 갯수
	private int cntObsFixedCollision = 0;		// [PhysicsBody] 충돌중인 고정형 장애물 갯수
	private int cntTinyCoinCollision = 0;		// [PhysicsBody] 충돌중인 작을 코인 갯수
	private int cntIcyFieldCollision = 0;		// [PhysicsBody] 충돌중인 빙판 갯수

	// 밀어내는 마그네틱필드와 충돌하면 isPushCollision,
	// 끌어당기는 마그네틱필드와 충돌하면 isPullCollision이 true로 바뀐다.
	// 스톤이 멈출 때 자기장 업적을 확인하고 초기화한다.
	private boolean isPushCollision = false;
	private boolean isPullCollision = false;


    /**
     * Replaces any earlier instance. getInstance returns null before the first make and after
     * purge.
     */
    public static Stone make(ImageInfo imgInfo, int characterType) {
        singleton = new Stone(imgInfo, characterType);
        return singleton;
    }


	public static Stone getInstance() {
        return singleton;
	}

    public static void purge() {
        singleton = null;
    }

	/**
	 * Character types 0 to 4 each select their own level achievement; any other type loads no
	 * level data.
	 */
	private Stone(ImageInfo imgInfo, int characterType) {
		super(imgInfo, characterType);

		// 캐릭터 업적
		switch(character.getType()) {
		case 0:
			AchievementProgress.I_LOVE_CONY.initLevelData();
			break;
		case 1:
			AchievementProgress.I_LOVE_TOMY.initLevelData();
			break;
		case 2:
			AchievementProgress.I_LOVE_STUPY.initLevelData();
			break;
		case 3:
			AchievementProgress.I_LOVE_TINNY.initLevelData();
			break;
		case 4:
			AchievementProgress.I_LOVE_CHINY.initLevelData();
			break;
		}

		// 스킬 마스터 업적
		SkillType skill = character.getSkill();
		switch(skill) {
		case QUICK_STOP:
			AchievementProgress.QUICK_STOP_MASTER.load();
			break;
		case SHIELD:
			AchievementProgress.SHIELD_MASTER.load();
			break;
		case QUICK_TURN:
			AchievementProgress.QUICK_TURN_MASTER.load();
			break;
		case POWER_UP:
			AchievementProgress.POWER_UP_MASTER.load();
			break;
		case HOVER:
			AchievementProgress.HOVER_MASTER.load();
			break;
		}

		// 코인 업적
		AchievementProgress.I_LOVE_COINS.initCoinData();
	}


	/*===========================================================================================
	 * Override
	 ===========================================================================================*/
	@Override
	public void init(int shootingCount) {
		// Runs after the parent's reset so the skill becomes usable again and the gauge starts at
		// zero for the new shooting count.
		super.init(shootingCount);

		isSkillUsable = true;
		skillGage = 0;
	}


	/*===========================================================================================
	 * Game FrameWork
	 ===========================================================================================*/
	public void addRubbing(double degrees) {
		// Only the latest angle is kept and it is read through getDegrees; the count keeps every
		// call. Example: three addRubbing calls followed by five addParticleRubbing calls add
		// exactly three particles.
		rubbingDegrees = degrees;
		rubbingCount++;
	}


	public double getDegrees() {
		return rubbingDegrees;
	}


	/**
	 * The particle uses the angle given here rather than the stored rubbingDegrees, and nothing is
	 * added once the count reaches zero.
	 */
	public void addParticleRubbing(double degrees) {
		if(rubbingCount > 0) {
			final ParticleCarShine carShine = ParticleCarShine.node();
			carShine.setDegrees(degrees);
			carShine.setAnchorPoint(0.5f, 0.5f);
			addChild(carShine);
			rubbingCount--;
		}
	}


	/*===========================================================================================
	 * Character
	 ===========================================================================================*/
	public CharacterType getCharacter() {
		return character;
	}


	/*===========================================================================================
	 * Skill
	 ===========================================================================================*/
	public void useSkill() {
		// 캐릭터의 스킬에 따라 스킬 발동
		SkillType skill = character.getSkill();
		// Whether a skill may be used is not tested here, so callers check isSkillUsable first.
		// Each branch fires the effect, completes the one-time skill achievement and adds 10
		// percent to that skill's master progress.
		switch(skill) {
		case QUICK_STOP:
			useQuickStop();
			AchievementOne.SCREECHING_HALT.complete();		// 일반 업적- 급제동
			achieveProgressSkillUse(AchievementProgress.QUICK_STOP_MASTER);		// 업적진행- 급제동 마스터
			break;
		case SHIELD:
			useShield();
			AchievementOne.SHIELD.complete();			// 일반 업적- 쉴드 작렬
			achieveProgressSkillUse(AchievementProgress.SHIELD_MASTER);		// 업적진행- 쉴드 마스터
			break;
		case QUICK_TURN:
			useQuickTurn();
			AchievementOne.FAST_PLAY.complete();			// 일반 업적- 심쿵 경보!!
			achieveProgressSkillUse(AchievementProgress.QUICK_TURN_MASTER);		// 업적진행- 급선회 마스터
			break;
		case POWER_UP:
			usePowerUp();
			AchievementOne.POWER_UP.complete();			// 일반 업적- 파워 업!
			achieveProgressSkillUse(AchievementProgress.POWER_UP_MASTER);		// 업적진행- 파워업 마스터
			break;
		case HOVER:
			useHover();
			AchievementOne.ZOOM.complete();				// 일반 업적- 핵 슈터!!
			achieveProgressSkillUse(AchievementProgress.HOVER_MASTER);		// 업적진행- 호버 마스터
			break;
		}

		// These flags are set after the switch, so they are set the same way for every skill type.
		skillGage = 0;
		isSkillUsable = false;
		isUsingSkill = true;
	}


	public void expireSkill() {
		// 캐릭터의 스킬에 따라 스킬 종료
		SkillType skill = character.getSkill();
		// Only SHIELD and HOVER leave a lasting sprite and flag. The other skills' effect sprites
		// remove themselves through callback_expireSkill after half a second.
		switch(skill) {
		case SHIELD:
			expireShield();
			break;
		case HOVER:
			expireHover();
			break;
		}

		isUsingSkill = false;
	}


	public boolean isSkillUsable() {
		return isSkillUsable;
	}


	private void useQuickStop() {
		// Putting a Box2D body to sleep zeroes its linear and angular velocity, which is what
		// halts the stone.
		physBody.setAwake(false);

		CCSprite skillEff= CCSprite.sprite("skill_quickstop.png");
		skillEff.setAnchorPoint(CGPoint.zero());
		skillEff.setPosition(getWidth()/2+5, getHeight()/2);
		sprite.addChild(skillEff, TAG_SKILL_UPPER, TAG_SKILL_UPPER);
		// The effect sprite is shown for 0.5 s and then removed by callback_expireSkill.
		skillEff.runAction(CCSequence.actions(
				CCDelayTime.action(.5f),
				CCCallFuncN.action(this, "callback_expireSkill")
				));

		SoundManager.playEffect(R.raw.eff_skill_quickstop);
	}


	private void useShield() {
		// While this flag is set, burn only stops the body and does not enter the burned state.
		isShield = true;

		// 쉴드는 스킬이 종료될 때까지 유지
		CCSprite shield = CCSprite.sprite("skill_shield.png");
		shield.setPosition(getWidth()/2, getHeight()/2);
		sprite.addChild(shield, TAG_SKILL_UPPER, TAG_SKILL_UPPER);

		SoundManager.playEffect(R.raw.eff_skill_shield);
	}


	private void expireShield() {
		if(isShield) {
			isShield = false;
			// Removes the child tagged 1. QUICK_STOP and QUICK_TURN sprites share this tag, but
			// they remove themselves after half a second.
			sprite.removeChildByTag(TAG_SKILL_UPPER, true);
		}
	}


	public boolean isShield() {
		return isShield;
	}


	private void useQuickTurn() {
		// 현재 속력을 유지한 채 진행 방향을 오른쪽으로 전환
		Vector2 velocity = physicsGetVelocity();
		// Keeps the speed and points it along +x. Example: a velocity of (3, 4) has length 5 and
		// becomes (5, 0).
		Vector2 redirect = new Vector2(1, 0)
				.scl(velocity.len());
		physicsSetVelocity(redirect);

		CCSprite skillEff= CCSprite.sprite("skill_quickturn.png");
		skillEff.setPosition(-20, getHeight() / 2);
		sprite.addChild(skillEff, TAG_SKILL_UPPER, TAG_SKILL_UPPER);
		skillEff.runAction(CCSequence.actions(
				CCDelayTime.action(.5f),
				CCCallFuncN.action(this, "callback_expireSkill")
				));

		SoundManager.playEffect(R.raw.eff_skill_quickturn);
	}


	private void usePowerUp() {
		Vector2 velocity = physicsGetVelocity();	// Stone 속도
		// The impulse vector is computed by PowerMeasure from the current velocity and applied on
		// top of it.
		physLinearImpulse(PowerMeasure.getMaxPower(velocity));

		CCSprite skillEff= CCSprite.sprite("skill_powerup.png");
		skillEff.setPosition(-5, getHeight() / 2);
		// Placed at z -1, so the effect draws behind the stone image.
		sprite.addChild(skillEff, TAG_SKILL_UNDER, TAG_SKILL_UNDER);
		skillEff.runAction(CCSequence.actions(
				CCDelayTime.action(.5f),
				CCCallFuncN.action(this, "callback_expireSkill")
				));

		SoundManager.playEffect(R.raw.eff_skill_powerup);
	}


	private void useHover() {
		// Other units read this through isHover; it stays set until expireHover runs from stop.
		isHover = true;

		CCSprite hover = CCSprite.sprite("skill_hover.png");
		hover.setPosition(getWidth()/2, getHeight()/2 - 5);
		sprite.addChild(hover, TAG_SKILL_UNDER, TAG_SKILL_UNDER);

		SoundManager.playEffect(R.raw.eff_skill_hover);
	}


	private void expireHover() {
		if(isHover) {
			isHover = false;
			// Removes the child tagged -1, the hover sprite. The POWER_UP sprite also uses -1 but
			// removes itself.
			sprite.removeChildByTag(TAG_SKILL_UNDER, true);
		}
	}


	public boolean isHover() {
		return isHover;
	}


	public void callback_expireSkill(Object sender) {
		((CCSprite) sender).removeSelf();
	}


	/*===========================================================================================
	 * Skill Gage
	 * 현재 사용하지 않음
	 ===========================================================================================*/
	public int skillGage() {
		return 0;
	}


	private void skillGageUp() {
	}


	private void skillGageDown() {
	}


	public boolean isFullGage() {
		return false;
	}


	/*===========================================================================================
	 * Item
	 ===========================================================================================*/
	public void useItem() {
		// Applies the held item without clearing it. Call it only while an item is held, since a
		// switch on a null enum throws NullPointerException.
		useItem(item);
	}


	private void useItem(ItemType item) {
		switch (item) {
		// expireItem passes 1/1.5 to the same setter to end this effect.
		case POW_UP:
			character.setPowerRate(1.5f);
			break;
		case CON_UP:
			character.setControlRate(1.5f);
			break;
		case ACC_UP:
			character.setAccuracyRate(1.5f);
			break;
		case SMOKE:
			// Rebuilds the circle fixture with a radius of half the sprite width and true as the
			// last argument; expireItem rebuilds it the same way with false.
			CircleShape circle = new CircleShape();
			circle.setRadius(Util.pixelToMeter(sprite.getContentSize().getWidth() / 2));

			physSetFixture(circle, DEFAULT_DENSITY, DEFAULT_FRICTION, DEFAULT_ELASTICITY, true);
			break;
		case IRON_MAN:
			// 무게상향
			((Fixture)physBody.getFixtureList().get(0)).setDensity(3f);
			physBody.resetMassData();

			// 쳐내기 5배
			character.setPowerRate(5f);
			break;
		case SHOOTING_PLUS:
			// Grants one extra shot right away; expireItem has nothing to undo for it.
			leftShooting++;
			break;
		case TELEPORT:
			final Random random = new Random();

			// 5% 확률로 시작위치로
			if(random.nextInt(100) < 5) {
				physBody.setTransform(
					new Vector2(
						Util.pixelToMeter(100),
						Util.pixelToMeter(200)
					), 0);

				Scroller.getInstance().moveAt(0);

				break;
			}

			final Goal goal = Goal.getInstance();

			// 골 중심에서 반지름만큼 왼쪽 지점부터 다시 반지름만큼의 구간 안에서 랜덤 위치
			float maxX = goal.getCenterX() - goal.getRadius();
			float minX = maxX - goal.getRadius();

			final float x = random.nextInt(
					(int)(maxX - minX)
					) + minX;
			// y falls in 10 to screenHeight-111. Example: a 480-pixel screen gives 10 to 369.
			final float y = random.nextInt(
					(int)(Util.getScreenHeight() - 120)
					) + 10;

			physBody.setTransform(
				new Vector2(
					Util.pixelToMeter(x),
					Util.pixelToMeter(y)
				), 0);

			// Scrolls the view to the far end to match the new position near the goal.
			Scroller.getInstance().moveAt(Background.getLength());
			break;
		case DOUBLE_COIN:
			doubleItem++;
			break;
		case RANDOM:
			break;
		default:
			throw new AssertionError("Unknown item : "+item);
		}

		// Only non-passive items mark the stone as using an item, so stop calls expireItem only
		// for them.
		if(!item.isPassive()) { isUsingItem = true; }
	}


	/* 사용 중인 아이템 효과 해제 */
	private void expireItem() {
		// Switches on the held field, not on an argument. It runs only when isUsingItem is set,
		// which only a non-passive useItem does.
		switch (item) {
		case POW_UP:
			character.setPowerRate(1/1.5f);
			break;
		case CON_UP:
			character.setControlRate(1/1.5f);
			break;
		case ACC_UP:
			character.setAccuracyRate(1/1.5f);
			break;
		case SMOKE:
			CircleShape circle = new CircleShape();
			circle.setRadius(Util.pixelToMeter(sprite.getContentSize().getWidth() / 2));

			physSetFixture(circle, DEFAULT_DENSITY, DEFAULT_FRICTION, DEFAULT_ELASTICITY, false);
			break;
		case IRON_MAN:
			// 무게 하향
			((Fixture)physBody.getFixtureList().get(0)).setDensity(DEFAULT_DENSITY);
			physBody.resetMassData();

			// 쳐내기 원래대로
			character.setPowerRate(0.2f);
			break;
		case SHOOTING_PLUS:	break;
		case TELEPORT:	break;
		case DOUBLE_COIN: break;
		case RANDOM:break;
		default:
			throw new AssertionError("Unknown item : "+item);
		}

		isUsingItem = false;
		this.item = null;
	}


	public void acquireItem(ItemType item) {
		// Passive items take effect at pickup and are never stored. A second non-passive item is
		// dropped while one is already held.
		if(item.isPassive()) { useItem(item); }
		else {
			// 얻은 아이템이 없을 때만 적용
			if(this.item == null) { this.item = item; }
		}
	}


	/*===========================================================================================
	 * Coin
	 ===========================================================================================*/
	public void acquireCoin(CoinType type) {
		// Each case raises one type counter and the total. Example: GOLD twice and TEN once give
		// goldCoin 2, tenCoin 1 and acquiredCoin 3. An unknown type throws before the total
		// changes.
		switch (type) {
		case TINY_BOX:
			tinyCoin++;
			break;
		case TEN:
			tenCoin++;
			break;
		case BRONZE:
			bronzeCoin++;
			break;
		case SILVER:
			silverCoin++;
			break;
		case GOLD:
			goldCoin++;
			break;
		case CONY_GOLD:
			goldCony++;
			break;
		default :
			throw new AssertionError("(" + getClass().getName() + ") Unknown coin : " + type);
		}

		acquiredCoin++;
	}


	public int getAcquiredCoin() {
		return acquiredCoin;
	}


	/*===========================================================================================
	 * extension
	 ===========================================================================================*/
	@Override
	public void stop() {
		Log.d("Stone", "stop()");

		// The parent stop runs first, then active effects end. Achievements are checked before the
		// counters are zeroed, so anything that needs the counters must read them before stop.
		super.stop();

		if(isUsingSkill) { expireSkill(); }
		if(isUsingItem) { expireItem(); }

		achieveMagneticField();			// 자기장 행동 업적 달성 확인
		resetCntWallCollision();		// 벽 마찰 횟수 초기화
		resetCntObsFixedCollision();	// 고정형 장애물 충돌 횟수 초기화
		resetCntTinyCoinCollision();	// tinyCoin 획득 초기화
		resetCntIcyFieldCollision();	// 작은빙하 충돌 카운터 초기화
	}


	@Override
	public void collision() {
		// 발사 준비 상태이거나 불타거나 얼어있는 동안은 충돌을 처리하지 않는다.
		if(getState() != State.READY && !isBurned && !isFrozen) {
			super.collision();

			skillGageUp();
		}
	}


	public boolean isUnfrozen() {
		return isUnfrozen;
	}


	public void setUnfrozen(boolean unfrozen) {
		isUnfrozen = unfrozen;
	}


	public boolean isFrozen() {
		return isFrozen;
	}


	public void frozen() {
		Log.d("Stone", "frozen()");
		isFrozen = true;
		// Sleeping the body stops all motion, and stopAllActions clears running sprite animations
		// before the one-frame outline animation runs for 1 second.
		physBody.setAwake(false);			// 물리적용 막음
		sprite.stopAllActions();				// 프레임 낭비를 막기위해 모든 에니매이션 종료

		// 냉동 외곽선 애니매이션
		CCAnimation animation = CCAnimation.animation("frozen");
		animation.addFrame(imageInfo.getMainName() + "_frozen.png");
		final CCAnimate anim = CCAnimate.action(1, animation, false);
		sprite.runAction(CCSequence.actions(
				anim,
				CCCallFunc.action(this, "callback_animFrozen")
				));
	}


	/* frozen 애니매이션 종료 */
	public void callback_animFrozen() {
		// 남은 발사 횟수가 없으면 게임 종료
		if(leftShooting > 0) {
			animFrozenBang();
			stop();
		} else {
			((GameScene.GameAreaLayer) sprite.getParent()).gameOver();
		}
	}


	/* frozen 폭발 애니매이션 */
	private void animFrozenBang() {
		Log.d("Stone", "animFrozenBang()");
		final CCAnimation animation = CCAnimation.animation("bang");
		// Frames character_f_0 to character_f_(len-1) are added. Example: a count of 4 gives
		// frames 0 to 3.
		final int len = imageInfo.bangAnimCount();

		// 스톤 터지기 이미지 추가
		final CCSprite bangSprite = CCSprite.sprite("character_f_0.png");
		bangSprite.setPosition(getCenterX(), (getCenterY() - 5));

		// target보다 Z축이 위에 있어야 함
		sprite.getParent().addChild(bangSprite, 3);

		for(int i=0; i<len; i++) {
			animation.addFrame(String.format("character_f_%d.png", i));
		}
		final CCAnimate action = CCAnimate.action(imageInfo.bangAnimDuration(), animation, false);
		bangSprite.runAction(CCSequence.actions(action, CCCallFuncN.action(this, "callback_animFrozenBang")));
	}


	/**
	 * Frozen ends only here, after the bang finishes, and the stone is marked as just unfrozen for
	 * other units to read.
	 */
	public void callback_animFrozenBang(Object sender) {
		isFrozen = false;
		isUnfrozen = true;

		((CCSprite) sender).removeSelf();
	}


	public boolean isBurned() {
		return isBurned;
	}


	public void burn() {
		Log.d("Stone", "burn()");
		// With the shield up, only motion stops. The shield stays on and the stone is not marked
		// burned.
		if(isShield) {
			// 물리적용 막음
			physBody.setAwake(false);
		} else {
			isBurned = true;
			physBody.setAwake(false);			// 물리적용 막음
			sprite.stopAllActions();				// 프레임 낭비를 막기위해 모든 에니매이션 종료

			// 화염 외곽선 애니매이션
			final CCAnimation animation = CCAnimation.animation("burn");
			animation.addFrame(imageInfo.getMainName() + "_burn.png");
			final CCAnimate anim = CCAnimate.action(1, animation, false);
			sprite.runAction(CCSequence.actions(
					anim,
					CCCallFunc.action(this, "callback_animBurn")
					));
		}
	}


	/**
	 * The stone is hidden while its bang plays. The score update with -1 runs in both branches,
	 * including after gameOver.
	 */
	public void callback_animBurn() {
		if(leftShooting > 0) {
			animBang();
			sprite.setVisible(false);
		} else {
			((GameScene.GameAreaLayer) sprite.getParent()).gameOver();
		}

		// 점수를 -1로 보냄
		((GameScene.GameAreaLayer) sprite.getParent()).updateGoalPoint(getCenterX(), getY(), -1);
	}


	@Override
	public void animBang() {
		Log.d("Stone", "animBang()");
		final CCAnimation animation = CCAnimation.animation("bang");
		final int len = imageInfo.bangAnimCount();

		// 스톤 터지기 이미지 추가
		final CCSprite bangSprite = CCSprite.sprite("character_b_0.png");
		bangSprite.setPosition(getCenterX(),(getCenterY() - 5));

		// target보다 Z축이 위에 있어야 함
		sprite.getParent().addChild(bangSprite, 3);

		for(int i=0; i<len; i++) {
			animation.addFrame(String.format("character_b_%d.png", i));
		}
		final CCAnimate action = CCAnimate.action(imageInfo.bangAnimDuration(), animation, false);
		bangSprite.runAction(CCSequence.actions(action, CCCallFuncN.action(this, "callback_animBang")));
	}


	@Override
	public void callback_animBang(Object sender) {
		Log.d("Stone", "callback_animBang()");
		isBurned = false;
		popupAtStartPos();

		((CCSprite) sender).removeSelf();
	}


	public void popupAtStartPos() {
		// The move comes first so animPopup places its sprite at the start position. The stone is
		// shown again only after stop.
		goToStartPos();
		animPopup();
		stop();

		sprite.setVisible(true);
	}


    private void goToStartPos() {
    	Log.d("Stone", "goToStartPos()");

        // 발사되기 전 화면의 위치로 이동
        Scroller.getInstance().moveTo(0);

        // 스프라이트의 보이는 위치를 기준으로 리셋
        // 물리엔진의 위치 기준과 다르기 때문에, physX와 physY 값은 따로 들어옴
        physBody.setTransform(new Vector2(
                        Util.pixelToMeter((100+imageInfo.physX())),
                        Util.pixelToMeter((Util.touchYToPixel(200)-imageInfo.physY()))
                ), 0);

        // The sprite goes to (100, touchYToPixel(200)) while the body is offset by physX and
        // physY, which keeps the two aligned.
        setPosition(100, Util.touchYToPixel(200));
    }


    private void animPopup() {
		Log.d("Stone", "animPopup()");
		// 불에 탄 인형이 재생되는 효과
		final CCAnimation animation = CCAnimation.animation("bang");
		final int len = imageInfo.bangAnimCount();

		// 스톤 등장 이미지 추가
		final CCSprite bangSprite = CCSprite.sprite("character_p_0.png");
		bangSprite.setPosition(getCenterX(),(getCenterY() - 5));

		// target보다 Z축이 위에 있어야 함
		sprite.getParent().addChild(bangSprite, 3);

		for(int i=0; i<len; i++) {
			animation.addFrame(String.format("character_p_%d.png", i));
		}
		final CCAnimate action = CCAnimate.action(imageInfo.bangAnimDuration(), animation, false);
		bangSprite.runAction(CCSequence.actions(action, CCCallFuncN.action(this, "callback_animPopup")));
    }


	public void callback_animPopup(Object sender) {
	    Log.d("Stone", "callback_animPopup()");
		((CCSprite) sender).removeSelf();
	}


	public boolean isOutside() {
		// Example: with a 480-pixel screen and a 40-pixel sprite, the stone counts as out when
		// getY is below -10 or above 530.
		return (
			this.getY() < -10 ||											// 아래축 이탈
			(this.getY()-this.sprite.getContentSize().getHeight()) > Util.getScreenHeight()+10	// 위축 이탈
		);
	}


	public ScoreBoard getScoreBoard(final int goalPoint) {
		// acquiredCoin is not passed; the board gets only the per-type counts, doubleItem and the
		// remaining shots.
		return new ScoreBoard.Builder(goalPoint)
				.gold(goldCoin)
				.silver(silverCoin)
				.bronze(bronzeCoin)
				.tenCoin(tenCoin)
				.tinyCoin(tinyCoin)
				.con(goldCony)
				.doubleItem(doubleItem)
				.leftShooting(leftShooting)
				.build();
	}


	/*===========================================================================================
	* for other unit
	===========================================================================================*/
	public void physicsSetDamping(float damping) {
		// One value sets both damping kinds, while physicsGetDamping reports only the linear one.
		physBody.setLinearDamping(damping);
		physBody.setAngularDamping(damping);
	}


	public float physicsGetDamping() {
		return physBody.getLinearDamping();
	}


	public void physicsForce(final Vector2 forceVector) {
		// The force acts at the body position with wake set to true, so a sleeping body starts
		// moving.
		physBody.applyForce(forceVector, physBody.getPosition(), true);
	}


	public void wallCollisionUp() {
		cntWallCollision++;
	}


	public int getCntWallCollision() {
		return cntWallCollision;
	}


	private void resetCntWallCollision() {
		cntWallCollision = 0;
	}


	public void obsFixedCollisionUp() {
		cntObsFixedCollision++;
	}


	public int getCntObsFixedCollision() {
		return cntObsFixedCollision;
	}


	private void resetCntObsFixedCollision() {
		cntObsFixedCollision = 0;
	}


	public void tinyCoinCollisionUp() {
		cntTinyCoinCollision++;
	}


	public int getCntTinyCoinCollision() {
		return cntTinyCoinCollision;
	}


	public void resetCntTinyCoinCollision() {
		cntTinyCoinCollision = 0;
	}


	public void icyFieldCollisionUp() {
		cntIcyFieldCollision++;
	}


	public int getCntIcyFieldCollision() {
		return cntIcyFieldCollision;
	}


	private void resetCntIcyFieldCollision() {
		cntIcyFieldCollision = 0;
	}


	public void setPushCollision() {
		isPushCollision = true;
	}


	public void setPullCollision() {
		isPullCollision = true;
	}


	private void achieveMagneticField() {
		// Both fields together complete the third achievement, push alone the second, and pull
		// alone the first. The flags are cleared whichever branch runs.
		if(isPushCollision && isPullCollision) {
			AchievementOne.BAD_MAGNETIC_FORCE_3.complete();
		} else if(isPushCollision) {
			AchievementOne.BAD_MAGNETIC_FORCE_2.complete();
		} else if(isPullCollision) {
			AchievementOne.BAD_MAGNETIC_FORCE.complete();
		}

		isPushCollision = false;
		isPullCollision = false;
	}


	/*===========================================================================================
	 * Achievement
	 * AchievementProgress 클래스의 진행률 도달 여부는 값을 보내는 곳에서 결정함
	 ===========================================================================================*/
	private void achieveProgressSkillUse(AchievementProgress progress) {
		// 스킬을 사용할 때마다 10%씩 추가, -1이거나 이미 100%면 갱신하지 않는다.
		final float percent = progress.getPercent();
		// Each use adds 10, so ten uses starting from 0 reach 100. A value of -1 or 100 is left
		// unchanged; example: 30 becomes 40.
		if (percent != -1 && percent != 100) { progress.update(percent + 10); }
	}


	public void achieveProgressLoveCoin() {
		// Reports the running total of all coin pickups, not the per-type counts.
		AchievementProgress.I_LOVE_COINS.completeCoin(acquiredCoin);
	}


	public void achieveProgressLevelComplete(int section, int stage) {
		// 레벨 클리어 업적
		switch(character.getType()) {
		case 0:
			AchievementProgress.I_LOVE_CONY.completeLevel(section, stage);
			break;
		case 1:
			AchievementProgress.I_LOVE_TOMY.completeLevel(section, stage);
			break;
		case 2:
			AchievementProgress.I_LOVE_STUPY.completeLevel(section, stage);
			break;
		case 3:
			AchievementProgress.I_LOVE_TINNY.completeLevel(section, stage);
			break;
		case 4:
			AchievementProgress.I_LOVE_CHINY.completeLevel(section, stage);
			break;
		}
	}
}
