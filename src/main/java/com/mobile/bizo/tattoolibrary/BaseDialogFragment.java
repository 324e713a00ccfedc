/*
 * Gives dialog subclasses access to the hosting application and to ad availability; setAdsState is
 * an empty hook for subclasses to override.
 */
package com.mobile.bizo.tattoolibrary;

import android.support.v4.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
    
    public void setAdsState(boolean iabAvailable, boolean manuallyDisabled) {}
    
    protected final TattooLibraryApp getTattooApp() {
        return ((TattooLibraryApp) getActivity().getApplication());
    }
    
    protected final boolean isAdsAvailable() {
        // The host activity is cast to MainActivity, so this works only for dialogs shown from
        // that activity.
        return AdsAvailability.isAvailable(((MainActivity) getActivity()).getApplicationContext());
    }
}
