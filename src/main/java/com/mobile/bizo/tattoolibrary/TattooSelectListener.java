/*
 * Receives the tattoo picked in the chooser and its category.
 */
package com.mobile.bizo.tattoolibrary;

public interface TattooSelectListener {
    void onTattooSelected(ThumbnailLoader tattoo, TattooCategory category);
}
