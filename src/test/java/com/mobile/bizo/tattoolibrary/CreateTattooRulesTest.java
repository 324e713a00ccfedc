/*
 * Checks the custom-tattoo steps on small synthetic bitmaps. ThresholdProcessor with
 * ThresholdScript turns dark pixels into ink, makes the rest transparent and blurs the border.
 * CreateTattooSaveTask crops the chosen area and keeps the photo only under the mask's ink, and
 * CreateTattooLoadTask rejects a file that is not an image. Each task's doInBackground is called
 * straight on the test thread, and its result field is read afterwards.
 */
package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The threshold cut-out, its blur, the save of the selected area and a failed photo load.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateTattooRulesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Stripes 20 px wide: black, dark grey, half-transparent black, light grey, white.
	 */
	private Bitmap thresholded(float threshold) {
		// x / 20 picks the stripe: 0-19 black, 20-39 grey 60, 40-59 black at alpha 128, 60-79 grey
		// 200, 80-99 white.
		int[] colours = {Color.BLACK, Color.rgb(60, 60, 60), Color.argb(128, 0, 0, 0), Color.rgb(200, 200, 200), Color.WHITE};
		Bitmap bitmap = Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 100; x++) {
			for (int y = 0; y < 10; y++) {
				bitmap.setPixel(x, y, colours[x / 20]);
			}
		}
		ThresholdScript filter = new ThresholdScript(context);
		// The processor works on the bitmap in place, so the same bitmap is returned after
		// release.
		ThresholdProcessor processor = new ThresholdProcessor(context, bitmap, filter, filter.getElement(), filter.getElement());
		filter.setThreshold(threshold);
		processor.process(4f);
		processor.release();
		return bitmap;
	}

	@Test
	public void darkPixelsBecomeInkKeepingTheirAlphaAndTheRestClear() {
		Bitmap bitmap = thresholded(0.5f);
		// Checks the middle of each stripe: grey 60, about 0.24 of full, is under 0.5 and turns
		// black, while grey 200, about 0.78, turns clear.
		assertEquals(Color.BLACK, bitmap.getPixel(10, 5));
		assertEquals(Color.BLACK, bitmap.getPixel(30, 5));
		assertEquals(128, Color.alpha(bitmap.getPixel(50, 5)), 2);
		assertEquals(0, Color.alpha(bitmap.getPixel(70, 5)));
		assertEquals(0, Color.alpha(bitmap.getPixel(90, 5)));
		// A higher threshold takes the light grey in too, never the white.
		Bitmap more = thresholded(0.9f);
		assertEquals(Color.BLACK, more.getPixel(70, 5));
		assertEquals(0, Color.alpha(more.getPixel(90, 5)));
	}

	@Test
	public void blurSoftensTheEdgeOfTheInk() {
		Bitmap bitmap = thresholded(0.5f);
		// x = 60 is the first clear column after the half-alpha stripe, so its alpha comes only
		// from the blur.
		int edge = Color.alpha(bitmap.getPixel(60, 5));
		assertTrue("alpha " + edge, edge > 0 && edge < 128);
		// Two columns inside the ink keep more alpha than two columns outside it.
		assertTrue(Color.alpha(bitmap.getPixel(58, 5)) > Color.alpha(bitmap.getPixel(62, 5)));
	}

	@Test
	public void saveCutsTheAreaAndKeepsThePhotoOnlyUnderTheInk() {
		Bitmap photo = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		Bitmap mask = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 50; x++) {
			for (int y = 0; y < 50; y++) {
				mask.setPixel(x, y, Color.BLACK);
			}
		}
		// The rect is in fractions of the photo: x runs from 0.25*100 = 25 to 100 over all 50
		// rows, so the result is 75x50.
		CreateTattooSaveTask task = new CreateTattooSaveTask(context, new SaveRequest(photo, mask, new RectF(0.25f, 0, 1, 1)));
		task.doInBackground(new Object[0]);
		assertTrue(task.result.isSuccessful());
		File file = (File) task.result.getResult();
		assertEquals(PhotoRepository.getCustomTattoosDir(context), file.getParentFile());
		Bitmap saved = BitmapFactory.decodeFile(file.getPath());
		assertEquals(75, saved.getWidth());
		assertEquals(50, saved.getHeight());
		// Saved x = 10 is photo x = 35, under the ink (x < 50), so it is red; saved x = 40 is
		// photo x = 65, outside the ink, so it is clear.
		assertEquals(Color.RED, saved.getPixel(10, 25));
		assertEquals(0, Color.alpha(saved.getPixel(40, 25)));
	}

	@Test
	public void loadOfAFileThatIsNoPictureFails() throws Exception {
		File file = new File(context.getCacheDir(), "notes.txt");
		try (FileWriter out = new FileWriter(file)) {
			out.write("not a picture");
		}
		CreateTattooLoadTask task = new CreateTattooLoadTask(context, Uri.fromFile(file));
		// The load reports failure in its result.
		task.doInBackground(new Void[0]);
		assertFalse(task.result.isSuccessful());
	}
}
