/*
 * Tracks in-app purchases and keeps an in-memory set of owned product ids, which isPurchased
 * answers from. Construction wires up a billing service, a purchase database and an observer, then
 * asks whether billing is supported. A supported reply triggers a one-time restore of past
 * transactions, remembered by a private preference flag. onStart re-registers the observer and
 * reloads owned items on a background thread, onStop unregisters it, and onDestroy closes the
 * database and unbinds the service. Completed purchases add the id to the set and notify the
 * registered handlers.
 */
package com.meldator.market.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.openfeint.api.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MarketPurchaseManager implements IInAppPurchase
{
	private static final String TAG_LOG = "MarketPurchaseManager";
	
	public static final String CATALOG_TEST_INAPP = "curlingcutieslite.unlockall";

	private static final String DB_INITIALIZED = "db_initialized";
	
	public static final int LIMIT_MAIN_STAGE = 0;
	public static final int LIMIT_SUB_STAGE = 6;

	private Activity mActivity;
	private Handler mHandler;
	private MarketPurchaseObserver mMarketPurchaseObserver;
	private BillingService mBillingService;
	private PurchaseDatabase mPurchaseDatabase;

	/**
	 * Filled both by the database load on start and by purchase notifications. isPurchased reads
	 * only this set, so it reports false until the background load has been merged.
	 */
	private Set<String> mOwnedItems = new HashSet<String>();
	
	/**
	 * Handlers waiting for a completed purchase. Each gets one empty message with what 0, after
	 * which the list is cleared.
	 */
	private ArrayList<Handler> purchaseHandlerList = new ArrayList<Handler>();

	// singleton
	private static MarketPurchaseManager singleton;

	public void addPurchaseHandler(Handler handler) {
		purchaseHandlerList.add(handler);
	}
	
	private MarketPurchaseManager(Activity activity)
	{
		mActivity = activity;
		// Created on the constructing thread, so runnables posted to it, such as the owned-item
		// merge and the dialog, run on that thread's looper.
		mHandler = new Handler();
		mMarketPurchaseObserver = new MarketPurchaseObserver(activity, mHandler);
		
		mBillingService = new BillingService();
		mBillingService.setContext(activity);
		mPurchaseDatabase = new PurchaseDatabase(activity);

		// Check if billing is supported
		ResponseHandler.register(mMarketPurchaseObserver);
		mBillingService.checkBillingSupported();
	}
	
	/**
	 * Each call replaces the singleton with a new instance, so getInstance returns null before the
	 * first make or after purge.
	 */
	public static MarketPurchaseManager make(Activity activity)
	{
		singleton = new MarketPurchaseManager(activity);
		return singleton;
	}

	public static MarketPurchaseManager getInstance()
	{
		return singleton;
	}

	public static void purge()
	{
		singleton = null;
	}
	
	private void removeHandler() {
		purchaseHandlerList.clear();
	}
	
	public void onStart() {
		Log.d(TAG_LOG, "onStart()");
		// Registering again here pairs with the unregister in onStop, so the observer receives
		// responses only between onStart and onStop.
		ResponseHandler.register(mMarketPurchaseObserver);
		initializeOwnedItems();
	}

	public void onStop() {
		Log.d(TAG_LOG, "onStop()");
		ResponseHandler.unregister(mMarketPurchaseObserver);
	}

	public void onDestroy() {
		Log.d(TAG_LOG, "onDestroy()");
		mPurchaseDatabase.close();
		mBillingService.unbind();
	}

	/**
	 * Restore runs only until a successful restore response sets the flag. A failure leaves it
	 * false, so the next supported-billing reply tries again.
	 */
	private void restoreDatabase()
	{
		SharedPreferences prefs = mActivity.getPreferences(Context.MODE_PRIVATE);
		boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
		if (!initialized)
		{
			mBillingService.restoreTransactions();
		}
	}

	private void initializeOwnedItems()
	{
		// The database read happens off the calling thread; results reach mOwnedItems later
		// through mHandler.
		new Thread(new Runnable() {
			public void run()
			{
				doInitializeOwnedItems();
			}
		}).start();
	}
	
	/*
	 * Reads the purchased product ids from the database and adds them to the owned items.
	 */
	private void doInitializeOwnedItems()
	{
		Cursor cursor = mPurchaseDatabase.queryAllPurchasedItems();
		// A null cursor leaves the owned set unchanged.
		if (cursor == null)
		{
			return;
		}

		final Set<String> ownedItems = new HashSet<String>();
		try
		{
			int productIdCol = cursor.getColumnIndexOrThrow("_id");
			while (cursor.moveToNext())
			{
				String productId = cursor.getString(productIdCol);
				ownedItems.add(productId);
			}
		}
		finally
		{
			cursor.close();
		}
		
		// Merge the loaded items into mOwnedItems on the handler's thread.
		mHandler.post(new Runnable() {
			public void run()
			{
				mOwnedItems.addAll(ownedItems);
			}
		});
	}
	
	/**
	 * A {@link PurchaseObserver} is used to get callbacks when Android Market sends messages to this application.
	 */
	private class MarketPurchaseObserver extends PurchaseObserver
	{
		public MarketPurchaseObserver(Activity activity, Handler handler)
		{
			super(activity, handler);
		}
		
		@Override
		public void onBillingSupported(boolean supported)
		{
			if (supported)
			{
				restoreDatabase();
			}
		}

		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity,
				long purchaseTime, String developerPayload)
		{
			Log.i(TAG_LOG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);

			// Only PURCHASED adds an item; other states are only logged, and nothing here removes
			// an id from the set.
			if (purchaseState == Consts.PurchaseState.PURCHASED)
			{
				mOwnedItems.add(itemId);
				for(Handler handler:purchaseHandlerList) {
					handler.sendEmptyMessage(0);
					Log.d(TAG_LOG, "item is purchaseed: sent message");
				}
				// Clearing after notifying means a handler hears about one purchase only and must
				// be added again to hear about another.
				removeHandler();
			}
		}

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode)
		{
			Log.d(TAG_LOG, request.mProductId + ": " + responseCode);
			if (responseCode == Consts.ResponseCode.RESULT_OK)
			{
				Log.d(TAG_LOG, "purchase was successfully sent to server");

				request.mProductId.compareTo(CATALOG_TEST_INAPP);
				
			}
			else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED)
			{
				Log.d(TAG_LOG, "user canceled purchase");
			}
			else
			{
				Log.d(TAG_LOG, "purchase failed");
			}
		}

		@Override
		public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode)
		{
			if (responseCode == Consts.ResponseCode.RESULT_OK)
			{
				Log.d(TAG_LOG, "completed RestoreTransactions request");
				// Update the shared preferences so that we don't perform
				// a RestoreTransactions again.
				SharedPreferences prefs = mActivity.getPreferences(Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				// Setting this flag stops restoreDatabase from asking for another restore on later
				// launches.
				edit.putBoolean(DB_INITIALIZED, true);
				edit.commit();
			}
			else
			{
				Log.d(TAG_LOG, "RestoreTransactions error: " + responseCode);
			}
		}
	}		

	@Override
	public void requestPurchase(String productId, String developerPayload) {
		mBillingService.requestPurchase(productId, developerPayload);
	}

	@Override
	public boolean isPurchased(String productId)
	{
		Log.d(TAG_LOG, "isPurchased() : productId = " + productId + ", purchased = " + mOwnedItems.contains(productId));
		return mOwnedItems.contains(productId);
	}
	
	public void popupMessage() {
		// Posting to mHandler builds the dialog on the handler's thread, so callers on other
		// threads can request it.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(mActivity)
				.setCancelable(false)
				.setTitle(R.string.market_popup_title)
				.setMessage(R.string.market_popup_msg)
				.setPositiveButton(R.string.market_popup_yes, marketPopup_ClickListener)
				.setNegativeButton(R.string.market_popup_no, marketPopup_ClickListener).show();
			}
		});
	}
	
	/**
	 * Yes requests the unlock-all product with no developer payload through getInstance, so the
	 * singleton must still be set. No only dismisses the dialog.
	 */
	private DialogInterface.OnClickListener marketPopup_ClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			switch (whichButton) {
			case DialogInterface.BUTTON_POSITIVE:
				getInstance().requestPurchase(MarketPurchaseManager.CATALOG_TEST_INAPP, null);
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			}
		}
	};	
	
}
