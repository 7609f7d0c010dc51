// Stand-in for the ad SDK's WebPageListener.
package com.weldano.tad.sdk.view.webview;

public interface WebPageListener {
    void onExternalOpen();
    void onPageStarted();
    void onPageFinished();
}
