// Stand-in for the ad SDK's DialogType.
package com.weldano.tad.sdk.view.dialog;

enum DialogType { Alert, TermsAggreement }
