/*
 * Both flags start false; a handler sets the ones that need a redraw.
 */
package com.mobile.bizo.tattoolibrary;

/**
 * What the option bar redraws after an option was handled.
 */
final class OptionResult {
	boolean refreshText;
	boolean refreshMenu;
}
