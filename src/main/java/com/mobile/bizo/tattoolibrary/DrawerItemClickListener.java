/*
 * Turns a tap on a drawer row into a category selection. It reads the category from the tapped
 * position and passes it to the listener together with the controller.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;
import android.widget.AdapterView;

final class DrawerItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    private DrawerSelectListener listener;
    private DrawerController controller;
    
    DrawerItemClickListener(DrawerController controller, DrawerSelectListener listener) {
        this.controller = controller;
        this.listener = listener;
    }
    
    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        TattooCategory category = (TattooCategory) adapterView.getItemAtPosition(position);
        // With no listener, the tap is ignored and the drawer stays as it is.
        if(listener != null) {
            listener.onCategorySelected(controller, category);
        }
    }
}
