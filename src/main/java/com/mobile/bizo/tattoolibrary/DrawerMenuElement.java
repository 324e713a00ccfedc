/*
 * Value holding a row's icon, its label and the Runnable to run when it is chosen. It has no
 * setters, and it never runs the action itself.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.drawable.Drawable;

/**
 * One row of a picker list: an icon, a name, and what choosing it runs.
 */
final class DrawerMenuElement {
	private Drawable icon;
	private String name;
	private Runnable action;

	DrawerMenuElement(Drawable icon, String name, Runnable action) {
		this.icon = icon;
		this.name = name;
		this.action = action;
	}

	public final Drawable getIcon() {
		return icon;
	}

	public final String getName() {
		return name;
	}

	public final Runnable getAction() {
		return action;
	}
}
