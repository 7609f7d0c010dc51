/*
 * Builds the platform view animations used to swap banners: for one AnimationType, the exit
 * builder makes the animation for the outgoing view and the enter builder the matching one for the
 * incoming view, and the two run together on the old and new views. Translate values use type 1,
 * RELATIVE_TO_SELF, so 1.0F means one full width or height of the animated view. Most cases last
 * 500 ms, while the popup case runs 1000 ms and the fade-out builder loads a platform resource
 * instead. Types a builder does not handle give null, so callers must check the result.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public final class AnimationFactory {

	private AnimationFactory() {
	}

	/**
	 * Returns an empty set with a 500 ms duration and fill-after on; a duration set on an
	 * AnimationSet is pushed down to the children added later, and the listener fires once the
	 * whole set ends.
	 */
	public static Animation createDefaultSet(android.view.animation.Animation.AnimationListener listener) {
		Animation animation = new AnimationSet(true);
		animation.setDuration(500L);
		animation.setAnimationListener(listener);
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		return animation;
	}
	
	public static Animation createExitAnimation(AnimationType animationType) {
		return createExitAnimation(animationType, null);
	}
	
	public static Animation createExitAnimation(AnimationType animationType, android.view.animation.Animation.AnimationListener listener) {
	    Animation animation = null;
		switch (animationType) {
			case SlideInFromLeftToRight:
				// Slides the outgoing view right by its own width (x from 0 to 1.0F); the next
				// case uses -1F to leave to the left, and the two after do the same on y, down for
				// 1.0F and up for -1F.
				animation = new TranslateAnimation(1, 0.0F, 1, 1.0F, 1, 0.0F, 1, 0.0F);
				animation.setDuration(500L);
				animation.setAnimationListener(listener);
				break;
			case SlideInFromRightToLeft:
				animation = new TranslateAnimation(1, 0.0F, 1, -1F, 1, 0.0F, 1, 0.0F);
				animation.setDuration(500L);
				animation.setAnimationListener(listener);
				break;
			case SlideInFromTopToBottom:
				animation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, 1.0F);
				animation.setDuration(500L);
				animation.setAnimationListener(listener);			
				break;
			case SlideInFromBottomToTop:
				animation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, -1F);
				animation.setDuration(500L);
				animation.setAnimationListener(listener);
				break;				
			case RotateClockwise180OnLeftYAndFadeOut:
				AnimationSet animationSet = new AnimationSet(true);
				// Scales x from 1 to -1 about the left edge (pivot x 0.0F, y centred), so the view
				// flips over its left side while the alpha child fades it to 0; the set's 500 ms
				// applies to both children.
				animationSet.addAnimation(new ScaleAnimation(1.0F, -1F, 1.0F, 1.0F, 1, 0.0F, 1, 0.5F));
				animationSet.addAnimation(new AlphaAnimation(1.0F, 0.0F));
				animationSet.setDuration(500L);
				animationSet.setAnimationListener(listener);				
				animation =  animationSet;
				break;
			case RotateClockwise180OnCenterX:
				// Squashes height from 1 to 0 about the centre, leaving a horizontal line; the
				// next case squashes width instead, and the bottom case pivots at y 1.0F so the
				// view collapses onto its bottom edge.
				animation = new ScaleAnimation(1.0F, 1.0F, 1.0F, 0.0F, 1, 0.5F, 1, 0.5F);
				animation.setDuration(500L);
				animation.setAnimationListener(listener);
				break;
			case RotateClockwise180OnCenterY:
				animation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 1.0F, 1, 0.5F, 1, 0.5F);
				animation.setDuration(500L);
				animation.setAnimationListener(listener);
				break;
			case RotateClockwise180OnBottomX:
				animation = new ScaleAnimation(1.0F, 1.0F, 1.0F, 0.0F, 1, 0.5F, 1, 1.0F);
				animation.setDuration(500L);
				animation.setAnimationListener(listener);				
				break;
			case RotateClockwise180OnRightYAndFadeOut:
				AnimationSet animationSet2 = new AnimationSet(true);
				// Same flip as the left-edge case, but pivoting at x 1.0F, the right edge.
				animationSet2.addAnimation(new ScaleAnimation(1.0F, -1F, 1.0F, 1.0F, 1, 1.0F, 1, 0.5F));
				animationSet2.addAnimation(new AlphaAnimation(1.0F, 0.0F));
				animationSet2.setDuration(500L);
				animationSet2.setAnimationListener(listener);				
				animation =  animationSet2;
				break;				
			case FadeIn:
				// The exit half of FadeIn fades out, alpha 1 to 0; the enter builder fades the new
				// view in.
				animation = new AlphaAnimation(1.0F, 0.0F);
				animation.setDuration(500L);
				animation.setAnimationListener(listener);			
				break;		
			case SlideInFromBottomToTopForPopup:
				AnimationSet set = new AnimationSet(true);
				// Each child gets 1000 ms and the set gets none, so this case takes twice as long
				// as the others while it fades out and moves down by the view's own height.
				Animation a = new AlphaAnimation(1.0F, 0.0F);
				a.setDuration(1000L);
				set.addAnimation(a);
				a = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, 1.0F);
				a.setDuration(1000L);
				set.addAnimation(a);
				set.setAnimationListener(listener);				
				animation = set;
				break;				
			case SlideInFromRightToLeftOverlay:
			case SlideInFromTopToBottomOverlay:
			case SlideInFromBottomToTopOverlay:
				// Overlay types have no exit animation: the previous view is left as it is and
				// null is returned, which also skips the fill settings below.
				animation = null;
				break;
			default:
				animation = null;
				break;
		}
		if (animation != null){
			// Fill-after keeps the last frame, so a view that slid out or faded stays off-screen
			// or invisible instead of snapping back when the animation ends.
			animation.setFillEnabled(true);
			animation.setFillAfter(true);
			animation.setFillBefore(false);
		}
		return animation;
	}

	public static Animation createEnterAnimation(AnimationType animationType) {
		return createEnterAnimation(animationType, null);
	}
	
	/**
	 * Each enter animation ends at the view's normal place, scale and alpha, so no fill is set;
	 * overlay types share the plain slides. Example: SlideInFromRightToLeft starts one width to
	 * the right (1.0F) and moves to 0 while fading in, matching the exit that takes the old view
	 * from 0 to -1F.
	 */
	public static Animation createEnterAnimation(AnimationType animationType, android.view.animation.Animation.AnimationListener listener) {
		Animation animation = null;
		switch (animationType) {
			case SlideInFromLeftToRight:
				AnimationSet set = new AnimationSet(true);
				set.addAnimation(new AlphaAnimation(0.0F, 1.0F));
				set.addAnimation(new TranslateAnimation(1, -1F, 1, 0.0F, 1, 0.0F, 1, 0.0F));
				set.setAnimationListener(listener);
				set.setDuration(500L);
				animation = set;
				break;
				
			case SlideInFromRightToLeft:
			case SlideInFromRightToLeftOverlay:
				set = new AnimationSet(true);
				set.addAnimation(new AlphaAnimation(0.0F, 1.0F));
				set.addAnimation(new TranslateAnimation(1, 1.0F, 1, 0.0F, 1, 0.0F, 1, 0.0F));
				set.setDuration(500L);
				set.setAnimationListener(listener);
				animation = set;
				break;
			case SlideInFromTopToBottom:
			case SlideInFromTopToBottomOverlay:
				set = new AnimationSet(true);
				set.addAnimation(new AlphaAnimation(0.0F, 1.0F));
				set.addAnimation(new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, -1F, 1, 0.0F));
				set.setDuration(500L);
				set.setAnimationListener(listener);
				animation = set;
				break;		
			case SlideInFromBottomToTop:
			case SlideInFromBottomToTopOverlay:
				set = new AnimationSet(true);
				set.addAnimation(new AlphaAnimation(0.0F, 1.0F));
				set.addAnimation(new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 1.0F, 1, 0.0F));
				set.setDuration(500L);
				set.setAnimationListener(listener);
				animation = set;
				break;
			case RotateClockwise180OnCenterX:
				animation = new ScaleAnimation(1.0F, 1.0F, 0.0F, 1.0F, 1, 0.5F, 1, 0.5F);
				// The 500 ms start offset lets the matching 500 ms exit finish first, so the new
				// view grows back from zero height only after the old one has collapsed; its
				// listener ends at about 1000 ms.
				animation.setStartOffset(500L);
				animation.setDuration(500L);
				animation.setAnimationListener(listener);
				break;
			case RotateClockwise180OnCenterY:
				animation = new ScaleAnimation(0.0F, 1.0F, 1.0F, 1.0F, 1, 0.5F, 1, 0.5F);
				animation.setStartOffset(500L);
				animation.setDuration(500L);
				animation.setAnimationListener(listener);
				break;
			case RotateClockwise180OnLeftYAndFadeOut:
				// Scales x from -1 back to 1 about the left edge; unlike its exit half it has no
				// fade.
				animation =  new ScaleAnimation(-1F, 1.0F, 1.0F, 1.0F, 1, 0.0F, 1, 0.5F) ;
				animation.setStartOffset(500L);
				animation.setDuration(500L);
				animation.setAnimationListener(listener);				
				break;				
			case RotateClockwise180OnBottomX:
				animation = new ScaleAnimation(1.0F, 1.0F, 0.0F, 1.0F, 1, 0.5F, 1, 1.0F);
				animation.setStartOffset(500L);
				animation.setDuration(500L);
				animation.setAnimationListener(listener);				
				break;
			case RotateClockwise180OnRightYAndFadeOut:
				animation = new ScaleAnimation(-1F, 1.0F, 1.0F, 1.0F, 1, 1.0F, 1, 0.5F);
				animation.setStartOffset(500L);
				animation.setDuration(500L);
				animation.setAnimationListener(listener);			
				break;
			case FadeIn:
				animation = new AlphaAnimation(0.0F, 1.0F);
				animation.setDuration(500L);
				animation.setAnimationListener(listener);
				break;
			case SlideInFromBottomToTopForPopup:
				set = new AnimationSet(true);
				Animation a = new AlphaAnimation(0.0F, 1.0F);
				a.setDuration(1000L);
				set.addAnimation(a);
				// Rises from one height below (1.0F) to 0 over 1000 ms while fading in, the
				// reverse of the popup exit.
				a = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 1.0F, 1, 0.0F);
				a.setDuration(1000L);
				set.addAnimation(a);
				set.setAnimationListener(listener);
				animation = set;
				break;				
			default:
				animation = null;
				break;
		}
		return animation;
	}
	
	
	/**
	 * Handles only FadeInForFullPageBanner: it loads the platform fade_out resource through
	 * context, shortens it to 300 ms and keeps the faded state. Every other type returns null
	 * without touching context.
	 */
	public static Animation createFadeOutAnimation(AnimationType animationType, android.view.animation.Animation.AnimationListener listener, Context context) {
		Animation animation = null;
		switch (animationType) {
	
			case FadeInForFullPageBanner:
				animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out); 
				animation.setDuration(300L);
				animation.setFillAfter(true);
				animation.setAnimationListener(listener);
				break;		
			default:
				break;
		}
		return animation;
	}

}
