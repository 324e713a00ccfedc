/*
 * List adapter for the category drawer that shows each TattooCategory as an icon and a label of up
 * to two lines. Rows are inflated from the drawer item layout. The icon and label views are cached
 * in a DrawerItemViews tag, so that recycled rows skip findViewById. Every row is also made half
 * as tall as the list is wide, which keeps the row shape fixed whatever the screen size.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.bizo.lovetattoo.R;

import java.util.List;

final class DrawerAdapter extends ArrayAdapter {
    private LayoutInflater inflater;
    private int layoutResId;
    
    public DrawerAdapter(Context context, List categories) {
        this(context, R.layout.tattoo_chooser_drawer_item, categories);
    }

    private DrawerAdapter(Context context, int layoutResId, List list) {
        super(context, layoutResId, list);

        inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TattooCategory category = (TattooCategory) getItem(position);
        View view = convertView;
        ImageView iconView;
        TextView labelView;
        // A fresh row is inflated and its child views are stored as the tag. A recycled row reads
        // the cached views back from that tag.
        if(view == null) {
            view = inflater.inflate(layoutResId, parent, false);
            iconView = (ImageView) view.findViewById(R.id.tattooChooserDrawerItem_icon);
            labelView = (TextView) view.findViewById(R.id.tattooChooserDrawerItem_label);
            view.setTag(new DrawerItemViews(iconView, labelView));
        } else {
            DrawerItemViews drawerItemViews = (DrawerItemViews) view.getTag();
            iconView = drawerItemViews.iconView;
            labelView = drawerItemViews.labelView;
        }

        // The row height follows the parent's current width: a 432 px list gives 216 px rows.
        // While the list has not been laid out, its width is 0, so the rows get 0 height.
        int listWidth = parent.getWidth();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = (int) (listWidth * 0.5f);
        view.setLayoutParams(layoutParams);
        // Icon and label are loaded again on every bind, because a recycled row may still show
        // another category.
        iconView.setImageBitmap(category.getIcon(getContext()));
        labelView.setText(category.getLabel(getContext()));
        labelView.setMaxLines(2);
        return view;
    }
}
