/*
 * Serves as the application object that creates shared services on first request and keeps one of
 * each. Every such getter is synchronized on the app, so concurrent callers get the same object.
 * getThumbnailPreloader takes the lock again through getExtraTattoosConfigDataManager, which
 * Java's reentrant monitors allow. Server addresses are built by appending a name to getServerUrl,
 * and subclasses supply the ids, typeface and launcher intent.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.mobile.bizo.ads.AbstractAdManager;
import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.LoggerSP;
import com.mobile.bizo.tattoolibrary.social.UsersContentRepository;

import org.acra.ACRA;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The application: it makes, on first use, and keeps what the screens share: the ad managers,
 * the analytics tracker, the log, the pictures and the downloaded content. Each app supplies
 * its own ids.
 */
public abstract class TattooLibraryApp extends Application {
	/**
	 * The one setting for the server address: a system property, by default this machine.
	 */
	public static final String SERVER_URL_PROPERTY = "tattoo.server.url";
	/**
	 * Ends with a slash; any value given for the property must as well, since names such as
	 * promotions.txt are appended without a separator.
	 */
	private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8642/";
	
	/**
	 * Static, so it is shared by the whole process and exists before onCreate.
	 */
	private static NotificationHelper notificationHelper = new NotificationHelper();
	
	/**
	 * Null until onCreate runs.
	 */
	public LoggerSP logger;
	
	private AbstractAdManager mainAdManager;
	private AbstractAdManager saveAdManager;
	private AbstractAdManager fullscreenAdManager;
	private AbstractAdManager adMobInterstitialManager;
	private Tracker tracker;
	private TextHelper textHelper;
	private PhotoRepository photoRepository;
	private List<File> customTattoos;
	private ConfigDataManager extraTattoosConfigDataManager;
	private ConfigDataManager promotionManager;
	private ThumbnailPreloader thumbnailPreloader;
	private UnlockStore unlockStore;
	private UsersContentRepository usersContentRepository;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The error reporter that the tasks report silent failures to.
		ACRA.init(this);
		
