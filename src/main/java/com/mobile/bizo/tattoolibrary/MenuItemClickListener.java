/*
 * Handles a pick in a menu dialog by looking up the adapter item at the clicked position, running
 * its action and then dismissing the dialog.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.DialogInterface;

final class MenuItemClickListener implements DialogInterface.OnClickListener {

	private DrawerMenuAdapter adapter;
	
	MenuItemClickListener(MainActivity activity, DrawerMenuAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		DrawerMenuElement drawerMenuElement = (DrawerMenuElement) adapter.getItem(which);
		drawerMenuElement.getAction().run();
		dialog.dismiss();
	}

}
