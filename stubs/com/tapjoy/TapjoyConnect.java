// Stand-in for the Tapjoy offers store: answers unpaid (0 points, no goods); only tests set points or goods.
package com.tapjoy;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class TapjoyConnect {
	/** Set by test code only. */
	public static int points;
	/** Filled by test code only. */
	public static final List<VGStoreItem> GOODS = new ArrayList<VGStoreItem>();

	public static String appID;
	public static int offersShown, virtualGoodsShown;
	public static final List<String> ACTIONS = new ArrayList<String>();

	private static final TapjoyConnect INSTANCE = new TapjoyConnect();

	public static void requestTapjoyConnect(Context context, String id, String secretKey) {
		appID = id;
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return INSTANCE;
	}

	public void checkForVirtualGoods(TJCVirtualGoods.TapjoyDownloadListener listener) {
		for (VGStoreItem item : getPurchasedItems())
			listener.onDownLoad(item);
	}

	public void showVirtualGoods(TJCVirtualGoods.TapjoyDownloadListener listener) {
		virtualGoodsShown++;
	}

	public ArrayList<VGStoreItem> getPurchasedItems() {
		return new ArrayList<VGStoreItem>(GOODS);
	}

	public void actionComplete(String actionID) {
		ACTIONS.add(actionID);
	}

	public void showOffers() {
		offersShown++;
	}

	public void getTapPoints(TapjoyNotifier notifier) {
		notifier.getUpdatePoints("points", points);
	}
}
