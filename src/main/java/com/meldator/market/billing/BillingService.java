/*
 * Holds one connection to the Market billing service and sends Bundle requests over it. runRequest
 * either sends at once or binds and queues the request until onServiceConnected drains the queue.
 * An accepted request waits in the static sSentRequests map until BillingReceiver passes on the
 * matching RESPONSE_CODE broadcast. When started by intent, the service sends
 * GET_PURCHASE_INFORMATION, or CONFIRM_NOTIFICATIONS for the ids that purchaseStateChanged
 * collected. setContext must come before any request is built, because the request constructor and
 * bind read mContext.
 */
package com.meldator.market.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Sends requests to the Market billing service, binding to it first when needed. Also the service
 * that BillingReceiver starts to fetch and confirm purchase notifications.
 */
public class BillingService extends Service implements ServiceConnection
{
	private static final String TAG = "BillingService";

	/** Requests the Market accepted, by request id, until their RESPONSE_CODE broadcast arrives. */
	private static final HashMap<Long, BillingRequest> sSentRequests = new HashMap<Long, BillingRequest>();

	/**
	 * Requests waiting for the bind to complete, sent in order by onServiceConnected.
	 */
	private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();
	private IMarketBillingService mService;
	private Context mContext;
	/**
	 * True from a successful bindService until unbind, which keeps runRequest from binding twice
	 * while a connection is pending.
	 */
	private boolean mBound;

	class BillingRequest
	{
		final Bundle mRequest = new Bundle();

		BillingRequest(String method)
		{
			mRequest.putString(Consts.BILLING_REQUEST, method);
			mRequest.putInt(Consts.API_VERSION, 1);
			mRequest.putString(Consts.PACKAGE_NAME, mContext.getPackageName());
		}

		/** Sends now, or binds and sends once connected; false if the Market cannot be reached. */
		boolean runRequest()
		{
			if (mService != null)
			{
				return send();
			}
			// While a bind is outstanding, the request just joins the queue.
			if (!mBound && !bind())
			{
				return false;
			}
			mPendingRequests.add(this);
			return true;
		}

		boolean send()
		{
			try
			{
				Bundle response = mService.sendBillingRequest(mRequest);
				Consts.ResponseCode code = Consts.ResponseCode.valueOf(response.getInt(Consts.RESPONSE_CODE, -1));
				PendingIntent purchaseIntent = response.getParcelable(Consts.PURCHASE_INTENT);
				if (purchaseIntent != null)
				{
					ResponseHandler.buyPageIntentResponse(purchaseIntent, new Intent());
				}
				// An accepted request waits for the asynchronous RESPONSE_CODE broadcast; a
				// failure code, or OK without a request id, reaches the request now.
				if (code == Consts.ResponseCode.RESULT_OK && response.containsKey(Consts.REQUEST_ID))
				{
					sSentRequests.put(response.getLong(Consts.REQUEST_ID), this);
				}
				else
				{
					responseCodeReceived(code);
				}
				// True means the call reached the Market, whatever code came back.
				return true;
			}
			catch (RemoteException e)
			{
				Log.w(TAG, "Market billing service gone", e);
				// With mBound still true, later requests queue until the system reconnects.
				mService = null;
				return false;
			}
		}

		/**
		 * The base request ignores the code; the subclasses report it to ResponseHandler.
		 */
		void responseCodeReceived(Consts.ResponseCode responseCode)
		{
		}
	}

	class CheckBillingSupported extends BillingRequest
	{
		CheckBillingSupported()
		{
			super("CHECK_BILLING_SUPPORTED");
		}

		@Override
		void responseCodeReceived(Consts.ResponseCode responseCode)
		{
			ResponseHandler.checkBillingSupportedResponse(responseCode == Consts.ResponseCode.RESULT_OK);
		}
	}

	public class RequestPurchase extends BillingRequest
	{
		public final String mProductId;
		public final String mDeveloperPayload;

		RequestPurchase(String productId, String developerPayload)
		{
			super("REQUEST_PURCHASE");
			mProductId = productId;
			mDeveloperPayload = developerPayload;
			mRequest.putString(Consts.ITEM_ID, productId);
			if (developerPayload != null)
			{
				mRequest.putString(Consts.DEVELOPER_PAYLOAD, developerPayload);
			}
		}

