/*
 * Caches the icon and label views of one drawer row and is stored in the row's tag.
 */
package com.mobile.bizo.tattoolibrary;

import android.widget.ImageView;
import android.widget.TextView;

final class DrawerItemViews {
    public final ImageView iconView;
    public final TextView labelView;

    public DrawerItemViews(ImageView iconView, TextView labelView) {
        this.iconView = iconView;
        this.labelView = labelView;
    }
}
