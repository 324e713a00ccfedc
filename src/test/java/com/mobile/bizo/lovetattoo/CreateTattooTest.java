/*
 * Tests making a custom tattoo from a photo, end to end. A gallery activity is registered so the
 * image picker's chooser lists it. The test walks from the photo pick through the picture window's
 * "My tattoos" tab to the create screen, and answers the gallery request with a generated
 * half-black PNG. It then selects an area by dragging, sets the threshold and saves. Finally it
 * checks the saved bitmap's pixels, and that choosing the new tattoo in the grid places it on the
 * tattoo screen. The driver is created in the test body and always stopped in the finally block.
 */
package com.mobile.bizo.lovetattoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TabHost;

import com.mobile.bizo.tattoolibrary.TattooLibraryApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The "create your own" tile of the picture window: a photo from a gallery app is cut into a
 * tattoo by the threshold, saved, listed under "My tattoos" and placed on the tattoo screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CreateTattooTest {

	@Test
	public void cutsTattooFromPhotoAndPlacesIt() throws Exception {
		AppDriver driver = new AppDriver();
		try {
			LoveMainActivity activity = driver.start();
			installGallery(activity);
			// A 400x300 photo is picked first so the tattoo screen, where the Picture button
			// lives, opens.
			driver.pickFromGallery(driver.makePhoto("photo.jpg", 400, 300));
			driver.idleUntil(() -> driver.find("Picture") != null);
			driver.tap("Picture");
			driver.tap("My tattoos");
			// The first cell of "My tattoos" is the create tile.
			driver.tap(currentGrid().getChildAt(0));
			// The chooser lists the gallery registered by installGallery under its package name.
			driver.tap("com.example.gallery");
			driver.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(halfBlackPhoto(activity))));

			driver.screenshot("target/create_tattoo.png");
			// A tap without a drag selects nothing, and OK refuses it.
			View image = activity.findViewById(R.id.createTattoo_image);
			touch(image, MotionEvent.ACTION_DOWN);
			touch(image, MotionEvent.ACTION_UP);
			driver.tap("OK");
			assertEquals(activity.getString(R.string.create_tattoo_invalid_area), ShadowToast.getTextOfLatestToast());
			// Dragging from the top-left corner to the bottom-right selects the whole image.
			touch(image, MotionEvent.ACTION_DOWN, 0, 0);
			touch(image, MotionEvent.ACTION_MOVE, image.getWidth(), image.getHeight());
			((SeekBar) activity.findViewById(R.id.createTattoo_threshold)).setProgress(128);
			driver.tap("OK");
			List<File> custom = ((TattooLibraryApp) activity.getApplication()).getCustomTattoos();
			// Saving finishes later, so the test idles until the app's custom tattoo list is no
			// longer empty.
			driver.idleUntil(() -> !custom.isEmpty());

			// The photo lies centred in the saved picture: its black half is ink, its white half
			// clear.
			Bitmap saved = BitmapFactory.decodeFile(custom.get(0).getPath());
			// At mid height, 35% and 70% of the width fall well inside the black and white halves
			// of the centred photo.
			int y = saved.getHeight() / 2;
			assertEquals(Color.BLACK, saved.getPixel(saved.getWidth() * 35 / 100, y));
			assertEquals(0, Color.alpha(saved.getPixel(saved.getWidth() * 70 / 100, y)));

			// Back on the tattoo screen, the picture window shows the new tattoo; choosing it
			// places it.
			GridView grid = currentGrid();
			// The create tile plus the one saved tattoo.
			assertEquals(2, grid.getCount());
			driver.tap(grid.getChildAt(1));
			// The fragment tagged TATTOO is cast to PendingAd, the tattoo screen's class here.
			PendingAd tattooScreen = (PendingAd) activity.getSupportFragmentManager().findFragmentByTag("TATTOO");
			assertTrue(tattooScreen.isResumed());
			assertEquals(custom.get(0).getName(), tattooScreen.currentPicture.getName());
		} finally {
			driver.stop();
		}
	}

	/**
	 * Reads from the most recent dialog, so it must be called while the picture window is the
	 * latest dialog shown.
	 */
	private static GridView currentGrid() {
		TabHost tabs = (TabHost) ShadowDialog.getLatestDialog().findViewById(R.id.tabhost);
		return (GridView) tabs.getCurrentView().findViewById(R.id.pics_grid);
	}

	private static void touch(View view, int action) {
		touch(view, action, view.getWidth() / 2f, view.getHeight() / 2f);
	}

	/**
	 * A one-pointer event whose down time and event time are both now.
	 */
	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/**
	 * A gallery app that answers the picker's request for an image.
	 */
	private static void installGallery(Activity activity) throws Exception {
		ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
		ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
		packageManager.addActivityIfNotPresent(gallery);
		// Matches a GET_CONTENT request for openable images, so the shadow package manager
		// resolves the picker's intent to this activity.
		IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addCategory(Intent.CATEGORY_OPENABLE);
		filter.addDataType("image/*");
		packageManager.addIntentFilterForActivity(gallery, filter);
	}

	/**
	 * 300x200 white PNG whose left 150 columns are filled with the default Paint's black, written
	 * to the cache dir so its file Uri can be returned.
	 */
	private static File halfBlackPhoto(Activity activity) throws Exception {
		Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.WHITE);
		new Canvas(photo).drawRect(0, 0, 150, 200, new Paint());
		File file = new File(activity.getCacheDir(), "half_black.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
