/*
 * A WebView for popups whose height follows screen orientation. initLayoutParamsPopupHeight checks
 * a portrait and a landscape height against the screen, and each getLayoutParams call applies the
 * one for the current orientation, again on every size change.
 */
package com.weldano.tad.sdk.view.webview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public final class PopupWebView extends WebView {
    /**
     * Default encoding for pages that declare none.
     */
    private static String encoding = "euc-kr";

    /**
     * Both stay 0 until initLayoutParamsPopupHeight runs. From then on -1 means match parent.
     */
    private int portraitHeight;
    private int landscapeHeight;

    public PopupWebView(Context context) {
        super(context);
        setPadding(0, 0, 0, 0);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName(encoding);
        webSettings.setSaveFormData(false);
    }

    @Override
    public final ViewGroup.LayoutParams getLayoutParams() {
        ViewGroup.LayoutParams params = super.getLayoutParams();
        if (params != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();

            // A square screen counts as landscape.
            final boolean portrait = dm.widthPixels < dm.heightPixels;

            // 가로, 세로 모드별로 웹 뷰 사이즈 지정
            if (portrait) {
                params.height = this.portraitHeight;
            } else {
                params.height = this.landscapeHeight;
            }
        }

        return params;
    }

    /**
     * Each height is kept only if it is positive and below the matching screen side minus the
     * content frame's top. Otherwise it stays -1. If the root view has no content frame, the top
     * is 0. Example: on a 1080x1920 screen with top 75, portrait 1200 < 1845 is kept, while
     * landscape 1100 ≥ 1005 becomes -1.
     */
    public final void initLayoutParamsPopupHeight(int portraitHeight, int landscapeHeight) {
        this.landscapeHeight = -1;
        this.portraitHeight = -1;
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int contentTop;
        if (this.getRootView().findViewById(android.R.id.content) != null) {
            contentTop = this.getRootView().findViewById(android.R.id.content).getTop();
        } else {
            contentTop = 0;
        }

        int shortSide;
        int longSide;
        if (dm.widthPixels > dm.heightPixels) {
            shortSide = dm.heightPixels;
            longSide = dm.widthPixels;
        } else {
            shortSide = dm.widthPixels;
            longSide = dm.heightPixels;
        }

        if (portraitHeight > 0 && portraitHeight < longSide - contentTop) {
            this.portraitHeight = portraitHeight;
        }

        if (landscapeHeight > 0 && landscapeHeight < shortSide - contentTop) {
            this.landscapeHeight = landscapeHeight;
        }

    }

    @Override
    protected final void onSizeChanged(int width, int height, int oldw, int oldh) {
        // Reassigning the params lets the overridden getLayoutParams pick the height for the new
        // orientation, for example after a rotation.
        setLayoutParams(getLayoutParams());
        super.onSizeChanged(width, height, oldw, oldh);
    }
}
