/*
 * Constants for Market in-app billing: enums for response codes and purchase states looked up by
 * ordinal, the bind action and package, the broadcast actions, this app's forwarded actions, and
 * the Bundle and extra keys.
 */
package com.meldator.market.billing;

/**
 * Codes and keys of the Market in-app billing protocol (API version 1).
 */
public class Consts
{
	/** Ordinals are the Market's response codes. */
	public enum ResponseCode
	{
		/**
		 * The order carries meaning: valueOf(int) indexes values(), so RESULT_OK must stay at
		 * ordinal 0 and the rest keep their places.
		 */
		RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR;

		public static ResponseCode valueOf(int index)
		{
			ResponseCode[] values = values();
			// Any out-of-range index, such as the -1 used for a missing extra, becomes
			// RESULT_ERROR.
			return index < 0 || index >= values.length ? RESULT_ERROR : values[index];
		}
	}

	/** Ordinals are the Market's purchase states. */
	public enum PurchaseState
	{
		PURCHASED, CANCELED, REFUNDED;

		public static PurchaseState valueOf(int index)
		{
			PurchaseState[] values = values();
			// Unknown states fall back to CANCELED, so an unexpected value never counts as
			// PURCHASED.
			return index < 0 || index >= values.length ? CANCELED : values[index];
		}
	}

	public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
	public static final String MARKET_PACKAGE = "com.android.vending";

	// broadcasts from the Market
	public static final String ACTION_NOTIFY = "com.android.vending.billing.IN_APP_NOTIFY";
	/**
	 * Its request_id and response_code extras are read by BillingReceiver.
	 */
	public static final String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";
	public static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";

	// intents BillingReceiver forwards to BillingService
	public static final String ACTION_GET_PURCHASE_INFORMATION = "com.meldator.market.billing.GET_PURCHASE_INFORMATION";
	/**
	 * Both start BillingService, which picks the request kind by comparing the action with
	 * ACTION_CONFIRM_NOTIFICATION.
	 */
	public static final String ACTION_CONFIRM_NOTIFICATION = "com.meldator.market.billing.CONFIRM_NOTIFICATION";

	// request keys
	public static final String BILLING_REQUEST = "BILLING_REQUEST";
	public static final String API_VERSION = "API_VERSION";
	public static final String PACKAGE_NAME = "PACKAGE_NAME";
	public static final String ITEM_ID = "ITEM_ID";
	public static final String DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
	public static final String NOTIFY_IDS = "NOTIFY_IDS";
	public static final String NONCE = "NONCE";

	// response keys
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String PURCHASE_INTENT = "PURCHASE_INTENT";
	public static final String REQUEST_ID = "REQUEST_ID";

	// broadcast extras
	public static final String NOTIFICATION_ID = "notification_id";
	public static final String INAPP_SIGNED_DATA = "inapp_signed_data";
	/**
	 * Broadcast extra names are lowercase, unlike the Bundle keys above.
	 */
	public static final String INAPP_REQUEST_ID = "request_id";
	public static final String INAPP_RESPONSE_CODE = "response_code";
}
