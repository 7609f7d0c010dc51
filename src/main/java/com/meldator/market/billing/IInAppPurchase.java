package com.meldator.market.billing;

/**
 * Contract for store purchases: ownership checks and purchase requests by product id.
 */
public interface IInAppPurchase {
	/** returns true if a purchase of the item with the given productId was ever made */
	public abstract boolean isPurchased(String productId);
	/** requests a purchase of the specified item */
	public abstract void requestPurchase(String productId, String developerPayload);
}
