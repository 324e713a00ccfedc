/*
 * Host contract for the tattoo chooser: it reports the picked picture with its category, or a
 * request to browse every picture.
 */
package com.mobile.bizo.tattoolibrary;

/**
 * Implemented by the activity hosting the tattoo chooser (ReportSession).
 */
public interface ChooserCallback {
	public void onTattooChosen(ReportSession fragment, BasePicture picture, TattooCategory category);
	public void onShowAllPicturesRequested();
}
