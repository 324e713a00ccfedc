/*
 * Handles a finished extra-tattoo download. It compares the new count with the count saved in
 * shared preferences, always overwrites the saved count, and reports only growth: to UnlockStore,
 * and to a launcher notification when allowed. Before that, processContentData filters the raw
 * config entries, keeping those with both a name and a picture path. onNoContentData does nothing.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.content.ContentHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Told of the downloaded extra tattoos. It travels with its helper, hence Serializable. The
 * repository reads the stored config on each use, so it shows them at once. When there are more
 * tattoos than before, the new ones wait for the downloaded-tattoos dialog and a
 * notification is shown if allowed.
 */
public class ExtraTattoosContentDataListener implements ContentHelper.ContentDataListener {
	/**
	 * Fixed, so a stored serialized listener still reads back after changes to this class.
	 */
	private static final long serialVersionUID = 1L;
	private static final String PREFS_NAME = "extraTattoosCount";

	@Override
	public void onContentDataLoaded(Context context, ConfigDataManager manager, List contentInfos) {
		// 0 on the first run, so the first download counts every tattoo as new.
		final int oldCount = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt("lastTattoosCount", 0);
		final int newCount = contentInfos.size();
		// commit writes at once and runs even when nothing grew, so a drop resets the base; 12,
		// then 10, then 11 notifies for the 11.
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("lastTattoosCount", newCount).commit();
		// Notifies only when the count grows; e.g. 10 to 12 notifies, while 12 to 12 or fewer
		// does not.
		if (newCount > oldCount) {
			// Only the difference is passed on; going from 10 to 12 passes 2.
			UnlockStore.setDownloadedTattoos(context, newCount - oldCount);
			if (new ExtraTattoosContentHelper().shouldNotify(context)) {
				ExtraTattoosContentHelper.showLauncherNotification(context);
			}
		}
	}

	@Override
	public void onNoContentData(Context context, ConfigDataManager manager) {
	}

	/**
	 * Keeps the tattoo entries: those with a name and a downloaded picture.
	 */
	@Override
	public List processContentData(Context context, ConfigDataManager manager, List configDataItems) {
		List result = new ArrayList();
		for (Object item : configDataItems) {
			// Every item must be a Map, or the cast throws ClassCastException.
			Map data = (Map) item;
			if (data.get("name") != null && data.get("gfx_filepath") != null) {
				result.add(item);
			}
		}
		return result;
	}
}
