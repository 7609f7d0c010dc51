// Stand-in for the ad SDK's PolicyVersionState.
package com.weldano.tad.sdk.policy;

public enum PolicyVersionState { NoRecentVersion, RecentVersion, WithdrawerThroughCSCenter }
