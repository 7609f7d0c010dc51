/*
 * Base for every game object that pairs a cocos2d sprite with one Box2D body. add converts the
 * touch y to pixels and places the sprite. It then builds a circle or box shape in meters from the
 * image's physics data, falling back to the full sprite size. Finally it asks the subclass's
 * physAdd to create the body at the shape's center. The physics offsets physX and physY link the
 * sprite position and the body center in both directions, through getCenterX/getCenterY and
 * updatePosition.
 */
package com.brinoTro.google.curlingCutiesLite.game.unit;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.brinoTro.google.curlingCutiesLite.data.ImageInfo;
import com.brinoTro.google.curlingCutiesLite.util.Util;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.types.CGPoint;

public abstract class Unit extends Basis
{
	protected CCAction startAction, endAction;
	protected ImageInfo imageInfo;
	protected Body physBody;
	
	protected static final float DEFAULT_FRICTION = 0.05f;
	protected static final float DEFAULT_ELASTICITY = 0.9f;
	
	public Unit(ImageInfo imgInfo)
	{
		super(imgInfo.getMainImage());
		imageInfo = imgInfo;
	}
	
	public void add(World world, CCLayer parent, CGPoint pos, int zValue)
	{
		// pos is changed in place, so the caller's point holds the converted y afterwards.
		pos.y = Util.touchYToPixel(pos.y);
		add(parent, pos, zValue);
		
		if (imageInfo.physExist() == false)
		{
			int width = (int) sprite.getContentSize().getWidth();
			int height = (int) sprite.getContentSize().getHeight();
			// Without physics data the whole sprite becomes the box; for example, a 64x40 sprite
			// passes 32, 20, 64 and 40 to physSet.
			imageInfo.physSet(width / 2, height / 2, width, height);
		}
		
		Shape shape;
		
		if (imageInfo.physIsCircle())
		{
			shape = new CircleShape();
			((CircleShape) shape).setRadius(Util.pixelToMeter(imageInfo.physRadius()));
		}
		else
		{
			shape = new PolygonShape();
			((PolygonShape) shape).setAsBox(Util.pixelToMeter(imageInfo.physWidth() / 2), Util.pixelToMeter(imageInfo.physHeight() / 2));
		}
		
		// The offset is added on x and subtracted on y, which is the inverse of updatePosition;
		// that method turns a body center back into a sprite position.
		physAdd(world, shape, CGPoint.ccp(pos.x + imageInfo.physX(), pos.y - imageInfo.physY()));
	}
	
	public abstract void add(World world, CCLayer parent, CGPoint pos);
	
	protected abstract void physAdd(World world, Shape shape, CGPoint pos);
	
	@Override
	public float getCenterX()
	{
		return getX() + imageInfo.physX();
	}
	
	@Override
	public float getCenterY()
	{
		return getY() - imageInfo.physY();
	}
	
	public void updatePosition(float x, float y)
	{
		setPosition(x - imageInfo.physX(), y + imageInfo.physY());
	}
	
	public void setStartAction(CCAction action)
	{
		startAction = action;
		
		if (action != null)
		{
			sprite.runAction(action);
		}
	}
	
	public void setEndAction(CCAction action)
	{
		endAction = action;
	}
	
	public Body physGetBody()
	{
		return physBody;
	}
	
	protected void physSetFixture(Shape shape, float density, float friction, float elasticity, boolean isSensor)
	{
		// Removes the first existing fixture, so calling this again swaps the fixture instead of
		// adding a second one.
		if (physBody.getFixtureList().size != 0)
		{
			physBody.destroyFixture((Fixture) physBody.getFixtureList().get(0));
		}
		
		FixtureDef def = new FixtureDef();
		def.shape = shape;
		def.density = density;
		def.friction = friction;
		def.restitution = elasticity;
		def.isSensor = isSensor;
		
		physBody.createFixture(def);
	}
	
	protected void physSetFixture(Shape shape)
	{
		// The short form makes a sensor fixture with no density, friction or restitution.
		physSetFixture(shape, 0.0f, 0.0f, 0.0f, true);
	}
}
