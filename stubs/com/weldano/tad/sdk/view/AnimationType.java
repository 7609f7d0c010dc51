// Stand-in for the ad SDK's AnimationType.
package com.weldano.tad.sdk.view;

public enum AnimationType {
    SlideInFromLeftToRight, SlideInFromRightToLeft, SlideInFromTopToBottom, SlideInFromBottomToTop,
    RotateClockwise180OnLeftYAndFadeOut, RotateClockwise180OnCenterX, RotateClockwise180OnCenterY,
    RotateClockwise180OnBottomX, RotateClockwise180OnRightYAndFadeOut, FadeIn, SlideInFromBottomToTopForPopup,
    SlideInFromRightToLeftOverlay, SlideInFromTopToBottomOverlay, SlideInFromBottomToTopOverlay, FadeInForFullPageBanner
}