		@Override
		void responseCodeReceived(Consts.ResponseCode responseCode)
		{
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	public class RestoreTransactions extends BillingRequest
	{
		RestoreTransactions()
		{
			super("RESTORE_TRANSACTIONS");
			mRequest.putLong(Consts.NONCE, new SecureRandom().nextLong());
		}

		@Override
		void responseCodeReceived(Consts.ResponseCode responseCode)
		{
			ResponseHandler.responseCodeReceived(this, responseCode);
		}
	}

	public void setContext(Context context)
	{
		mContext = context;
	}

	public boolean checkBillingSupported()
	{
		return new CheckBillingSupported().runRequest();
	}

	public boolean requestPurchase(String productId, String developerPayload)
	{
		return new RequestPurchase(productId, developerPayload).runRequest();
	}

	public boolean restoreTransactions()
	{
		return new RestoreTransactions().runRequest();
	}

	private boolean bind()
	{
		try
		{
			// bindService returning false, or throwing SecurityException, leaves mBound false, so
			// runRequest reports failure.
			mBound = mContext.bindService(new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage(Consts.MARKET_PACKAGE),
					this, Context.BIND_AUTO_CREATE);
		}
		catch (SecurityException e)
		{
			Log.e(TAG, "cannot bind to the Market billing service", e);
		}
		return mBound;
	}

	public void unbind()
	{
		if (mBound)
		{
			mContext.unbindService(this);
			mBound = false;
			mService = null;
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		mService = IMarketBillingService.Stub.asInterface(service);
		// asInterface gives null only for a null binder; the queued requests are then dropped and
		// the bind undone.
		if (mService == null)
		{
			Log.w(TAG, "no Market billing service");
			mPendingRequests.clear();
			unbind();
			return;
		}
		while (!mPendingRequests.isEmpty())
		{
			mPendingRequests.poll().send();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		mService = null;
	}

	/** A RESPONSE_CODE broadcast: hands the code to the request it answers. */
	static void checkResponseCode(long requestId, Consts.ResponseCode responseCode)
	{
		// Removing the entry means each request id is answered once; an unknown id is ignored.
		BillingRequest request = sSentRequests.remove(requestId);
		if (request != null)
		{
			request.responseCodeReceived(responseCode);
		}
	}

	/** A PURCHASE_STATE_CHANGED broadcast: stores and reports each order, then confirms its notification. */
	static void purchaseStateChanged(Context context, String signedData)
	{
		ArrayList<String> notifyIds = new ArrayList<String>();
		try
		{
			// With no orders array, nothing is reported or confirmed; a parse error stops at the
			// failing order but still confirms the ids collected before it.
			JSONArray orders = new JSONObject(signedData).optJSONArray("orders");
			for (int i = 0; orders != null && i < orders.length(); i++)
			{
				JSONObject order = orders.getJSONObject(i);
				if (order.has("notificationId"))
				{
					notifyIds.add(order.getString("notificationId"));
				}
				ResponseHandler.purchaseResponse(context, Consts.PurchaseState.valueOf(order.getInt("purchaseState")),
						order.getString("productId"), order.getString("orderId"), order.getLong("purchaseTime"),
						order.optString("developerPayload", null));
			}
		}
		catch (JSONException e)
		{
			Log.e(TAG, "bad purchase data", e);
		}
		if (!notifyIds.isEmpty())
		{
			context.startService(new Intent(Consts.ACTION_CONFIRM_NOTIFICATION, null, context, BillingService.class)
					.putExtra(Consts.NOTIFY_IDS, notifyIds.toArray(new String[0])));
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		setContext(this);
		// Any action other than confirm is handled as a request for purchase information.
		boolean confirm = Consts.ACTION_CONFIRM_NOTIFICATION.equals(intent.getAction());
		BillingRequest request = new BillingRequest(confirm ? "CONFIRM_NOTIFICATIONS" : "GET_PURCHASE_INFORMATION");
		request.mRequest.putStringArray(Consts.NOTIFY_IDS, intent.getStringArrayExtra(Consts.NOTIFY_IDS));
		if (!confirm)
		{
			request.mRequest.putLong(Consts.NONCE, new SecureRandom().nextLong());
		}
		request.runRequest();
		// The system will not recreate the service after killing it, so onStartCommand never sees
		// a restart.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
