// Stand-in for the ad SDK's RefreshableView.
package com.weldano.tad.sdk.view;

interface RefreshableView {
    void refreshTimer();
}
