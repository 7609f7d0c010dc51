/*
 * Routes the Market's three billing broadcasts. A response code goes to BillingService's static
 * lookup, and signed purchase data is parsed there. A notify broadcast starts BillingService to
 * fetch the purchase information for that one notification id.
 */
package com.meldator.market.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the Market's broadcasts; a purchase notification is fetched through BillingService.
 */
public class BillingReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (Consts.ACTION_RESPONSE_CODE.equals(action))
		{
			// A missing response code reads as -1, which ResponseCode.valueOf turns into
			// RESULT_ERROR.
			BillingService.checkResponseCode(intent.getLongExtra(Consts.INAPP_REQUEST_ID, -1),
					Consts.ResponseCode.valueOf(intent.getIntExtra(Consts.INAPP_RESPONSE_CODE, -1)));
		}
		else if (Consts.ACTION_PURCHASE_STATE_CHANGED.equals(action))
		{
			BillingService.purchaseStateChanged(context, intent.getStringExtra(Consts.INAPP_SIGNED_DATA));
		}
		else if (Consts.ACTION_NOTIFY.equals(action))
		{
			context.startService(new Intent(Consts.ACTION_GET_PURCHASE_INFORMATION, null, context, BillingService.class)
					.putExtra(Consts.NOTIFY_IDS, new String[] { intent.getStringExtra(Consts.NOTIFICATION_ID) }));
		}
	}
}
