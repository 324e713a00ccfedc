// Stand-in for the maker's content library: finds a content helper's config data manager in the application.
package com.mobile.bizo.content;

import android.app.Application;

import com.mobile.bizo.common.ConfigDataManager;

/**
 * Implementations are Serializable, so they travel with their ContentHelper.
 */
public interface IContentDataManagerFactory {
	ConfigDataManager getDataManager(Application application);
}
