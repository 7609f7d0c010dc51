// Stand-in for the MoPub banner view: an empty view that keeps its ad unit and the loads asked for.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
	public String adUnitId;
	public int loads;
	public boolean destroyed;

	public MoPubView(Context c) {
		super(c);
	}

	public MoPubView(Context c, AttributeSet a) {
		super(c, a);
	}

	public void setAdUnitId(String id) {
		adUnitId = id;
	}

	public void loadAd() {
		loads++;
	}

	public void destroy() {
		destroyed = true;
	}
}
