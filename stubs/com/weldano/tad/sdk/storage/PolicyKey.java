// Stand-in for the ad SDK's PolicyKey.
package com.weldano.tad.sdk.storage;

public enum PolicyKey { PrivacyPolicyVersion, PrivacyPolicyTermsDetailUrl, PrivacyPolicyApprovalDate, PrivacyPolicyLastPopupDateShowed }