		// onCreate runs before any activity is created, so screens find logger set.
		logger = new LoggerSP(this, "tattooLog");
	}
	
	/**
	 * Every address the app downloads from or opens starts with this one.
	 */
	public static String getServerUrl() {
		// Read on every call, so a changed property affects addresses built afterwards; managers
		// already created keep the address they were built with.
		return System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
	}
	
	public static String getFullVersionUrl() {
		return getServerUrl() + "fullversion";
	}
	
	public static NotificationHelper getNotificationHelper() {
		return notificationHelper;
	}
	
	protected abstract String getMainAdUnitId();
	
	protected abstract String getSaveAdUnitId();
	
	protected abstract String getFullscreenPlacementId();
	
	protected abstract String getAdMobInterstitialId();
	
	public abstract String getFacebookInterstitialId();
	
	public abstract String getBannerPlacementId();
	
	/**
	 * The ad unit of the banners on the result screens.
	 */
	public abstract String getResultBannerAdUnitId();
	
	public abstract String getUnlockProductId();
	
	protected abstract String getAnalyticsTrackingId();
	
	protected abstract Typeface createTypeface();
	
	/**
	 * The activity the launcher starts; notifications open it.
	 */
	public abstract Intent createLauncherIntent();
	
	/**
	 * Shown once at start, so it honours the ad-free state and is logged.
	 */
	public synchronized AbstractAdManager getMainAdManager() {
		if (mainAdManager == null) {
			mainAdManager = new LoggingAdManager(this, this, getMainAdUnitId(), "mainAdManager");
		}
		return mainAdManager;
	}
	
	/**
	 * Shown together with the activity, which checks the ad-free state itself.
	 */
	public synchronized AbstractAdManager getSaveAdManager() {
		if (saveAdManager == null) {
			saveAdManager = new AlwaysEnabledAdManager(this, this, getSaveAdUnitId());
		}
		return saveAdManager;
	}
	
	public synchronized AbstractAdManager getFullscreenAdManager() {
		if (fullscreenAdManager == null) {
			fullscreenAdManager = new ConditionalAdManager(this, this, getFullscreenPlacementId());
		}
		return fullscreenAdManager;
	}
	
	public synchronized AbstractAdManager getAdMobInterstitialManager() {
		if (adMobInterstitialManager == null) {
			adMobInterstitialManager = new LoggingAdManager(this, this, getAdMobInterstitialId(), "adMobInterstitialManager");
		}
		return adMobInterstitialManager;
	}
	
	public synchronized Tracker getTracker() {
		if (tracker == null) {
			tracker = GoogleAnalytics.getInstance(this).newTracker(getAnalyticsTrackingId());
		}
		return tracker;
	}
	
	/**
	 * Calls getTracker, so asking builds the tracker as a side effect.
	 */
	public boolean isAnalyticsEnabled() {
		return getTracker() != null;
	}
	
	public synchronized TextHelper getTextHelper() {
		if (textHelper == null) {
			textHelper = new TextHelper(createTypeface());
		}
		return textHelper;
	}
	
	public synchronized PhotoRepository getPhotoRepository() {
		if (photoRepository == null) {
			photoRepository = new PhotoRepository(this, new ExtraTattoosContentHelper());
		}
		return photoRepository;
	}
	
	/**
	 * The tattoos the user has made, starting with those saved before.
	 */
	public synchronized List<File> getCustomTattoos() {
		if (customTattoos == null) {
			// The wrapper synchronizes single calls; iterating the list still needs a synchronized
			// block on it.
			customTattoos = Collections.synchronizedList(new ArrayList<File>());
			// listFiles gives null when the folder is missing or unreadable, leaving the list
			// empty.
			File[] files = PhotoRepository.getCustomTattoosDir(this).listFiles();
			if (files != null) {
				// Sorted by File.compareTo, that is by path name, so saved tattoos keep a stable
				// order.
				Arrays.sort(files);
				customTattoos.addAll(Arrays.asList(files));
			}
		}
		return customTattoos;
	}
	
	public synchronized ThumbnailPreloader getThumbnailPreloader() {
		if (thumbnailPreloader == null) {
			// Shares the extra-tattoos manager, so its in-progress flag covers preloads and other
			// downloads alike.
			thumbnailPreloader = new ThumbnailPreloader(getExtraTattoosConfigDataManager());
		}
		return thumbnailPreloader;
	}
	
	/**
	 * The current promotions, refreshed by PromotionService.
	 */
	public synchronized ConfigDataManager getPromotionManager() {
		if (promotionManager == null) {
			// Given null, unlike the extra-tattoos manager, which receives a download
			// configuration.
			promotionManager = new ConfigDataManager(this, getServerUrl() + "promotions.txt", "promotions", null);
		}
		return promotionManager;
	}
	
	/**
	 * The local copy of the users' content, which also knows what the user publishes.
	 */
	public synchronized UsersContentRepository getUsersContentRepository() {
		if (usersContentRepository == null) {
			usersContentRepository = new UsersContentRepository(this);
		}
		return usersContentRepository;
	}
	
	public synchronized UnlockStore getUnlockStore() {
		if (unlockStore == null) {
			unlockStore = new UnlockStore(this);
		}
		return unlockStore;
	}
	
	/**
	 * The full version shows no interstitials.
	 */
	public boolean isInterstitialConfigDisabled() {
		// Asks AdsAvailability on every call; nothing is cached here.
		return AdsAvailability.isAdFree(this);
	}
	
	public String getInterstitialConfigUrl() {
		return getServerUrl() + "interstitial_config.txt";
	}
	
	public String getPrivacyPolicyUrl() {
		return getServerUrl() + "privacy_policy.html";
	}
	
	/**
	 * The downloaded tattoo packs; the pictures are stored in the app's "gfx" folder.
	 */
	public synchronized ConfigDataManager getExtraTattoosConfigDataManager() {
		if (extraTattoosConfigDataManager == null) {
			// getDir creates the private folder when it does not exist yet.
			extraTattoosConfigDataManager = new ConfigDataManager(this, getServerUrl() + "extra_tattoos.txt", "extraTattoos",
					new GfxDataDownloadConfiguration(this, "gfx", getDir("gfx", MODE_PRIVATE), true));
		}
		return extraTattoosConfigDataManager;
	}
}
