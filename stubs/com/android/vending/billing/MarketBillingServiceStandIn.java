// Stands in for the Play Store app's in-app billing service (Market billing API v2); it answers unpaid.
package com.android.vending.billing;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class MarketBillingServiceStandIn extends IMarketBillingService.Stub
{
	private static final int RESULT_OK = 0, RESULT_USER_CANCELED = 1, RESULT_DEVELOPER_ERROR = 5;
	private static long sNextRequestId = 1;
	private final Context mContext;

	public MarketBillingServiceStandIn(Context context)
	{
		mContext = context;
	}

	/** Makes the stand-in what binding to the Play Store's billing service reaches (Robolectric host only). */
	public static void install(Application app)
	{
		try
		{
			Object shadow = Class.forName("org.robolectric.Shadows").getMethod("shadowOf", Application.class).invoke(null, app);
			shadow.getClass().getMethod("setComponentNameAndServiceForBindServiceForIntent", Intent.class, ComponentName.class, IBinder.class)
					.invoke(shadow, new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
							new ComponentName("com.android.vending", MarketBillingServiceStandIn.class.getName()),
							new MarketBillingServiceStandIn(app));
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("the stand-in is installed through Robolectric's shadows", e);
		}
	}

	/** Billing is supported; nobody can pay here, so a purchase is cancelled and a restore finds no orders. */
	@Override
	public Bundle sendBillingRequest(Bundle request)
	{
		Bundle response = new Bundle();
		String method = request.getString("BILLING_REQUEST");
		int code;
		if ("CHECK_BILLING_SUPPORTED".equals(method))
		{
			response.putInt("RESPONSE_CODE", RESULT_OK);
			return response;
		}
		else if ("REQUEST_PURCHASE".equals(method))
		{
			code = RESULT_USER_CANCELED;
		}
		else if ("RESTORE_TRANSACTIONS".equals(method))
		{
			code = RESULT_OK;
		}
		else
		{
			// it never notifies a purchase, so no notification can be fetched or confirmed
			response.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
			return response;
		}
		long requestId = sNextRequestId++;
		response.putInt("RESPONSE_CODE", RESULT_OK);
		response.putLong("REQUEST_ID", requestId);
		mContext.sendBroadcast(new Intent("com.android.vending.billing.RESPONSE_CODE").setPackage(request.getString("PACKAGE_NAME"))
				.putExtra("request_id", requestId).putExtra("response_code", code));
		return response;
	}
}
