/*
 * When an animation ends, shows the first available fullscreen ad from the activity's ad manager.
 * It then clears the animation listener on the gallery fragment, so that fragment no longer
 * reports animation events through it.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.animation.Animation;

import com.mobile.bizo.ads.AdHelper;

final class AnimationEndAdListener implements Animation.AnimationListener {

	private MainActivity activity;
	private GalleryFragment nextStep;
	
	AnimationEndAdListener(MainActivity activity, GalleryFragment nextStep) {
		this.activity = activity;
		this.nextStep = nextStep;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onAnimationEnd(Animation animation) {		
		AdHelper.showFirstAvailableAd(activity.getFullscreenAdManager());
		nextStep.setAnimationListener((Animation.AnimationListener)null);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

}
