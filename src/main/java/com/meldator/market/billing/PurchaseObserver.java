/*
 * Base class for the listener that receives billing answers. Subclasses implement the four
 * callbacks, and ResponseHandler posts each of them onto mHandler, so the Handler's looper decides
 * which thread runs them. The activity passed in is used only by startBuyPageActivity, which
 * launches the checkout intent sender and only logs a failure to send.
 */
package com.meldator.market.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.util.Log;

/**
 * Receives the Market's answers; ResponseHandler delivers every callback on the given Handler.
 */
public abstract class PurchaseObserver
{
	private final Activity mActivity;
	/**
	 * Package-visible so that ResponseHandler can queue callbacks on it without going through the
	 * subclass.
	 */
	final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler)
	{
		mActivity = activity;
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity,
			long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode);

	/** Opens the Market's checkout screen over the activity. */
	void startBuyPageActivity(PendingIntent pendingIntent, Intent intent)
	{
		try
		{
			mActivity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
		}
		catch (IntentSender.SendIntentException e)
		{
			Log.e("PurchaseObserver", "cannot start the buy page", e);
		}
	}
}
