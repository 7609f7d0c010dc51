/*
 * A collectible coin of a given CoinType. Acquiring it plays a "bang" sprite animation on the
 * coin's parent layer and then removes the coin. Its physics body is static, placed at the pixel
 * position converted to meters, with user data pointing at this coin.
 */
package com.brinoTro.google.curlingCutiesLite.game.unit;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.brinoTro.google.curlingCutiesLite.data.ImageInfo;
import com.brinoTro.google.curlingCutiesLite.protocol.IBang;
import com.brinoTro.google.curlingCutiesLite.type.CoinType;
import com.brinoTro.google.curlingCutiesLite.util.Util;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Coin extends Eatable implements IBang {
	private CoinType coinType;

	public Coin(ImageInfo imageInfo, CoinType coinType) {
		super(imageInfo);
		this.coinType = coinType;
	}

	@Override
	public CoinType getType() {
		return coinType;
	}

	@Override
	public void acquired() {
		// Runs before super.acquired because it reads the sprite's position and parent, and
		// destroy removes the sprite from that parent.
		animBang();
		super.acquired();
	}

	/* IBang */

	@Override
	public void animBang() {
		// Frames are named fileName_0 to fileName_(count−1). The sprite is anchored bottom-centre
		// at the coin's horizontal centre.
		CCAnimation anim = CCAnimation.animation("bang");
		int range = imageInfo.bangAnimCount();
		String fileName = imageInfo.bangAnimName();

		CCSprite bangSprite = CCSprite.sprite(fileName + "_0.png");
		bangSprite.setAnchorPoint(0.5f, 0);
		// getY is the coin's top edge, so subtracting its height puts the bang's base on the
		// coin's bottom edge.
		bangSprite.setPosition(getCenterX(), getY() - sprite.getContentSize().height);
		bangSprite.setScale(0);

		// Added to the coin's parent, not the coin, so it outlives the coin sprite's removal.
		sprite.getParent().addChild(bangSprite, 6);

		for(int i=0; i<range; i++) {
			anim.addFrame(String.format(fileName + "_%d.png", i));
		}

		CCAnimate animation = CCAnimate.action(imageInfo.bangAnimDuration(), anim, false);
		CCScaleTo scale = CCScaleTo.action(imageInfo.bangAnimDuration(), 1.2f);

		// bang statement
		bangSprite.runAction(
			CCSequence.actions(
				CCSpawn.actions(
					animation,
					scale
				),
				CCDelayTime.action(0.2f),
				CCScaleTo.action(imageInfo.bangAnimDuration(), 0f),
				//end action call
				CCCallFuncN.action(this, "callback_animBang")
			)
		);
	}

	@Override
	public void callback_animBang(Object sender) {
		// CCCallFuncN passes the node running the action, which is the bang sprite.
		CCSprite bangSprite = (CCSprite) sender;

		bangSprite.removeFromParentAndCleanup(true);
	}

	/* override */

	@Override
	protected void physAdd(World world, Shape shape, CGPoint pos) {
		BodyDef bodyDef = new BodyDef();
		// A static body is not moved by the simulation; it stays where it is placed.
		bodyDef.type = BodyDef.BodyType.StaticBody;
		bodyDef.position.set(Util.pixelToMeter(pos.x), Util.pixelToMeter(pos.y));
		synchronized (world) {
			physBody = world.createBody(bodyDef);
		}

		// 유저데이터를 설정
		physBody.setUserData(this);

		physSetFixture(shape);
	}

}
