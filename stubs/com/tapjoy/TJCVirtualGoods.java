// Stand-in for Tapjoy's virtual goods store listener holder.
package com.tapjoy;

public class TJCVirtualGoods {
	public static interface TapjoyDownloadListener {
		void onDownLoad(VGStoreItem downloadItem);
	}
}
