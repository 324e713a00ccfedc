/*
 * Supplies the content data manager by casting the Application to TattooLibraryApp and returning
 * its extra-tattoo ConfigDataManager. It is Serializable with a fixed serialVersionUID.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Application;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.content.IContentDataManagerFactory;

import java.io.Serializable;

public class ExtraTattoosManagerFactory implements IContentDataManagerFactory, Serializable {
	private static final long serialVersionUID = 1L;
	
	@Override
	public final ConfigDataManager getDataManager(Application context) {
		// Throws ClassCastException if the application is not a TattooLibraryApp.
		return ((TattooLibraryApp) context).getExtraTattoosConfigDataManager();
	}
}
