/*
 * A ContentHelper that open puts into an Intent as a Parcelable for
 * UsersContentDownloadingService. isUpdateNeeded returns true unconditionally. When the base class
 * records a result through setLastUpdateSuccessful, the override also sends a local ACTION_LOADED
 * broadcast with EXTRA_SUCCESS, which the loading UsersContentFragment listens for. With
 * showProgress, open also puts that loading fragment into MainActivity.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.content.ContentHelper;
import com.mobile.bizo.content.IContentDataManagerFactory;
import com.mobile.bizo.tattoolibrary.MainActivity;

import java.io.Serializable;

/**
 * Content helper of the users' content: it travels to UsersContentDownloadingService, which
 * syncs the local copy with the server. Opening the users' content always syncs it, and the end
 * of a sync is broadcast in the app as ACTION_LOADED.
 */
public class UsersContentHelper extends ContentHelper {
	/**
	 * The action and the extra key are shared with UsersContentFragment's receiver.
	 */
	public static final String ACTION_LOADED = "com.mobile.bizo.tattoolibrary.social.USERS_CONTENT_LOADED";
	public static final String EXTRA_SUCCESS = "success";

	/**
	 * Parcelable needs this creator to rebuild the helper from the Intent, which it does through
	 * the private Parcel constructor.
	 */
	public static final Parcelable.Creator<UsersContentHelper> CREATOR = new Parcelable.Creator<UsersContentHelper>() {
		@Override
		public UsersContentHelper createFromParcel(Parcel in) {
			return new UsersContentHelper(in);
		}

		@Override
		public UsersContentHelper[] newArray(int size) {
			return new UsersContentHelper[size];
		}
	};

	/**
	 * Only the download-in-progress flag of this manager is used.
	 */
	private static final class ManagerFactory implements IContentDataManagerFactory, Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Static, so every factory instance, including ones rebuilt after serialization, returns
		 * the same manager once it exists.
		 */
		private static ConfigDataManager manager;

		@Override
		public synchronized ConfigDataManager getDataManager(Application application) {
			if (manager == null) {
				// Created on first use with the "usersContentConfig" name and null for the other
				// arguments.
				manager = new ConfigDataManager(application, null, "usersContentConfig", null);
			}
			return manager;
		}
	}

	public UsersContentHelper() {
		super(1, new ManagerFactory());
	}

	private UsersContentHelper(Parcel in) {
		// Reads back only what the base class wrote into the Parcel.
		super(in);
	}

	@Override
	public boolean isUpdateNeeded(Context context) {
		return true;
	}

	@Override
	public void setLastUpdateSuccessful(Context context, boolean successful) {
		super.setLastUpdateSuccessful(context, successful);
		// Sent after the base class records the result, on both success and failure, and only
		// inside the app through LocalBroadcastManager.
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_LOADED).putExtra(EXTRA_SUCCESS, successful));
	}

	/**
	 * Starts the sync. With showProgress, a loading screen stays on top until the sync ends.
	 */
	public void open(Activity activity, boolean showProgress) {
		Intent intent = new Intent(activity, UsersContentDownloadingService.class);
		// The cast picks the Parcelable overload of putExtra.
		intent.putExtra("contentHelper", (Parcelable) this);
		activity.startService(intent);
		// With showProgress the activity must be a MainActivity, because of the cast in this
		// branch.
		if (showProgress) {
			UsersContentFragment loadingFragment = new UsersContentFragment();
			Bundle args = new Bundle();
			args.putBoolean(UsersContentFragment.ARG_LOADING, true);
			loadingFragment.setArguments(args);
			((MainActivity) activity).replaceFragment(loadingFragment, MainActivity.FragmentTag.USERS_CONTENT.name());
		}
	}
}
