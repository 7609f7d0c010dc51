/*
 * Keeps one static observer slot and sends every billing answer through post. post reads the slot
 * under the class lock and queues the callback on that observer's Handler. register replaces any
 * earlier observer. unregister clears the slot only when it is passed the same instance, so a late
 * unregister from an old observer leaves a newer one registered. purchaseResponse writes to
 * PurchaseDatabase before it posts.
 */
package com.meldator.market.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.function.Consumer;

/**
 * Passes the Market's answers to the one registered observer, on the observer's Handler. With no
 * observer they are dropped, but a purchase-state change is still stored.
 */
public class ResponseHandler
{
	private static PurchaseObserver sObserver;

	public static synchronized void register(PurchaseObserver observer)
	{
		sObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer)
	{
		if (sObserver == observer)
		{
			sObserver = null;
		}
	}

	private static synchronized void post(final Consumer<PurchaseObserver> callback)
	{
		// The callback later runs on the observer read here, even if the slot changes before the
		// Handler gets to the task.
		final PurchaseObserver observer = sObserver;
		if (observer != null)
		{
			observer.mHandler.post(() -> callback.accept(observer));
		}
	}

	static void checkBillingSupportedResponse(boolean supported)
	{
		post(o -> o.onBillingSupported(supported));
	}

	static void buyPageIntentResponse(PendingIntent pendingIntent, Intent intent)
	{
		post(o -> o.startBuyPageActivity(pendingIntent, intent));
	}

	static void purchaseResponse(Context context, Consts.PurchaseState purchaseState, String productId,
			String orderId, long purchaseTime, String developerPayload)
	{
		PurchaseDatabase db = new PurchaseDatabase(context);
		// The count returned by updatePurchase is what the observer receives as quantity, and the
		// database is closed before the callback is queued.
		int quantity = db.updatePurchase(orderId, productId, purchaseState, purchaseTime, developerPayload);
		db.close();
		post(o -> o.onPurchaseStateChange(purchaseState, productId, quantity, purchaseTime, developerPayload));
	}

	static void responseCodeReceived(BillingService.RequestPurchase request, Consts.ResponseCode responseCode)
	{
		post(o -> o.onRequestPurchaseResponse(request, responseCode));
	}

	static void responseCodeReceived(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode)
	{
		post(o -> o.onRestoreTransactionsResponse(request, responseCode));
	}
}
