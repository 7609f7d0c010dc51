/*
 * Item is an eatable unit tagged with an ItemType. It places a static Box2D body at a pixel point
 * converted to meters and attaches the shape with the default fixture settings.
 */
package com.brinoTro.google.curlingCutiesLite.game.unit;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.brinoTro.google.curlingCutiesLite.data.ImageInfo;
import com.brinoTro.google.curlingCutiesLite.type.ItemType;
import com.brinoTro.google.curlingCutiesLite.util.Util;

import org.cocos2d.types.CGPoint;

public class Item extends Eatable {
	private ItemType itemType;


	public Item(ImageInfo imageInfo, ItemType itemType) {
		super(imageInfo);

		this.itemType = itemType;
	}

	@Override
	public ItemType getType() {
		return itemType;
	}

	public String getItemImage() {
		return imageInfo.getMainImage();
	}


	@Override
	protected void physAdd(World world, Shape shape, CGPoint point) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		bodyDef.position.set(Util.pixelToMeter(point.x),
				Util.pixelToMeter(point.y));

		// Creating the body while holding the world's lock keeps it in step with other code that
		// locks the same world.
		synchronized (world) {
			physBody = world.createBody(bodyDef);
		}
		// The user data lets code that holds the body reach this Item.
		physBody.setUserData(this);

		physSetFixture(shape);
	}
}
