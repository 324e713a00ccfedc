/*
 * Passes each finished load to the fragment, which checks in onPhotoLoaded whether it succeeded;
 * onFailure does nothing.
 */
package com.mobile.bizo.tattoolibrary;

final class PhotoLoadCallback implements LoadListener {
    
    private ResultPhotoFragment fragment;
    

    PhotoLoadCallback(ResultPhotoFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onFailure(String errorMessage) {
    }

    @Override
    public final void onComplete(Loadable loadable, LoadRequest loadRequest, Object tag) {
        fragment.onPhotoLoaded(loadRequest);
    }

}
