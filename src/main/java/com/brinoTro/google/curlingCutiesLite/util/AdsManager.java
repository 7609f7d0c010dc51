/*
 * Lazily created singleton that keeps a list of ad views and switches all of their visibility
 * together; purge drops the instance, so the next getInstance builds a fresh, empty one.
 */
package com.brinoTro.google.curlingCutiesLite.util;

import android.view.View;

import java.util.ArrayList;

/** Shows and hides the banner views registered with it. Call on the UI thread. */
public class AdsManager {
	private static AdsManager instance;

	private final ArrayList<View> adViews = new ArrayList<View>();

	public static synchronized AdsManager getInstance() {
		if (instance == null) instance = new AdsManager();
		return instance;
	}

	public void addAdsView(View adView, int value, String adUnitId) {
		adViews.add(adView);
	}

	public void startAd() {
		for (View v : adViews) v.setVisibility(View.VISIBLE);
	}

	public void stopAd() {
		// GONE frees the views' layout space as well as hiding them.
		for (View v : adViews) v.setVisibility(View.GONE);
	}

	public void onDestroy() {
		adViews.clear();
	}

	public static synchronized void purge() {
		instance = null;
	}
}
