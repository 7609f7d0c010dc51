// Stand-in for the ad SDK's PolicyInfoImpl.
package com.weldano.tad.sdk.policy;

public class PolicyInfoImpl implements PolicyInfo {
    private String url;
    private String version;
    private PolicyVersionState versionState;

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public String getVersion() { return version; }

    public void setVersion(String version) { this.version = version; }

    public PolicyVersionState getVersionState() { return versionState; }

    public void setVersionState(PolicyVersionState state) { versionState = state; }
}
