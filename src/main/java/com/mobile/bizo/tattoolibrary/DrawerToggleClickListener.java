/*
 * Click handler for the overlay's touch views. It opens the overlay's drawer when it is closed and
 * closes it when it is open, using the drawer's absolute gravity.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;

final class DrawerToggleClickListener implements View.OnClickListener {
    private DrawerOverlay drawer;

    DrawerToggleClickListener(DrawerOverlay drawer) {
        this.drawer = drawer;
    }

    @Override
    public final void onClick(View v) {
        if (!drawer.drawerLayout.isDrawerOpen(drawer.gravity)) {
            drawer.drawerLayout.openDrawer(drawer.gravity);
        } else {
            drawer.drawerLayout.closeDrawer(drawer.gravity);
        }
    }
}
