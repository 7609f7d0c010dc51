// Stand-in for the ad SDK's TextBannerView.
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.widget.TextView;

import com.weldano.tad.sdk.TextAdBanner;
import com.weldano.tad.sdk.resource.AdImageResource;

final class TextBannerView extends TextView implements RefreshableView {
    private final AdImageResource resource;
    private final Message reporter;
    private TextAdBanner banner;

    TextBannerView(Context context, AdImageResource resource, Message reporter, boolean small) {
        super(context);
        this.resource = resource;
        this.reporter = reporter;
        setTextSize(small ? 14F : 18F);
    }

    void loadImages(TextAdBanner banner) {
        this.banner = banner;
        setText(banner.getText());
        if (resource != null && resource.size() > 0)
            setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), resource.get(0)), null, null, null);
    }

    public void refreshTimer() {
        if (banner != null) RollingBannerView.report(this, reporter, banner.getDisplayTime());
    }
}
