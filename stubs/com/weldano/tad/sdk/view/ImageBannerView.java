// Stand-in for the ad SDK's ImageBannerView.
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageView;

import com.weldano.tad.sdk.ImageAdBanner;
import com.weldano.tad.sdk.resource.AdImageResource;

final class ImageBannerView extends ImageView implements RefreshableView {
    private final AdImageResource resource;
    private final ImageAdBanner banner;
    private final Message reporter;
    private final boolean small;

    ImageBannerView(Context context, AdImageResource resource, ImageAdBanner banner, Message reporter, boolean small) {
        super(context);
        this.resource = resource;
        this.banner = banner;
        this.reporter = reporter;
        this.small = small;
    }

    /** The second bitmap is the compact one used inside a rolling set. */
    void setImageBitmaps(Bitmap first, Bitmap second) {
        Bitmap shown = small && second != null ? second : first;
        if (shown == null && resource != null && resource.size() > 0) shown = resource.get(0);
        setImageBitmap(shown);
    }

    public void refreshTimer() { RollingBannerView.report(this, reporter, banner.getDisplayTime()); }
}
