// Stand-in for the Chartboost interstitial service: keeps its settings and counts interstitials asked for.
package com.chartboost.sdk;

import android.content.Context;

public class ChartBoost {
	private static final ChartBoost INSTANCE = new ChartBoost();

	public String appId, appSignature;
	public boolean installed;
	public int interstitials;

	public static ChartBoost getSharedChartBoost(Context ctx) {
		return INSTANCE;
	}

	public void setAppId(String id) {
		appId = id;
	}

	public void setAppSignature(String sig) {
		appSignature = sig;
	}

	public void install() {
		installed = true;
	}

	public void showInterstitial() {
		interstitials++;
	}
}
