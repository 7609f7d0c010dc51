/*
 * Decides for each link whether the WebView loads it, a video activity plays it or the system
 * opens it. It also forwards page start and finish, plus each successful outside launch, to a
 * WebPageListener.
 */
package com.weldano.tad.sdk.view.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldano.tad.sdk.IntroVideoActivity;

/**
 * Plays video links in {@link IntroVideoActivity}, keeps http(s) links in the WebView
 * and hands every other link to the system.
 */
public final class VideoUrlClient extends WebViewClient {
    private WebPageListener listener;

    public VideoUrlClient(WebPageListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        //동영상 링크
        boolean isVideo = false;
        if(!TextUtils.isEmpty(url)) {
            String mediaUrl = url;
            int queryIndex = url.indexOf("?");
            if(queryIndex > 0) {
                mediaUrl = url.substring(0, queryIndex);
            }

            if(mediaUrl.length() > 4) {
                String prefix = mediaUrl.substring(0, 4);
                String suffix = mediaUrl.substring(mediaUrl.length() - 4);
                if(prefix.equals("rtsp") || suffix.equalsIgnoreCase(".mp4") || suffix.equalsIgnoreCase(".avi") || suffix.equalsIgnoreCase(".3gp") || suffix.equalsIgnoreCase(".skm") || suffix.equalsIgnoreCase(".asf") || suffix.equalsIgnoreCase(".wmv")) {
                    isVideo = true;
                }
            }
        }

        boolean handled;
        if(isVideo) {
            Uri uri = Uri.parse(url);
            Context context = view.getContext();
            // Explicit intent that carries the URL as its data, which the activity can read with
            // getData.
            Intent intent = new Intent(null, uri, context, IntroVideoActivity.class);
            context.startActivity(intent);
            listener.onExternalOpen();

            handled = true;
        } else {
            boolean isWebUrl = false;
            if (!TextUtils.isEmpty(url)) {
                // The scheme is the text before the first colon. http and https return false, so
                // the WebView loads them itself. Example: "tel:123" gives scheme "tel" and goes to
                // openExternalUrl, and so does an empty URL.
                int schemeEnd = url.indexOf(":");
                if (schemeEnd > 0) {
                    String scheme = url.substring(0, schemeEnd);
                    if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
                        isWebUrl = true;
                    }
                }
            }

            handled = isWebUrl ? false : openExternalUrl(view, url);
        }

        return handled;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        listener.onPageStarted();
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        listener.onPageFinished();
    }

    /**
     * Always returns true, so the WebView never loads the link itself, even when no activity can
     * open it. onExternalOpen fires only after startActivity succeeds. NEW_TASK lets the start
     * work from a context that is not an activity.
     */
    private boolean openExternalUrl(WebView view, String url)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Context context = view.getContext();
            context.startActivity(intent);
            listener.onExternalOpen();
        }
        catch(Exception e)
        {
            // links no activity can open are ignored
        }
        return true;
    }
}
