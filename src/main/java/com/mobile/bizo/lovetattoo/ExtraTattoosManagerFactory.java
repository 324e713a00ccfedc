/*
 * Gives the content library the extra-tattoos ConfigDataManager held by the application object. It
 * is Serializable, like the helper that stores it.
 */
package com.mobile.bizo.lovetattoo;

import android.app.Application;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.content.IContentDataManagerFactory;

import java.io.Serializable;

public class ExtraTattoosManagerFactory implements IContentDataManagerFactory, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public ConfigDataManager getDataManager(Application application) {
		// The application must be a LoveTattooApp, or this cast throws.
		return ((LoveTattooApp) application).getExtraTattoosConfigDataManager();
	}
}
