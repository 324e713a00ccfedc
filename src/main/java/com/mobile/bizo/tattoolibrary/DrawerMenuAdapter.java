/*
 * List adapter that reuses the platform one-line row layout and fills each row from a
 * DrawerMenuElement.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Lists DrawerMenuElements as text rows with the icon on the left.
 */
final class DrawerMenuAdapter extends ArrayAdapter {

	DrawerMenuAdapter(Context context, List elements) {
		super(context, android.R.layout.simple_list_item_1, elements);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter inflates or recycles the row and sets the item's toString text, which
		// is replaced below.
		TextView view = (TextView) super.getView(position, convertView, parent);
		DrawerMenuElement element = (DrawerMenuElement) getItem(position);
		view.setText(element.getName());
		// Set on every bind, so a recycled row never keeps the icon of its previous element; a
		// null icon clears it.
		view.setCompoundDrawablesWithIntrinsicBounds(element.getIcon(), null, null, null);
		return view;
	}
}
