/*
 * Runs LoadImageTask, RotateBitmapTask and SaveImageTask on small generated bitmaps through their
 * listener, via run, and checks sizes and colours. Test images come from halves, red on the left
 * and blue on the right, so the position of the red half shows how a picture was turned. One test
 * counts the process's open file descriptors to see that ReusableLoadImageTask.isDecodable closes
 * what it opens.
 */
package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;

import com.mobile.bizo.lovetattoo.R;
import com.mobile.bizo.tattoolibrary.RotateBitmapTask.RotationAngle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The photo tasks on small images: load (bounded size, EXIF rotation) with its error path, rotate,
 * and save (its error path is in SaveTest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ImageTasksTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void loadSamplesDownAndAppliesExifRotation() throws Exception {
		File file = new File(context.getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			halves(400, 200).compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		// Marks the file as needing a clockwise quarter turn to display.
		exif.saveAttributes();
		LoadImageTask task = new LoadImageTask(Uri.fromFile(file), context, false);
		// 400x200 is 80000 pixels; halving it to 200x100 gives exactly 20000, which fits.
		task.setMaxSize(20000);

		LoadResult result = (LoadResult) run(task).getResult();

		// 400x200 halved to fit 20000 pixels, then turned a quarter: the red left half is on top.
		assertEquals(100, result.bitmap.getWidth());
		assertEquals(200, result.bitmap.getHeight());
		assertRed(result.bitmap.getPixel(50, 40));
		// The result keeps the file it was read from.
		assertEquals(file, result.file);
	}

	@Test
	public void loadOfNoImageFails() throws Exception {
		File file = new File(context.getCacheDir(), "notes.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("not a picture".getBytes("UTF-8"));
		}
		LoadRequest request = run(new LoadImageTask(Uri.fromFile(file), context, false));
		assertFalse(request.isSuccessful());
		// The error is the same loading_error string that the start screen shows as a toast.
		assertEquals(context.getString(R.string.loading_error), request.getErrorMessage());
	}

	@Test
	public void decodabilityCheckLeavesNoFileOpen() throws Exception {
		File file = new File(context.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			halves(40, 20).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Counts the process's open descriptors; this works only where /proc exists, as on Linux.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++) {
			assertTrue(ReusableLoadImageTask.isDecodable(context, Uri.fromFile(file)));
		}
		// A leak of one descriptor per call would add 20; allowing fewer than 5 more leaves room
		// for the runtime's own.
		assertTrue(new File("/proc/self/fd").list().length < open + 5);
	}

	@Test
	public void rotateTurnsAQuarter() throws Exception {
		Bitmap source = halves(40, 20);
		Bitmap rotated = (Bitmap) run(new RotateBitmapTask(context, source, RotationAngle.ANGLE_90, null)).getResult();
		// 40x20 turned a quarter is 20x40, and the red left half lands on top, so (10, 5) is red.
		assertEquals(20, rotated.getWidth());
		assertEquals(40, rotated.getHeight());
		assertRed(rotated.getPixel(10, 5));
	}

	@Test
	public void saveWritesTheFilteredPhotoWhereTheGalleryLooksAndKeepsTheSource() throws Exception {
		Bitmap photo = halves(40, 30);
		LoadRequest request = run(new SaveImageTask(context, info(photo), new ArrayList<Object>(), null, EffectFilter.BLACK_WHITE, 90));

		assertTrue(request.isSuccessful());
		File file = ((SavedImage) request.getResult()).file;
		// The saved file is the first photo PhotoFinder lists, so My photos shows it.
		assertEquals(PhotoFinder.findPhotos(context).get(0), file);
		Bitmap saved;
		try (FileInputStream in = new FileInputStream(file)) {
			saved = BitmapFactory.decodeStream(in);
		}
		assertEquals(40, saved.getWidth());
		assertEquals(30, saved.getHeight());
		int pixel = saved.getPixel(5, 15);
		// Red and blue within 10 of each other means the red half became grey, so the filter ran.
		assertTrue("grey", Math.abs(Color.red(pixel) - Color.blue(pixel)) < 10);
		// The source bitmap is still red: the filter did not touch it.
		assertRed(photo.getPixel(5, 15));
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		// The first broadcast the app sent carries the saved file's URI.
		assertEquals(Uri.fromFile(file), scan.getData());
	}

	private static BitmapInfo info(Bitmap bitmap) {
		BitmapInfo info = new BitmapInfo(Uri.EMPTY);
		info.setBitmap(bitmap);
		// An identity matrix, so the save adds no transform.
		info.setMatrix(new Matrix());
		return info;
	}

	/** A bitmap whose left half is red and right half blue. */
	private static Bitmap halves(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		Canvas canvas = new Canvas(bitmap);
		// Clips to the left half, width / 2 rounded down, before painting it red.
		canvas.clipRect(0, 0, width / 2, height);
		canvas.drawColor(Color.RED);
		return bitmap;
	}

	private static void assertRed(int pixel) {
		// Loose bounds allow for JPEG loss and resampling.
		assertTrue("red: " + Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.blue(pixel) < 60);
	}

	/** Runs the task as the app's task runner does and waits, up to 10 s, for its report. */
	private static LoadRequest run(Loadable task) throws InterruptedException {
		// An array, so the anonymous listener can store the request.
		final LoadRequest[] reported = new LoadRequest[1];
		task.setListener(new LoadListener() {
			@Override
			public void onComplete(Loadable loadable, LoadRequest request, Object result) {
				reported[0] = request;
			}

			// Nothing is recorded here, so a task that reports only through onFailure fails run's
			// check below.
			@Override
			public void onFailure(String message) {
			}
		});
		task.execute();
		// Up to 200 rounds of 50 ms, 10 s in all; each round idles the main looper so that a
		// result posted there reaches the listener.
		for (int i = 0; i < 200 && reported[0] == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("the task reported", reported[0] != null);
		return reported[0];
	}
}
