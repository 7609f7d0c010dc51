// Stand-in for the ad SDK's HouseBannerView: the network's own fallback banner, drawn in code.
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Message;
import android.widget.ImageView;

import java.io.IOException;

final class HouseBannerView extends ImageView {
    private final Message message;
    private final int displayTime;

    HouseBannerView(Context context, Message message) { this(context, message, 0); }

    HouseBannerView(Context context, Message message, int displayTime) {
        super(context);
        this.message = message;
        this.displayTime = displayTime;
    }

    /** Draws the banner image; with a display time, the message is sent once it is over. */
    void loadBitmapImage() throws IOException, InterruptedException {
        Bitmap bitmap = Bitmap.createBitmap(320, 50, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(24F);
        canvas.drawText("T ad", 12F, 34F, paint);
        setImageBitmap(bitmap);
        RollingBannerView.report(this, message, displayTime);
    }
}
