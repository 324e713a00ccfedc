// Stand-in for the maker's ads library: a fullscreen ad manager whose network never fills a request.
package com.mobile.bizo.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mobile.bizo.common.Log;

/**
 * Every ad request ends in "no fill", so callbacks hear onAdFailedToLoad and the caller's
 * fallback runs. Callbacks run on the main thread.
 */
public class AdManager implements AbstractAdManager {

	/**
	 * Callback with empty reactions; onAdLoaded asks to show the ad.
	 */
	public static class AdmobCallback implements AdCallback {
		@Override
		public void onAdFailedToLoad(AbstractAdManager manager) {}

		@Override
		public void onAdsDisabled(AbstractAdManager manager) {}

		@Override
		public void onAdOpened(AbstractAdManager manager) {}

		@Override
		public void onAdClosed(AbstractAdManager manager) {}

		@Override
		public void onTimeoutReached(AbstractAdManager manager) {}

		@Override
		public boolean onAdLoaded(AbstractAdManager manager) {
			return true;
		}
	}

	private final String placementId;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean loadingInProgress;
	private AdCallback pendingCallback;

	public AdManager(Context context, String placementId) {
		this.placementId = placementId;
	}

	protected boolean isAdsEnabled() {
		return true;
	}

	/**
	 * Requests an ad. Returns true when a request was started.
	 */
	protected boolean loadAd() {
		if (!isAdsEnabled() || loadingInProgress) {
			return false;
		}
		loadingInProgress = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				onNoFill();
			}
		});
		return true;
	}

	private void onNoFill() {
		Log.i("AdManager", "No ad for " + placementId);
		loadingInProgress = false;
		AdCallback callback = pendingCallback;
		pendingCallback = null;
		if (callback != null) {
			callback.onAdFailedToLoad(this);
		}
	}

	@Override
	public boolean isAdReady() {
		// No request is ever filled.
		return false;
	}

	@Override
	public boolean showFullscreenAd() {
		return showFullscreenAd(null);
	}

	@Override
	public boolean showFullscreenAd(AdCallback callback) {
		if (!isAdsEnabled()) {
			if (callback != null) {
				callback.onAdsDisabled(this);
			}
			return false;
		}
		if (callback != null) {
			callback.onAdFailedToLoad(this);
		}
		loadAd();
		return false;
	}

	/**
	 * Requests an ad and waits for it at most timeoutMs; the callback hears exactly one of
	 * onAdsDisabled, onAdFailedToLoad or onTimeoutReached.
	 */
	public void showFullscreenAdAsync(long timeoutMs, final AdCallback callback) {
		if (!isAdsEnabled()) {
			callback.onAdsDisabled(this);
			return;
		}
		pendingCallback = callback;
		// A request already under way answers this callback too.
		loadAd();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (pendingCallback == callback) {
					pendingCallback = null;
					callback.onTimeoutReached(AdManager.this);
				}
			}
		}, timeoutMs);
	}
}
