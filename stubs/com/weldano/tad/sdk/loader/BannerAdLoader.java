// Stand-in for the ad SDK's BannerAdLoader: reads the banner's resources from local file/content URIs.
package com.weldano.tad.sdk.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.weldano.tad.sdk.AdBanner;
import com.weldano.tad.sdk.AdSlot;
import com.weldano.tad.sdk.resource.AdImageResource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class BannerAdLoader {
    public static AdImageResource loadResource(Context context, AdSlot adSlot, AdBanner banner) throws IOException {
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        for (String uri : banner.getResourceUris()) {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
            if (in == null) throw new IOException("cannot open " + uri);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) throw new IOException("not an image: " + uri);
                bitmaps.add(bitmap);
            } finally {
                in.close();
            }
        }
        return new AdImageResource(bitmaps);
    }
}
