// Stand-in for the ad SDK's PolicyInfo.
package com.weldano.tad.sdk.policy;

public interface PolicyInfo {
    String getUrl();
    void setUrl(String url);
    String getVersion();
    void setVersion(String version);
    PolicyVersionState getVersionState();
    void setVersionState(PolicyVersionState state);
}
