/*
 * Wraps one cocos2d sprite anchored at its top-left corner and exposes its position, size and
 * centre, so subclasses can place and measure it on a layer.
 */
package com.brinoTro.google.curlingCutiesLite.game.unit;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

public class Basis {
	protected final CCSprite sprite;

	public Basis(String imgName) {
		this.sprite = CCSprite.sprite(imgName);
		// With anchor (0, 1), the position is the top-left corner. That is why getCenterY
		// subtracts half the height: y 500 with height 100 gives 450.
		this.sprite.setAnchorPoint(0, 1);
	}

	public void add(CCLayer parent, CGPoint pos) {
		add(parent, pos, 0);
	}

	public void add(CCLayer parent, CGPoint pos, int zOrder) {
		setPosition(pos);
		parent.addChild(sprite, zOrder);
	}

	public float getX() {
		return sprite.getPosition().x;
	}

	public float getY() {
		return sprite.getPosition().y;
	}

	public float getCenterX() {
		// A sprite at x 100 with width 60 gives a centre of 130.
		return getX() + sprite.getContentSize().getWidth()/2;
	}

	public float getCenterY() {
		return getY() - sprite.getContentSize().getHeight()/2;
	}

	public float getWidth() {
		return sprite.getContentSize().getWidth();
	}

	public float getHeight() {
		return sprite.getContentSize().getHeight();
	}

	public void setPosition(float x, float y) {
		sprite.setPosition(x, y);
	}

	public void setPosition(CGPoint pos) {
		sprite.setPosition(pos);
	}

	public void setRotation(float degree) {
		sprite.setRotation(degree);
	}

	public void addChild(CCNode node) {
		sprite.addChild(node);
	}
}
