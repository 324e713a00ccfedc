// Stand-in for the maker's content library: the service that downloads a content helper's config and files.
package com.mobile.bizo.content;

import android.app.IntentService;
import android.content.Intent;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.Log;

import java.util.List;

/**
 * Downloads the config of the ContentHelper in the intent and hands the result to the helper's
 * data listener. Intents are handled one at a time on a worker thread.
 */
public class ContentDownloadingService extends IntentService {

	public ContentDownloadingService() {
		super("ContentDownloadingService");
	}

	/**
	 * The helper put into the intent by ContentHelper, or null.
	 */
	protected ContentHelper getContentHelper(Intent intent) {
		if (intent == null) {
			return null;
		}
		intent.setExtrasClassLoader(getClassLoader());
		return intent.getParcelableExtra(ContentHelper.EXTRA_CONTENT_HELPER);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ContentHelper contentHelper = getContentHelper(intent);
		if (contentHelper == null) {
			Log.e("ContentDownloadingService", "No ContentHelper in intent's extras, aborting");
			return;
		}
		ConfigDataManager manager = contentHelper.getConfigDataManager(getApplication());
		// Another download of the same config is already running.
		if (manager.isDownloadInProgress()) {
			return;
		}
		manager.setDownloadInProgress(true);
		try {
			boolean successful = manager.downloadConfigData();
			contentHelper.onUpdateFinished(getApplicationContext(), successful);
			ContentHelper.ContentDataListener listener = contentHelper.getDataListener();
			if (successful && listener != null) {
				List contentInfos = listener.processContentData(getApplicationContext(), manager, manager.fromSharedPreferences());
				if (contentInfos == null || contentInfos.isEmpty()) {
					listener.onNoContentData(getApplicationContext(), manager);
				} else {
					listener.onContentDataLoaded(getApplicationContext(), manager, contentInfos);
				}
			}
		} finally {
			manager.setDownloadInProgress(false);
		}
	}
}
