/*
 * Immutable value: all three fields are final and set once by the constructor. The enums list
 * every option type and the two rows.
 */
package com.mobile.bizo.tattoolibrary;

/**
 * One entry of the effect screen's option bar: what it does, which row it sits in and its name.
 */
public final class OptionElement {

	public static enum OptionType {
		SEPARATOR, LAYERS, ADD_TATTOO, OPACITY, HEIGHT, WIDTH, FLIP_HORIZONTAL, FLIP_VERTICAL, COLOR, BLUR,
		CONTRAST, BRIGHTNESS, RESET, ROTATE_CW, ROTATE_CCW, FILTERS, MENU, RATE, SHARE
	}

	public static enum LayoutType {
		UPPER_ROW, LOWER_ROW
	}

	public final OptionType type;
	public final LayoutType layoutType;
	public final int nameRes;

	public OptionElement(OptionType type, LayoutType layoutType, int nameRes) {
		this.type = type;
		this.layoutType = layoutType;
		this.nameRes = nameRes;
	}
}
