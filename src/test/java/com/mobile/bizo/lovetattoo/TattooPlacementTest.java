/*
 * Checks how TattooPlacement.fillText spreads a text over a TattooLayout's text elements: the word
 * splitter gives each area one word and the last area the rest, while a one-area preset keeps the
 * text whole. The text of each filled area ends in a no-break space.
 */
package com.mobile.bizo.lovetattoo;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;
import android.view.Gravity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * How a scheme spreads the text over its text areas.
 */
@RunWith(RobolectricTestRunner.class)
public class TattooPlacementTest {
	private static final String NBSP = "\u00A0";

	/**
	 * Reads back every element, so an area left empty shows as an empty string.
	 */
	private static String[] fill(TattooPlacement placement, TattooLayout layout, String text) {
		placement.fillText(text, layout, true);
		String[] shown = new String[layout.getTextElements().length];
		for (int i = 0; i < shown.length; i++) {
			shown[i] = layout.getTextElements()[i].text.getText().toString();
		}
		return shown;
	}

	@Test
	public void wordSchemeGivesOneWordPerAreaAndTheRestToTheLast() {
		ElementPlacement area = new ElementPlacement(new RectF(0, 0, 1, 0.3f), Gravity.CENTER);
		TattooPlacement placement = new TattooPlacement(area, TattooPlacement.WORD_TEXT_SPLITTER, area, area, area);
		TattooLayout layout = new TattooLayout(RuntimeEnvironment.getApplication(), placement);
		// Runs of spaces and a tab split words like a single space; the last area keeps "you so
		// much" with its inner spaces.
		String[] shown = fill(placement, layout, "I  love\tyou so much");
		assertEquals("I" + NBSP, shown[0]);
		assertEquals("love" + NBSP, shown[1]);
		assertEquals("you so much" + NBSP, shown[2]);
		// a shorter text leaves no word of the last one behind
		shown = fill(placement, layout, "Love");
		assertEquals("Love" + NBSP, shown[0]);
		assertEquals("", shown[1]);
		assertEquals("", shown[2]);
	}

	@Test
	public void wholeSchemeKeepsTheTextInItsOneArea() {
		TattooPlacement placement = TattooPresets.presets[0];
		TattooLayout layout = new TattooLayout(RuntimeEnvironment.getApplication(), placement);
		assertEquals(1, layout.getTextElements().length);
		// With one area, the double space is kept as typed.
		assertEquals("I love  you" + NBSP, fill(placement, layout, "I love  you")[0]);
	}
}
