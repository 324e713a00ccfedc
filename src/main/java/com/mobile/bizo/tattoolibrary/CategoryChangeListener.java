/*
 * Receives the category shown at the top of the chooser grid.
 */
package com.mobile.bizo.tattoolibrary;

public interface CategoryChangeListener {
    void onCategoryVisible(TattooCategory category);
}
