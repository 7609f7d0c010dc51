/*
 * Builds a horizontally scrolling stage one segment at a time. Each add call places a top and a
 * bottom background sprite at the running x offset. It then creates static Box2D edge bodies for
 * the upper and lower walls, leaving gaps at the trap ranges listed for the current stage. The
 * offset is static, and it is reset to 0 whenever make builds a new singleton. The left wall is
 * added only on the first segment, and the right wall only when the offset reaches maxLength, so
 * segments must be added left to right after make.
 */
package com.brinoTro.google.curlingCutiesLite.game.unit;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.World;
import com.brinoTro.google.curlingCutiesLite.data.GameInfo;
import com.brinoTro.google.curlingCutiesLite.type.StageType;
import com.brinoTro.google.curlingCutiesLite.type.WallType;
import com.brinoTro.google.curlingCutiesLite.util.Util;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Background {
	private static final String TAG_LOG			= "Background";

	/**
	 * Pixel width of one unit; getCount divides the accumulated length by this, so 2400 px gives
	 * 3.
	 */
	public static final int STANDARD_LENGTH		= 800;
	/**
	 * The top wall sits this many pixels below the screen top; the bottom wall sits on y 0.
	 */
	private final int PHYS_MARGIN_TOP			= 70;
	private final int PHYS_MARGIN_BTM			= 0;
	/**
	 * Set in the constructor to screen height minus 50 and to 10; a y at or past these lines
	 * counts as a trap hit.
	 */
	private final int TRAP_LINE_TOP;
	private final int TRAP_LINE_BTM;

	/**
	 * A row whose first entry is NONE has no gap, so its wall is one solid edge.
	 */
	private static final int NONE				= -1;
	private static final int START_POS			= 0;
	private static final int END_POS			= 1;

	// 장애물 설치 좌표 배열 [맵 스테이지 index][자식 image index]
	private final int[][][] TOP_TRAP_POS = {
		{ {NONE, NONE}, {430, 630}, {NONE, NONE} },
		{ {661, 800}, {0, 141, 726, 800}, {NONE, NONE} },
		{ {NONE, NONE}, {418, 627}, {NONE, NONE} },
		{ {NONE, NONE}, {262, 564}, {NONE, NONE} },
		{ {307, 483}, {329, 608}, {NONE, NONE} },
	};
	/**
	 * Indexed [main stage][bottom image type]; each row is flat {gapStart, gapEnd} pixel pairs
	 * from the segment's left. For {0, 114, 546, 800} on an 800 px segment, the only edge is
	 * 114–546.
	 */
	private final int[][][] BTM_TRAP_POS = {
		{ {NONE, NONE}, {374, 578}, {62, 276} },
		{ {NONE, NONE}, {0, 257}, {0, 212} },
		{ {0, 114, 546, 800}, {0, 22, 456, 800}, {0, 56, 495, 688, 770, 800} },
		{ {NONE, NONE}, {356, 533}, {0, 17, 146, 307, 430, 700} },
		{ {0, 64, 580, 800}, {64, 385, 517, 800}, {395, 603} },
	};

	private final int maxLength;
	/**
	 * Static pixel x where the next segment starts, shared by every instance and read by the
	 * static getters.
	 */
	private static float totalLength = 0;
	private final World physWorld;

	private static Background singleton;

	private Background(World world, int maxLength) {
		this.maxLength			= maxLength;
		this.physWorld			= world;
		this.TRAP_LINE_TOP		= (int)Util.getScreenHeight() - 50;
		this.TRAP_LINE_BTM		= 10;
		totalLength				= 0;
	}

	/**
	 * Replaces any earlier singleton; getInstance returns null before make and after purge.
	 */
	public static Background make(World world, int maxLength) {
		singleton = new Background(world, maxLength);
		return singleton;
	}

	public static Background getInstance() {
		return singleton;
	}

	public static void purge() {
		singleton = null;
	}

	/**
	 * topImgType and btmImgType pick both the image files and the trap rows for the current main
	 * stage. The segment width used for the walls and the offset is the top sprite's width.
	 */
	public void add(CCLayer parent, int topImgType, int btmImgType) {
		String prefix = StageType.get(GameInfo.getMainStage()).prefix();

		CCSprite btmBg = CCSprite.sprite(String.format(prefix + "_btm_bg%d.png", btmImgType));
		CCSprite topBg;

		switch(StageType.get(GameInfo.getMainStage())) {
			case WATER:
				topBg = CCSprite.sprite(String.format(prefix + "_top_bg%d_0.png", topImgType));
				// Alternates frames _0 and _1, with each cycle lasting 1 second, repeated forever.
				CCAnimation topBgAnim = CCAnimation.animation("startAction");
				for(int i=0; i<2; i++) {
					topBgAnim.addFrame(String.format(prefix + "_top_bg%d_%d.png", topImgType, i));
				}
				topBg.runAction(CCRepeatForever.action(CCAnimate.action(1f, topBgAnim, false)));
				break;

			default:
				topBg = CCSprite.sprite(String.format(prefix + "_top_bg%d.png", topImgType));
				break;
		}
		topBg.setAnchorPoint(CGPoint.ccp(0, 0));
		btmBg.setAnchorPoint(CGPoint.ccp(0, 0));
		topBg.setPosition(CGPoint.ccp(totalLength, 0));
		btmBg.setPosition(CGPoint.ccp(totalLength, 0));
		parent.addChild(topBg, 0);
		// The bottom image is drawn at z 6 and the top image at z 0, so the bottom image covers
		// children with z below 6.
		parent.addChild(btmBg, 6);

		// 장애물 벽 설정
		int length = (int) topBg.getContentSize().width;
		EdgeShape shape = new EdgeShape();
		Body body;
		float top = Util.pixelToMeter(Util.getScreenHeight());
		float unitLen = Util.pixelToMeter(length);
		float left = Util.pixelToMeter(totalLength);
		Vector2 upLeft = new Vector2(left, top - Util.pixelToMeter(PHYS_MARGIN_TOP));
		Vector2 botLeft = new Vector2(left, Util.pixelToMeter(PHYS_MARGIN_BTM));
		Vector2 upRight = upLeft.cpy().add(Util.pixelToMeter(length), 0f);
		Vector2 botRight = botLeft.cpy().add(Util.pixelToMeter(length), 0f);

		BodyDef groundBodyDef = new BodyDef();
		// The body sits at the world origin, so the edge vertices below are world coordinates.
		groundBodyDef.position.set(0, 0);

		// top(↑)
		synchronized (physWorld) {
			// Body creation locks the world object, so it is serialized with other code that
			// synchronizes on it.
			body = physWorld.createBody(groundBodyDef);
		}
		// All top fixtures below belong to this one body, tagged WallType.UP.
		body.setUserData(WallType.UP);

		// {NONE, NONE} means one solid wall across the segment. Otherwise each pair {a, b} draws
		// an edge from the running start to a px from the segment's left (skipped when a is 0),
		// then moves the start to b px from the segment's left. For {430, 630} on 800 px, the edges
		// are 0–430 and 630–800.
		if (getTopTrapPos(topImgType)[0] != NONE) {
			// {start, end}, {start, end}....
			int[] pos = getTopTrapPos(topImgType);
			int range = pos.length;

			Vector2 prev = upLeft.cpy();
			for(int i=0; i<range; i++) {
				if (pos[i] != 0) {
					shape.set(prev, upLeft.cpy().add(Util.pixelToMeter(pos[i]), 0));
					body.createFixture(shape, 0f);
				}
				// pos[++i] consumes the second value of each pair, so the loop steps by two and
				// rows need an even length.
				prev = upLeft.cpy().add(Util.pixelToMeter(pos[++i]), 0);
			}
			// Closes the wall from the last gap end to the segment's right edge. This is skipped
			// when the last gap reaches the edge, as with {661, 800}.
			if(prev.x < upRight.x) {
				shape.set(prev, upRight);
				body.createFixture(shape, 0f);
			}
		}
		else {
			shape.set(upLeft, upRight);
			body.createFixture(shape, 0f);
		}

		// bottom(↓)
		synchronized (physWorld) {
			body = physWorld.createBody(groundBodyDef);
		}
		body.setUserData(WallType.DOWN);

		if (getBtmTrapPos(btmImgType)[0] != NONE) {
			// {start, end}, {start, end}....
			int[] pos = getBtmTrapPos(btmImgType);
			int range = pos.length;

			Vector2 prev = botLeft.cpy();
			for(int i=0; i<range; i++) {
				if (pos[i] != 0) {
					shape.set(prev, botLeft.cpy().add(Util.pixelToMeter(pos[i]), 0));
					body.createFixture(shape, 0f);
				}
				prev = botLeft.cpy().add(Util.pixelToMeter(pos[++i]), 0);
			}

			if(prev.x < botRight.x) {
				shape.set(prev, botRight);
				body.createFixture(shape, 0f);
			}
		}
		else {
			shape.set(botLeft, botRight);
			body.createFixture(shape, 0f);
		}

		// append left(←) + right(→)
		if(Background.totalLength == 0) {
			synchronized (physWorld) {
				body = physWorld.createBody(groundBodyDef);
			}
			body.setUserData(WallType.LEFT);
			shape.set(upLeft, botLeft);
			body.createFixture(shape, 0f);
		}

		Background.totalLength += length;

		// Exact comparison: the widths of the added segments must sum to exactly maxLength for the
		// right wall to appear.
		if(totalLength == maxLength) {
			synchronized (physWorld) {
				body = physWorld.createBody(groundBodyDef);
			}
			body.setUserData(WallType.RIGHT);
			shape.set(upRight, botRight);
			body.createFixture(shape, 0f);
		}
		// One shape is reused for every fixture and disposed once at the end; Box2D copies the
		// shape into each fixture it creates.
		shape.dispose();
	}

	public int[] getTopTrapPos(int imgType) {
		// The main stage selects the outer index; a stage or image type outside the table throws
		// ArrayIndexOutOfBoundsException.
		return TOP_TRAP_POS[GameInfo.getMainStage()][imgType];
	}

	public int[] getBtmTrapPos(int imgType) {
		return BTM_TRAP_POS[GameInfo.getMainStage()][imgType];
	}

	public boolean isTopTrapPos(float limitPos, float yPos) {
		// Only yPos is compared.
		return yPos >= TRAP_LINE_TOP;
	}

	public boolean isBtmTrapPos(float limitPos, float yPos) {
		return yPos <= TRAP_LINE_BTM;
	}

	public static float getLength() {
		Log.d(TAG_LOG, "getLength() = " + Background.totalLength);
		return Background.totalLength;
	}

	public static int getCount() {
		// Truncates the length toward zero, so 1200 px gives 1.
		int count = (int)(Background.totalLength / STANDARD_LENGTH);
		Log.d(TAG_LOG, "getCount() = " + count);
		return count;
	}

}
