/*
 * Application subclass that gives the tattoo library this app's fixed settings. These are its ad
 * unit and placement ids, analytics tracking id, full-version product id, typeface and launcher
 * activity. Each is returned as a constant by its own override, so a change stays within one
 * method.
 */
package com.mobile.bizo.lovetattoo;

import android.content.Intent;
import android.graphics.Typeface;

import com.mobile.bizo.tattoolibrary.TattooLibraryApp;

import org.acra.annotation.ReportsCrashes;

/**
 * The Love Tattoo application: its ad and analytics ids, its typeface and its start screen.
 */
@ReportsCrashes(formKey = "")
public class LoveTattooApp extends TattooLibraryApp {

	@Override
	protected String getMainAdUnitId() {
		return "YOUR_ADMOB_MAIN_AD_UNIT_ID";
	}

	@Override
	protected String getSaveAdUnitId() {
		return "YOUR_ADMOB_SAVE_AD_UNIT_ID";
	}

	@Override
	protected String getFullscreenPlacementId() {
		return "YOUR_FACEBOOK_FULLSCREEN_PLACEMENT_ID";
	}

	@Override
	protected String getAdMobInterstitialId() {
		return "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
	}

	@Override
	public String getFacebookInterstitialId() {
		return "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
	}

	@Override
	public String getBannerPlacementId() {
		return "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";
	}

	@Override
	public String getResultBannerAdUnitId() {
		return "YOUR_ADMOB_BANNER_AD_UNIT_ID";
	}

	@Override
	public String getUnlockProductId() {
		return "pro_version";
	}

	@Override
	protected String getAnalyticsTrackingId() {
		return "YOUR_ANALYTICS_TRACKING_ID";
	}

	@Override
	protected Typeface createTypeface() {
		// Bold, condensed sans-serif from the platform's font families.
		return Typeface.create("sans-serif-condensed", Typeface.BOLD);
	}

	@Override
	public Intent createLauncherIntent() {
		// The launcher intent opens LoveMainActivity in this application's context.
		return new Intent(this, LoveMainActivity.class);
	}
}
