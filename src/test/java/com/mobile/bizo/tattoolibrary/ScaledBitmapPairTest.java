/*
 * Checks that ScaledBitmapPair.findMatching returns the pair's other bitmap when it has the
 * requested size, or null otherwise, and that recycle frees the original.
 */
package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A plain Application is used, so none of the app's own startup runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScaledBitmapPairTest {

	@Test
	public void findMatchingPicksTheOtherBitmapOfTheRequestedSize() {
		Bitmap original = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		ScaledBitmapPair pair = new ScaledBitmapPair(original);
		// The scaled bitmap has the rotated size, ready to take a quarter turn of the original.
		assertSame(pair.getScaled(), pair.findMatching(20, 30, original));
		assertSame(original, pair.findMatching(30, 20, pair.getScaled()));
		// Null: the other bitmap, the scaled one, is 20x30, not 30x20.
		assertNull(pair.findMatching(30, 20, original));
		assertNull(pair.findMatching(10, 10, null));
		pair.recycle();
		assertTrue(original.isRecycled());
	}
}
