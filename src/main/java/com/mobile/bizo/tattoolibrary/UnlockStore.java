/*
 * Wraps two SharedPreferences files. An instance reads the unlocked names from PhotoFinder's file,
 * while the static methods read and write the one-time flags and the downloaded count in the
 * "unlockStore" file, committing each write on its own. The other static methods look up tutorial
 * string resources, build a dialog that reports its dismissal, and pass an option click to
 * MainActivity's analytics. Nothing is cached: every call reads or writes the preferences again.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.mobile.bizo.lovetattoo.R;
import com.mobile.bizo.tattoolibrary.OptionElement.OptionType;

import java.util.Collection;

/**
 * The tutorial texts and dialogs, and the flags of the one-time messages: the layer switch
 * report, the downloaded tattoos info and the upgrade dialog. An instance tells which pictures
 * are unlocked.
 */
public final class UnlockStore {
	/**
	 * A separate file from PhotoFinder.UNLOCKED_PREFS_NAME, which only getUnlockedNames reads.
	 */
	private static final String PREFS_NAME = "unlockStore";
	private static final String KEY_LAYER_SWITCH_REPORTED = "layerSwitchReported";
	private static final String KEY_DOWNLOADED_TATTOOS_PENDING = "downloadedTattoosPending";
	private static final String KEY_DOWNLOADED_TATTOOS_COUNT = "downloadedTattoosCount";
	private static final String KEY_UPGRADE_DIALOG_SHOWN = "upgradeDialogShown";
	
	/**
	 * Used only by getUnlockedNames; every static method takes its own Context instead.
	 */
	private Context context;
	
	public UnlockStore(Context context) {
		this.context = context;
	}
	
	/**
	 * Names of the pictures unlocked one by one.
	 */
	public Collection<String> getUnlockedNames() {
		// Only the keys of getAll() count, so a stored key marks its name as unlocked whatever
		// value it holds; an empty file gives an empty collection.
		return context.getSharedPreferences(PhotoFinder.UNLOCKED_PREFS_NAME, Context.MODE_PRIVATE).getAll().keySet();
	}
	
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
	
	/**
	 * A message dialog with an OK button; the listener runs however it is closed.
	 */
	public static Dialog createTutorialDialog(Activity activity, String text, DialogInterface.OnDismissListener listener) {
		// The OK button has no handler of its own, so pressing it just closes the dialog, and that
		// reaches the listener through setOnDismissListener.
		Dialog dialog = new AlertDialog.Builder(activity)
			.setMessage(text)
			.setPositiveButton(android.R.string.ok, null)
			.create();
		dialog.setOnDismissListener(listener);
		return dialog;
	}
	
	/**
	 * Each tutorial getter only reads a string resource for the current locale and keeps no state.
	 */
	public static String getTutorialPartOne(Context context) {
		return context.getString(R.string.tutorial_part_one);
	}
	
	public static String getTutorialPartTwo(Context context) {
		return context.getString(R.string.tutorial_part_two);
	}
	
	public static String getTutorialPartThree(Context context) {
		return context.getString(R.string.tutorial_part_three);
	}
	
	public static String getTutorialPartFour(Context context) {
		return context.getString(R.string.tutorial_part_four);
	}
	
	public static String getTutorialPartFive(Context context) {
		return context.getString(R.string.tutorial_part_five);
	}
	
	public static String getTutorialPartSix(Context context) {
		return context.getString(R.string.tutorial_part_six);
	}
	
	public static String getTutorialPartSeven(Context context) {
		return context.getString(R.string.tutorial_part_seven);
	}
	
	public static String getTutorialPartEight(Context context) {
		return context.getString(R.string.tutorial_part_eight);
	}
	
	public static boolean isLayerSwitchReported(Context context) {
		// Defaults to false, so nothing counts as reported until setLayerSwitchReported(context,
		// true) has been called.
		return getPreferences(context).getBoolean(KEY_LAYER_SWITCH_REPORTED, false);
	}
	
	public static void setLayerSwitchReported(Context context, boolean reported) {
		// commit() writes synchronously and returns whether it succeeded; that result is ignored
		// here, as in the other setters.
		getPreferences(context).edit().putBoolean(KEY_LAYER_SWITCH_REPORTED, reported).commit();
	}
	
	/**
	 * Sends the "Usage"/"Option" event for a clicked option.
	 */
	public static void trackOption(MainActivity activity, OptionType type) {
		// Each click counts once with the value 1, labelled by type.toString().
		MainActivity.sendAnalyticsEvent(activity, "Usage", "Option", type.toString(), 1);
	}
	
	/**
	 * Called when new tattoo packs were downloaded; the info waits until it is shown.
	 */
	public static void setDownloadedTattoos(Context context, int count) {
		// Count and pending flag go into one edit, so they are committed together. A later call
		// overwrites the count instead of adding to it: calls with 3 and then 2 leave 2.
		getPreferences(context).edit().putInt(KEY_DOWNLOADED_TATTOOS_COUNT, count).putBoolean(KEY_DOWNLOADED_TATTOOS_PENDING, true).commit();
	}
	
	public static void setDownloadedTattoosPending(Context context, boolean pending) {
		// Changes only the flag, so getDownloadedTattoosCount still returns the last stored count
		// after the info is marked as shown.
		getPreferences(context).edit().putBoolean(KEY_DOWNLOADED_TATTOOS_PENDING, pending).commit();
	}
	
	public static boolean hasDownloadedTattoosInfo(Context context) {
		// False when setDownloadedTattoos has never run.
		return getPreferences(context).getBoolean(KEY_DOWNLOADED_TATTOOS_PENDING, false);
	}
	
	public static int getDownloadedTattoosCount(Context context) {
		// Returns 0 when no count has ever been stored.
		return getPreferences(context).getInt(KEY_DOWNLOADED_TATTOOS_COUNT, 0);
	}
	
	public static boolean isUpgradeDialogShown(Context context) {
		return getPreferences(context).getBoolean(KEY_UPGRADE_DIALOG_SHOWN, false);
	}
	
	public static void setUpgradeDialogShown(Context context) {
		// Only ever writes true; no method in this class sets it back.
		getPreferences(context).edit().putBoolean(KEY_UPGRADE_DIALOG_SHOWN, true).commit();
	}
}
