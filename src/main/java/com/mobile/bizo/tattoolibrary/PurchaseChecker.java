/*
 * Static helpers over the "purchase" preferences file, which holds both the full-version flag and
 * the last camera-capture time. They also give screen-based photo size limits and a connectivity
 * check.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * The stored full-version state, the photo size limits and the network check.
 */
public final class PurchaseChecker {
	private static final String PREFS_NAME = "purchase";
	private static final String KEY_PREMIUM = "fullVersion";
	private static final String KEY_CAMERA_CAPTURE_TIME = "cameraCaptureTime";
	
	/**
	 * A gallery or camera photo smaller than this (in bytes) is probably only a thumbnail.
	 */
	private static final long MIN_PHOTO_SIZE = 20 * 1024;
	
	private PurchaseChecker() {
	}
	
	/**
	 * True once the full version has been bought.
	 */
	public static boolean isPremium(Context context) {
		// Defaults to false, so a fresh install or cleared app data counts as not premium.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_PREMIUM, false);
	}
	
	/**
	 * Set only by a confirmed purchase.
	 */
	public static void setPremium(Context context, boolean premium) {
		// commit() writes synchronously, so the flag is on disk when the method returns.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_PREMIUM, premium).commit();
	}
	
	/**
	 * Zero when the file does not exist.
	 */
	public static long getFileSize(File file) {
		return file.length();
	}
	
	public static long getMinPhotoSize(Context context) {
		// The context is not used; the limit is a fixed 20 × 1024 = 20,480 bytes.
		return MIN_PHOTO_SIZE;
	}
	
	/**
	 * The largest photo, in pixels, that is loaded without scaling down: twice the screen area.
	 */
	public static int getMaxPhotoSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// For a 1080 × 1920 screen this gives 2 × 2,073,600 = 4,147,200 pixels.
		return 2 * metrics.widthPixels * metrics.heightPixels;
	}
	
	/**
	 * Remembers when the last camera capture was started.
	 */
	public static void onCameraCaptureStarted(Context context) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(KEY_CAMERA_CAPTURE_TIME, System.currentTimeMillis()).commit();
	}
	
	/**
	 * True when a network connection is available.
	 */
	public static boolean check(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}
}
