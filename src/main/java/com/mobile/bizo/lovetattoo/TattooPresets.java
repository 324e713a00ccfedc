/*
 * Static table of scheme layouts. Each entry places one picture rect and one or two text rects as
 * fractions of the page, each with a Gravity. The splitter entries send the first word to one text
 * rect and the rest to the other.
 */
package com.mobile.bizo.lovetattoo;

import android.graphics.RectF;
import android.view.Gravity;

/**
 * The schemes shown in the pager. Rects are fractions of the page size.
 */
final class TattooPresets {
	/**
	 * Rects are left, top, right, bottom; on a 1000x800 page, 0.1, 0.05, 0.9, 0.65 spans x 100 to
	 * 900 and y 40 to 520.
	 */
	public static TattooPlacement[] presets = {
		// picture above the text
		new TattooPlacement(new RectF(0.1f, 0.05f, 0.9f, 0.65f), Gravity.CENTER, new RectF(0.05f, 0.65f, 0.95f, 0.95f), Gravity.CENTER),
		// text above the picture
		new TattooPlacement(new RectF(0.1f, 0.35f, 0.9f, 0.95f), Gravity.CENTER, new RectF(0.05f, 0.05f, 0.95f, 0.35f), Gravity.CENTER),
		// picture on the left, text on the right
		new TattooPlacement(new RectF(0.05f, 0.2f, 0.5f, 0.8f), Gravity.CENTER, new RectF(0.5f, 0.2f, 0.95f, 0.8f), Gravity.LEFT | Gravity.CENTER_VERTICAL),
		// text across the middle of the picture
		new TattooPlacement(new RectF(0.05f, 0.05f, 0.95f, 0.95f), Gravity.CENTER, new RectF(0.05f, 0.4f, 0.95f, 0.6f), Gravity.CENTER),
		// first word left of the picture, the rest on the right
		new TattooPlacement(new ElementPlacement(new RectF(0.3f, 0.2f, 0.7f, 0.8f), Gravity.CENTER), TattooPlacement.WORD_TEXT_SPLITTER,
				new ElementPlacement(new RectF(0.0f, 0.2f, 0.3f, 0.8f), Gravity.RIGHT | Gravity.CENTER_VERTICAL),
				new ElementPlacement(new RectF(0.7f, 0.2f, 1.0f, 0.8f), Gravity.LEFT | Gravity.CENTER_VERTICAL)),
		// first word above the picture, the rest below
		new TattooPlacement(new ElementPlacement(new RectF(0.15f, 0.25f, 0.85f, 0.75f), Gravity.CENTER), TattooPlacement.WORD_TEXT_SPLITTER,
				new ElementPlacement(new RectF(0.05f, 0.05f, 0.95f, 0.25f), Gravity.CENTER),
				new ElementPlacement(new RectF(0.05f, 0.75f, 0.95f, 0.95f), Gravity.CENTER))
	};
}
