// Stand-in for the ad SDK's PolicyVersions.
package com.weldano.tad;

import android.text.TextUtils;

final class PolicyVersions {
    static boolean isInitialVersion(String version) {
        return TextUtils.isEmpty(version) || "0".equals(version);
    }
}
