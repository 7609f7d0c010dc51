/*
 * Shows the page named by url_top in a WebView with JavaScript enabled and keeps link clicks
 * inside that view. The back key steps back through the page history before it leaves the
 * activity. Flurry sessions bracket onStart and onStop.
 */
package com.brinoTro.google.curlingCutiesLite.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.flurry.android.FlurryAgent;
import com.brinoTro.google.curlingCutiesLite.R;

public class WebActivity extends Activity {

	WebView mBannerView, mTopView,  mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
	
		mTopView = (WebView) findViewById(R.id.topWebView);
		mTopView.getSettings().setJavaScriptEnabled(true);	
		mTopView.setVerticalScrollbarOverlay(true);
		mTopView.loadUrl(getString(R.string.url_top));
		mTopView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true; 
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result;

		// Back returns to the previous page while history exists; otherwise, and for any other
		// key, the default handling runs, which for back closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mTopView != null && mTopView.canGoBack()) {
			mTopView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
