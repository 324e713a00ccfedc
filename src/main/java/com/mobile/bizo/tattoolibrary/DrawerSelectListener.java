/*
 * Receives the category tapped in the drawer, together with its controller.
 */
package com.mobile.bizo.tattoolibrary;

public interface DrawerSelectListener {
    void onCategorySelected(DrawerController controller, TattooCategory category);
}
