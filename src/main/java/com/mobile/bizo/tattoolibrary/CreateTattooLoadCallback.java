/*
 * Handles the end of a tattoo creation load. Unless the create-tattoo screen is showing, it trims
 * the fragment back stack first. It then passes the loaded picture to the activity, or on failure
 * clears the photo URI and shows a long error toast.
 */
package com.mobile.bizo.tattoolibrary;

import android.widget.Toast;

import com.mobile.bizo.lovetattoo.R;

final class CreateTattooLoadCallback implements TaskCallback {

	private MainActivity activity;
	
	CreateTattooLoadCallback(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTaskComplete(Loadable resultHolder, LoadRequest loadRequest) {
		activity.getLogger().log("onTaskComplete CreateTattooLoadTask isSuccessful=" + loadRequest.isSuccessful());
    	
    	boolean createTattooShown = activity.getSupportFragmentManager().findFragmentByTag(MainActivity.FragmentTag.CREATE_TATTOO.name()) != null;
    	if (!createTattooShown) {
    		// With no effect screen, the whole back stack is popped. With one, only the entries
    		// above EFFECT are popped, and that entry stays because flag 0 is not inclusive.
    		if (!activity.hasEffectFragment()) {
    			for (int i = 0; i < activity.getSupportFragmentManager().getBackStackEntryCount(); i++) {
    				activity.getSupportFragmentManager().popBackStack();
    			}
    		} else {
    			activity.getSupportFragmentManager().popBackStack(MainActivity.FragmentTag.EFFECT.name(), 0);
    		}
    	}
    	
    	if (loadRequest.isSuccessful()) {
    		TattooPicture picture = (TattooPicture) loadRequest.getResult();
    		activity.onTattooPhotoUriSet(picture);
    	} else {
    		activity.tattooPhotoUri = null;
    		Toast.makeText(activity, R.string.loading_error, Toast.LENGTH_LONG).show();
    	}
	}

}
