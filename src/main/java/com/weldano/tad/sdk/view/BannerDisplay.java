/*
 * Builds banner views from an AdSet and places them, centred, in a container ViewGroup held by one
 * shared instance. getInstance clears the message, container and ad set, so a caller sets these
 * after getting the instance and before drawing; prepare records whether the ad set and container
 * are present, and drawBanner refuses to draw without them. One banner becomes a single view,
 * while several become a RollingBannerView whose children split the total duration equally. After
 * a banner is added, any overlay is raised above it, the slot records it, and if the slot allows,
 * the previous view slides out left as the new one slides in from the right.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.weldano.tad.sdk.AdBanner;
import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.AdSet;
import com.weldano.tad.sdk.AdSlot;
import com.weldano.tad.sdk.ImageAdBanner;
import com.weldano.tad.sdk.ScreenUtils;
import com.weldano.tad.sdk.TextAdBanner;
import com.weldano.tad.sdk.resource.AdImageResource;
import com.weldano.tad.sdk.loader.BannerAdLoader;

import java.io.IOException;
import java.util.Iterator;

public final class BannerDisplay extends BannerDrawer {
	private AdSet adSet;
	ViewGroup container;
	/**
	 * Copy of the caller's message, handed to the banner views; getInstance clears it.
	 */
	private Message pendingMessage;
	/**
	 * Set by prepare or checkConditions; drawBanner only reads it, so it sees the result of
	 * whichever check ran last.
	 */
	private boolean conditionsFailed;
	private static final BannerDisplay instance = new BannerDisplay();

	private BannerDisplay() {
	}

	final Handler handler = new BannerHandler(this);

	/**
	 * Returns null for a null banner or a type other than Image or Text; otherwise wraps the view
	 * in a LandingBannerFrame with the banner's landing icon. Image resources are loaded only when
	 * the banner reports at least one.
	 */
	private static final View createBannerView(Context context, AdSlot adSlot, Message message, AdBanner adBanner, boolean isSmall) throws IOException, InterruptedException {
		AdImageResource imageResource = null;
		if (adBanner == null) {
			AdLog.warn("!E0058: there is no banner being showed. banner is null");
			return null;
		} 

		View bannerView = null;
		switch (adBanner.getType()) {
			case Image:
				ImageAdBanner	imageBanner	= (ImageAdBanner)adBanner;
				imageResource	= imageBanner.getResourceCount() > 0 ? BannerAdLoader.loadResource(context, adSlot, imageBanner) : null;
				ImageBannerView imageView	= new ImageBannerView(context, imageResource, imageBanner, message, isSmall);
				// Hands the banner's two bitmaps to the view, then clears them on the banner so
				// the view is the one that holds them.
				imageView.setImageBitmaps(imageBanner.getFirstBitmap(), imageBanner.getSecondBitmap());
				imageBanner.setFirstBitmap(null);
				imageBanner.setSecondBitmap(null);
				bannerView 		= imageView;
				break;
			case Text:
				TextAdBanner	textBanner	= (TextAdBanner)adBanner;
				imageResource	= textBanner.getResourceCount() > 0 ? BannerAdLoader.loadResource(context, adSlot, textBanner) : null;
				bannerView 		= new TextBannerView(context, imageResource, message, isSmall);
				((TextBannerView)bannerView).loadImages(textBanner);
				break;
		}
		
		View landingFrame = null;
		if (bannerView != null) {
			LandingBannerFrame frame = new LandingBannerFrame(context);
			frame.setBannerView(bannerView);
			frame.addLandingIcon(adBanner.getLandingType());
			landingFrame = frame;
		}
		return landingFrame;
	}

	public static final BannerDisplay getInstance() {
		// Each call wipes the earlier configuration, even for a caller still using the instance.
		instance.pendingMessage = null;
		instance.container = null;
		instance.adSet = null;
		return instance;
	}

	/**
	 * Used by the house banners, while drawBanner repeats these steps with a DrawSlideInListener.
	 * The old view slides out left (0 to -1F) as the new one slides in from the right and fades
	 * in; only the enter animation carries the listener.
	 */
	private void animateBannerIn(AdSlot adSlot, View view) {
		if (!adSlot.isAnimationEnabled()) return;

		View previousView = adSlot.getPreviousView();
		AnimationType type = AnimationType.SlideInFromRightToLeft;
		SlideInEndListener animationListener = new SlideInEndListener(this, adSlot);
		Animation exitAnimation 	= AnimationFactory.createExitAnimation(type);
		Animation enterAnimation 	= AnimationFactory.createEnterAnimation(type, animationListener);
		if (exitAnimation != null)	previousView.startAnimation(exitAnimation);
		if (enterAnimation != null)	view.startAnimation(enterAnimation);
	}

	/**
	 * Runs after the banner is added to the container: the newest child is drawn on top, so the
	 * overlay is brought forward again to stay above it.
	 */
	private static void attachBanner(AdSlot adSlot, View view) {
		if (adSlot.getOverlayView() != null)
			adSlot.getOverlayView().bringToFront();
		adSlot.setBannerView(view);
	}

	/**
	 * Checks only the container, because house banners need no ad set.
	 */
	private void checkConditions() {
		conditionsFailed = false;
		if (container == null)
			conditionsFailed = true;
	}

	public final void setMessage(Message message) {
		// A null message is ignored and the pending one kept; otherwise Message.obtain makes a
		// separate copy, so the caller may reuse or recycle its own.
		if (message != null) pendingMessage = Message.obtain(message);
	}

	public final void setContainer(ViewGroup viewGroup) {
		container = viewGroup;
	}

	public final void setAdSet(AdSet adBasket) {
		adSet = adBasket;
	}

	@Override
	protected final boolean drawBanner(Context context, AdSlot adSlot) {
		if (conditionsFailed) {
			AdLog.warn("!E0057: llegalStateException(!not statisfied with conditions)");
			return false;
		} 

		View banner = null;
		try {
			// With zero banners, banner stays null and the method returns false.
			int count = adSet.getBannerCount();
			if (count == 1) 		banner = createBannerView(context, adSlot, pendingMessage, adSet.getFirstBanner(), false);
			else if (count > 1) {
				int repeatCount = adSet.getRepeatCount();
				// Guards the division below. Example: total 30000, 3 banners, repeat 2 gives
				// 30000/3 = 10000, then 10000/2 = 5000 per banner per pass; integer division drops
				// remainders.
				if (repeatCount <= 0) repeatCount = 1;
				int displayTime = (adSet.getTotalDuration()/adSet.getBannerCount())/repeatCount;
				RollingBannerView rollingView = new RollingBannerView(context, pendingMessage, repeatCount);
				// Children report to the rolling view's own message, while the rolling view itself
				// gets the caller's message.
				Message rollingMessage = rollingView.getRepoter();
				for (Iterator iterator = adSet.getBannerIterator(); iterator.hasNext();) {
					AdBanner adBanner = (AdBanner)iterator.next();
					adBanner.setDisplayTime(displayTime);
					View adView = createBannerView(context, adSlot, rollingMessage, adBanner, true);
					if (adView != null) {
						// Full width and wrapped height (-1, -2), centred by gravity 17; each
						// child is inserted at the index given by its banner's order.
						android.widget.FrameLayout.LayoutParams layoutParam 	= new android.widget.FrameLayout.LayoutParams(-1, -2);
						layoutParam.gravity 									= 17;
						rollingView.addView(adView, adBanner.getOrder(), layoutParam);
					}
				}
				banner = rollingView;
			}
			
			if (banner != null) {
				android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(-2, -2);
				layoutParams.addRule(13); // CENTER_IN_PARENT
				container.addView(banner, layoutParams);
				attachBanner(adSlot, banner);
				if (adSlot.isAnimationEnabled()) {
					View slidePrevView = adSlot.getPreviousView();
					AnimationType slideInAnimationType = AnimationType.SlideInFromRightToLeft;
					DrawSlideInListener slideInListener = new DrawSlideInListener(this, adSlot);
					Animation animationExit = AnimationFactory.createExitAnimation(slideInAnimationType);
					Animation animationEnter = AnimationFactory.createEnterAnimation(slideInAnimationType, slideInListener);
					if (animationExit != null) 		slidePrevView.startAnimation(animationExit);
					if (animationEnter != null) 	banner.startAnimation(animationEnter);
				}
				return true;
			} 
			return false;
		} catch (OutOfMemoryError error) {
			if (banner != null) {
				container.removeView(banner);
			}
			throw error;
		} catch (IOException e) {
			AdLog.error("E0136: privateDraw.IOException", e);
			return false;
		} catch (InterruptedException e) {
			AdLog.error("E0137: privateDraw.InterruptedException", e);
			return false;
		}
	}

	@Override
	protected final void prepare() {
		conditionsFailed = false;
		if (adSet == null) conditionsFailed = true;
		if (container == null) conditionsFailed = true;
	}

	public final boolean drawAttribution(Context context) {
		if (context == null) return false;
		if (container == null) return false;
		
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// Uses the shorter screen side, so the label has the same width in portrait and landscape.
		int screenWidth = displayMetrics.widthPixels >= displayMetrics.heightPixels ? displayMetrics.heightPixels : displayMetrics.widthPixels;
		int bannerHeight = ScreenUtils.getBannerHeight(screenWidth);
		TextView tv = new TextView(context);
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		String text = "Ads by Sample Network";
		ssb.append(text);
		// Bold over the whole text, with flag 33, SPAN_EXCLUSIVE_EXCLUSIVE; gravity 16 below
		// centres it vertically, and the 20 px left padding keeps it off the edge.
		ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), 33);
		tv.setText(ssb);
		tv.setTextSize(20F);
		tv.setGravity(16);
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(screenWidth, bannerHeight);
		params.addRule(13);
		tv.setPadding(20, 0, 0, 0);
		container.addView(tv, params);
		return true;
	}

	/**
	 * Unlike drawBanner, a missing container throws IllegalStateException, and an OutOfMemoryError
	 * is logged and turned into false instead of being rethrown.
	 */
	public final boolean drawHouseBanner(Context applicationCtx, AdSlot adSlot) {
		checkConditions();
		if (conditionsFailed) 															throw new IllegalStateException("!not statisfied with conditions");
		try {
			HouseBannerView banner = new HouseBannerView(applicationCtx, pendingMessage);
			banner.loadBitmapImage();
			android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(-2, -2);
			params.addRule(13); // CENTER_IN_PARENT
			container.addView(banner, params);
			attachBanner(adSlot, banner);
			animateBannerIn(adSlot, banner);
			return true;
		} catch (InterruptedException e) {
			AdLog.error("E0134: drawHouseBanner.InterruptedException", e);
			return false;
		} catch (IOException e) {
			AdLog.error("E0135: drawHouseBanner.IOException", e);
			return false;
		} catch (OutOfMemoryError e) {
			AdLog.error("E0138: drawHouseBanner.OutOfMemoryError", e);
			return false;
		}
	}

	/**
	 * Same steps as drawHouseBanner except that the view is built with an extra 60000 argument;
	 * failures are logged under the same codes.
	 */
	public final boolean drawHouseBannerTimed(Context applicationCtx, AdSlot adSlot) {
		checkConditions();
		if (conditionsFailed) 															throw new IllegalStateException("!not statisfied with conditions");
		try {
			HouseBannerView banner = new HouseBannerView(applicationCtx, pendingMessage, 60000);
			banner.loadBitmapImage();
			android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(-2, -2);
			params.addRule(13); // CENTER_IN_PARENT
			container.addView(banner, params);
			attachBanner(adSlot, banner);
			animateBannerIn(adSlot, banner);
			return true;
		} catch (InterruptedException e) {
			AdLog.error("E0134: drawHouseBanner.InterruptedException", e);
			return false;
		} catch (IOException e) {
			AdLog.error("E0135: drawHouseBanner.IOException", e);
			return false;
		} catch (OutOfMemoryError e) {
			AdLog.error("E0138: drawHouseBanner.OutOfMemoryError", e);
			return false;
		}
	}

}
