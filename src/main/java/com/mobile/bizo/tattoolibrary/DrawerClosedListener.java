package com.mobile.bizo.tattoolibrary;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.mobile.bizo.lovetattoo.R;

final class DrawerClosedListener extends DrawerLayout.SimpleDrawerListener {
	private MainActivity activity;
	
    DrawerClosedListener(MainActivity activity) {
    	super();
    	
    	this.activity = activity;
    }
    
    @Override
    public void onDrawerClosed(View view) {
        // Only the right drawer goes back to its layers list. Other drawers go straight to the
        // default handling.
        if(view == activity.drawerController.getDrawerView()) {
        	activity.drawerController.showLayersWithTitle(activity.getString(R.string.option_layers));
        }
        
        super.onDrawerClosed(view);
    }
}
