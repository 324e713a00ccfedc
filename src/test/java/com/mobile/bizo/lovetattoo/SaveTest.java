/*
 * Runs the editor's save and share buttons and the "My photos" gallery on a started app, checking
 * the files written, the intents started and the toasts shown. Gallery results are JPEG files
 * written straight into the primary save folder by openMyPhotos, one per entry of COLOURS, with
 * modification times that make the last one the newest. The results array keeps them so tests can
 * delete, corrupt or match them. Background work is awaited through waitFor, which fails the test
 * when idleUntil gives up.
 */
package com.mobile.bizo.lovetattoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.google.android.gms.analytics.Tracker;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.PhotoFinder;
import com.mobile.bizo.tattoolibrary.ResultPhotoFragment;
import com.mobile.bizo.tattoolibrary.SaveLocations;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Saving and sharing the result from the editor, and the saved results in "My photos": browse,
 * view and swipe, delete, share.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SaveTest {
	/**
	 * Solid colours of the three written results, by index; the gallery lists them newest first,
	 * so BLUE comes first.
	 */
	private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE};
	private AppDriver driver;
	/**
	 * Filled by openMyPhotos(true); entries stay null in tests that write no results.
	 */
	private File[] results = new File[3];

	@Before
	public void setUp() throws Exception {
		driver = new AppDriver();
		driver.start();
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	@Test
	public void savesTheResultWithTheTattooAndKeepsThePhotoClean() throws Exception {
		openEditor();
		driver.click("SAVE");
		// Saving runs in the background, so the toast is waited for rather than read at once.
		waitFor(() -> "Photo saved.".equals(ShadowToast.getTextOfLatestToast()));

		List<File> saved = PhotoFinder.findPhotos(driver.activity);
		assertEquals(1, saved.size());
		Bitmap result = decode(saved.get(0));
		// The file keeps the picked photo's 400×300 size.
		assertEquals(400, result.getWidth());
		assertEquals(300, result.getHeight());
		// A dark tattoo pixel is in the file, while the photo in the editor keeps its colour there.
		Bitmap photo = MainActivity.getBaseBitmapInfo().getBitmap();
		boolean found = false;
		// Walks the pixels row by row with x = i % 400 and y = i / 400 (i = 401 is (1,1)),
		// stopping at the first pixel that is dark in the file while the editor photo has red 200
		// there.
		for (int i = 0; i < 400 * 300 && !found; i++) {
			found = Color.red(result.getPixel(i % 400, i / 400)) < 100 && Color.red(photo.getPixel(i % 400, i / 400)) == 200;
		}
		assertTrue("tattoo drawn into the saved file only", found);
		// The one tattoo on the photo is counted as saved.
		Tracker tracker = ((LoveTattooApp) driver.activity.getApplication()).getTracker();
		// Any hit with event action "Save" will do; the order of hits is not checked.
		assertTrue(tracker.getHits().stream().anyMatch(hit -> "Save".equals(hit.get("&ea"))));
	}

	@Test
	public void saysSoWhenNoFolderCanBeWritten() throws Exception {
		openEditor();
		// Files stand where the three save folders would be made.
		File[] folders = {SaveLocations.getPrimaryFile(driver.activity).getParentFile(),
				driver.activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), new File(driver.activity.getFilesDir(), "photos")};
		// delete only succeeds on an empty folder, and createNewFile must then make a plain file,
		// so no save folder of that name can be created at any of the three places.
		for (File folder : folders) {
			folder.delete();
			assertTrue(folder.createNewFile());
		}
		driver.click("SAVE");
		waitFor(() -> "The photo could not be saved.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(PhotoFinder.findPhotos(driver.activity).isEmpty());
	}

	@Test
	public void sharesTheSavedResult() throws Exception {
		openEditor();
		driver.click("SHARE");
		// peek leaves the intent queued so sharedStream can still take it; the share saves the
		// result first, and the stream is that saved file.
		waitFor(() -> shadowOf(driver.activity).peekNextStartedActivity() != null);
		assertEquals(Uri.fromFile(PhotoFinder.findPhotos(driver.activity).get(0)), sharedStream());
	}

	@Test
	public void browsesTheSavedResultsNewestFirst() throws Exception {
		openMyPhotos(true);
		GridView grid = (GridView) driver.activity.findViewById(R.id.galleryView);
		assertEquals(3, grid.getCount());
		for (int i = 0; i < 3; i++) {
			View cell = grid.getChildAt(i);
			Bitmap drawn = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
			cell.draw(new Canvas(drawn));
			// Cell i shows COLOURS[2 - i]: result 2 has the latest time and is cell 0, result 0
			// the last cell.
			assertColour(COLOURS[2 - i], drawn.getPixel(cell.getWidth() / 2, cell.getHeight() / 2));
		}
	}

	@Test
	public void viewsAResultAndSwipesBothWaysAround() throws Exception {
		openResult(0);
		// Cell 0 is the newest, blue; a left swipe goes to the next older, green, and two right
		// swipes go back to blue and then wrap round to the oldest, red.
		assertShown(Color.BLUE);
		swipe(-1);
		assertShown(Color.GREEN);
		swipe(1);
		swipe(1);
		assertShown(Color.RED);
	}

	@Test
	public void deletesTheResultShown() throws Exception {
		// Cell 1 is results[1]; deleting it removes only that file and the grid drops to two
		// cells.
		openResult(1);
		driver.activity.findViewById(R.id.photo_delete).performClick();
		driver.idle();
		assertFalse(results[1].exists());
		assertTrue(results[0].exists() && results[2].exists());
		assertEquals(2, ((GridView) driver.activity.findViewById(R.id.galleryView)).getCount());
	}

	@Test
	public void sharesTheResultSwipedTo() throws Exception {
		openResult(0);
		// From the newest, results[2], a left swipe reaches results[1], which is what gets shared.
		swipe(-1);
		driver.activity.findViewById(R.id.photo_share).performClick();
		driver.idle();
		assertEquals(Uri.fromFile(results[1]), sharedStream());
	}

	@Test
	public void tellsOfNoResultsAMissingOneAndOneThatCannotBeLoaded() throws Exception {
		openMyPhotos(false);
		assertEquals("You have no saved photos yet.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((GridView) driver.activity.findViewById(R.id.galleryView)).getCount());

		driver.activity.onBackPressed();
		driver.idle();
		// The grid is filled before the newest file is deleted, so cell 0 still stands for it and
		// tapping it reports it as missing.
		openMyPhotos(true);
		results[2].delete();
		clickCell(0);
		assertEquals("This photo no longer exists.", ShadowToast.getTextOfLatestToast());
		// Three bytes are no image, so loading fails in the background and the gallery stays
		// visible.
		try (FileOutputStream out = new FileOutputStream(results[1])) {
			out.write(new byte[] {1, 2, 3});
		}
		clickCell(1);
		waitFor(() -> "The photo could not be loaded.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(driver.activity.getSupportFragmentManager().findFragmentByTag("GALLERY").isVisible());
	}

	private void openEditor() throws Exception {
		driver.pickFromGallery(driver.makePhoto("photo.jpg", 400, 300));
		waitFor(() -> driver.find("OK") != null);
		driver.click("OK");
		waitFor(() -> driver.find("SAVE") != null);
	}

	/** Closes the photo-source dialog and opens "My photos", with three results saved or none. */
	private void openMyPhotos(boolean withResults) throws Exception {
		// Results go in the primary save folder, where PhotoFinder finds them.
		File folder = SaveLocations.getPrimaryFile(driver.activity).getParentFile();
		for (int i = 0; withResults && i < 3; i++) {
			// Widths 200, 250 and 300, all 300 high, each filled with its colour.
			Bitmap bitmap = Bitmap.createBitmap(200 + 50 * i, 300, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(COLOURS[i]);
			results[i] = new File(folder, "tattoo_" + i + ".jpg");
			try (FileOutputStream out = new FileOutputStream(results[i])) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			// Times of 1e9, 2e9 and 3e9 ms make each later index newer.
			results[i].setLastModified(1000000000L * (i + 1));
		}
		if (ShadowDialog.getLatestDialog() != null) {
			ShadowDialog.getLatestDialog().cancel();
		}
		driver.click("My photos");
	}

	private void openResult(int cell) throws Exception {
		openMyPhotos(true);
		clickCell(cell);
	}

	private void clickCell(int position) {
		GridView grid = (GridView) driver.activity.findViewById(R.id.galleryView);
		// The position doubles as the item id.
		grid.performItemClick(grid.getChildAt(position), position, position);
		driver.idle();
	}

	/** A fling across the photo: -1 to the left, 1 to the right. */
	private void swipe(int direction) {
		View photo = driver.activity.findViewById(R.id.photo_image);
		// The fling starts 40% of the width off centre against its direction and moves 40% per
		// step: for -1 on width w it goes 0.9w, 0.5w, 0.1w, with events 50 ms apart at y 500.
		float from = photo.getWidth() / 2f - direction * photo.getWidth() * 0.4f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 2; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
			photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, action, from + direction * i * photo.getWidth() * 0.4f, 500, 0));
		}
		driver.idle();
	}

	private void assertShown(int colour) throws Exception {
		ResultPhotoFragment viewer = (ResultPhotoFragment) driver.activity.getSupportFragmentManager().findFragmentByTag("RESULT_PHOTO");
		// A pixel still transparent at (10,10) means the photo is not loaded yet.
		waitFor(() -> viewer.getBaseBitmap() != null && viewer.getBaseBitmap().getPixel(10, 10) != Color.TRANSPARENT);
		assertColour(colour, viewer.getBaseBitmap().getPixel(10, 10));
	}

	private Uri sharedStream() {
		// Consumes the started intent, which must be a chooser wrapping a JPEG send; the send's
		// stream extra is the file shared.
		Intent chooser = shadowOf(driver.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		return send.getParcelableExtra(Intent.EXTRA_STREAM);
	}

	private static void assertColour(int expected, int pixel) {
		// Sum of the channel differences; under 60 allows for JPEG colour drift, e.g. (254,0,2)
		// against red is 3.
		int distance = Math.abs(Color.red(expected) - Color.red(pixel)) + Math.abs(Color.green(expected) - Color.green(pixel))
				+ Math.abs(Color.blue(expected) - Color.blue(pixel));
		assertTrue(Integer.toHexString(pixel) + " is not " + Integer.toHexString(expected), distance < 60);
	}

	private static Bitmap decode(File file) throws Exception {
		try (FileInputStream in = new FileInputStream(file)) {
			return BitmapFactory.decodeStream(in);
		}
	}

	private void waitFor(Callable<Boolean> condition) throws Exception {
		// idleUntil reports false when the condition never came true, which fails here with a
		// message.
		assertTrue("condition not reached", driver.idleUntil(condition));
	}
}
