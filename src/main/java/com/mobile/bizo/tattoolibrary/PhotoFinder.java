/*
 * Static helpers over four SharedPreferences files and the save folders. findPhotos gathers the
 * parent folders of the three save locations, lists the .jpg files in them and sorts them by
 * modification time. The other methods each read or write one preferences entry and commit
 * synchronously.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the saved photos and keeps the per-picture state: unlocked, first seen, reported. It
 * also keeps the time of the last promotion check.
 */
public final class PhotoFinder {
	static final String UNLOCKED_PREFS_NAME = "unlockedPictures";
	private static final String FIRST_SEEN_PREFS_NAME = "picturesFirstSeen";
	private static final String REPORTED_PREFS_NAME = "reportedPictures";
	private static final String PREFS_NAME = "photoFinder";
	private static final String KEY_LAST_PROMOTION_TIME = "lastPromotionTime";
	/**
	 * A float, so the age division keeps fractions of a day.
	 */
	private static final float DAY_MILLIS = 24 * 60 * 60 * 1000f;
	
	private PhotoFinder() {
	}
	
	/**
	 * The photos in the folders the app saves to, newest first.
	 */
	public static List<File> findPhotos(Context context) {
		// The LinkedHashSet drops a folder shared by two locations, so no photo is listed twice.
		Set<File> folders = new LinkedHashSet<File>();
		for (File location : new File[] {SaveLocations.getPrimaryFile(context), SaveLocations.getSecondaryFile(context), SaveLocations.getTertiaryFile(context)}) {
			if (location != null && location.getParentFile() != null) {
				folders.add(location.getParentFile());
			}
		}
		List<File> photos = new ArrayList<File>();
		for (File folder : folders) {
			// listFiles returns null for a missing or unreadable folder, which is skipped.
			File[] files = folder.listFiles();
			if (files != null) {
				for (File file : files) {
					// Case-insensitive, so .JPG matches too; .jpeg and other extensions are left
					// out.
					if (file.isFile() && file.getName().toLowerCase().endsWith(".jpg")) {
						photos.add(file);
					}
				}
			}
		}
		Collections.sort(photos, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				// The arguments are swapped, so larger timestamps sort first.
				return Long.valueOf(rhs.lastModified()).compareTo(lhs.lastModified());
			}
		});
		return photos;
	}
	
	public static void setPictureUnlocked(Context context, String name) {
		context.getSharedPreferences(UNLOCKED_PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(name, true).commit();
	}
	
	public static boolean isPictureUnlocked(Context context, String name) {
		return context.getSharedPreferences(UNLOCKED_PREFS_NAME, Context.MODE_PRIVATE).getBoolean(name, false);
	}
	
	public static int getUnlockedPicturesCount(Context context) {
		// Counts the stored entries, which setPictureUnlocked only ever writes as true.
		return context.getSharedPreferences(UNLOCKED_PREFS_NAME, Context.MODE_PRIVATE).getAll().size();
	}
	
	/**
	 * Days since the picture was first asked about; the first call records that time.
	 */
	public static float getPictureAge(Context context, String name) {
		SharedPreferences prefs = context.getSharedPreferences(FIRST_SEEN_PREFS_NAME, Context.MODE_PRIVATE);
		long now = System.currentTimeMillis();
		long firstSeen = prefs.getLong(name, 0);
		// Zero means never recorded, so the first call stores now and returns 0.
		if (firstSeen == 0) {
			firstSeen = now;
			prefs.edit().putLong(name, firstSeen).commit();
		}
		// A picture first seen 36 hours ago gives 1.5.
		return (now - firstSeen) / DAY_MILLIS;
	}
	
	public static long getLastPromotionTime(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(KEY_LAST_PROMOTION_TIME, 0);
	}
	
	/**
	 * A check records the current time as the last promotion time; false clears it.
	 */
	public static void setPromotionChecked(Context context, boolean checked) {
		// Storing 0 matches the default, so getLastPromotionTime then reads as never checked.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(KEY_LAST_PROMOTION_TIME, checked ? System.currentTimeMillis() : 0).commit();
	}
	
	public static void markReported(Context context, String id, boolean reported) {
		// Reported flags are keyed by id, in their own file apart from the picture-name files.
		context.getSharedPreferences(REPORTED_PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(id, reported).commit();
	}
	
	public static boolean isReported(Context context, String id) {
		return context.getSharedPreferences(REPORTED_PREFS_NAME, Context.MODE_PRIVATE).getBoolean(id, false);
	}
}
