// Stand-in for the ad SDK's LandingBannerFrame: the banner view with a landing-type icon on top.
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weldano.tad.sdk.AdBanner;

final class LandingBannerFrame extends FrameLayout implements RefreshableView {
    private View bannerView;

    LandingBannerFrame(Context context) { super(context); }

    void setBannerView(View view) {
        bannerView = view;
        addView(view, new LayoutParams(-1, -2, Gravity.CENTER));
    }

    void addLandingIcon(AdBanner.LandingType type) {
        if (type == null) return;
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(type == AdBanner.LandingType.Video ? android.R.drawable.ic_media_play
                : type == AdBanner.LandingType.Market ? android.R.drawable.stat_sys_download : android.R.drawable.ic_menu_view);
        icon.setTag(type);
        addView(icon, new LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
    }

    public void refreshTimer() {
        if (bannerView instanceof RefreshableView) ((RefreshableView) bannerView).refreshTimer();
    }
}
