// Stand-in for the maker's content library: describes downloadable content and starts its download.
package com.mobile.bizo.content;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.mobile.bizo.common.ConfigDataManager;

import java.io.Serializable;
import java.util.List;

/**
 * Carries its id, manager factory and data listener to ContentDownloadingService inside an
 * intent. Update times are kept per id in SharedPreferences.
 */
public class ContentHelper implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;
	/** Content older than this is downloaded again. */
	private static final long UPDATE_INTERVAL = 24 * 60 * 60 * 1000L;
	static final String EXTRA_CONTENT_HELPER = "contentHelper";

	/**
	 * Told by the downloading service about the downloaded content. Serializable, as it travels
	 * with the helper.
	 */
	public interface ContentDataListener extends Serializable {
		void onContentDataLoaded(Context context, ConfigDataManager manager, List contentInfos);

		void onNoContentData(Context context, ConfigDataManager manager);

		/**
		 * Turns the downloaded config items into the content infos passed on.
		 */
		List processContentData(Context context, ConfigDataManager manager, List configDataItems);
	}

	private int id;
	private IContentDataManagerFactory factory;
	private ContentDataListener dataListener;

	public ContentHelper(int id, IContentDataManagerFactory factory) {
		this.id = id;
		this.factory = factory;
	}

	protected ContentHelper(Parcel in) {
		id = in.readInt();
		factory = (IContentDataManagerFactory) in.readSerializable();
		dataListener = (ContentDataListener) in.readSerializable();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeSerializable((Serializable) factory);
		dest.writeSerializable(dataListener);
	}

	public void setDataListener(ContentDataListener dataListener) {
		this.dataListener = dataListener;
	}

	ContentDataListener getDataListener() {
		return dataListener;
	}

	public ConfigDataManager getConfigDataManager(Application application) {
		return factory.getDataManager(application);
	}

	private SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("contentHelper" + id, Context.MODE_PRIVATE);
	}

	/**
	 * Needed when no update has succeeded yet, the last one failed, or the last success is older
	 * than a day.
	 */
	public boolean isUpdateNeeded(Context context) {
		SharedPreferences preferences = getPreferences(context);
		return !preferences.getBoolean("lastUpdateSuccessful", false)
				|| System.currentTimeMillis() - preferences.getLong("lastSuccessTime", 0) > UPDATE_INTERVAL;
	}

	public void setLastUpdateSuccessful(Context context, boolean successful) {
		SharedPreferences.Editor editor = getPreferences(context).edit().putBoolean("lastUpdateSuccessful", successful);
		if (successful) {
			editor.putLong("lastSuccessTime", System.currentTimeMillis());
		}
		editor.apply();
	}

	/**
	 * New content is worth a notification only once an earlier update has succeeded: the first
	 * download after install brings everything and stays quiet.
	 */
	public boolean shouldNotify(Context context) {
		return getPreferences(context).getBoolean("notifyAllowed", false);
	}

	void onUpdateFinished(Context context, boolean successful) {
		boolean hadSuccess = getPreferences(context).getLong("lastSuccessTime", 0) > 0;
		setLastUpdateSuccessful(context, successful);
		getPreferences(context).edit().putBoolean("notifyAllowed", hadSuccess).apply();
	}

	/**
	 * Starts ContentDownloadingService for this helper when an update is needed.
	 */
	public void startDownloadingIfNeeded(Context context) {
		if (isUpdateNeeded(context)) {
			Intent intent = new Intent(context, ContentDownloadingService.class);
			intent.putExtra(EXTRA_CONTENT_HELPER, (Parcelable) this);
			context.startService(intent);
		}
	}
}
