/*
 * Tests the tattoo editor that follows the scheme screen. Each test starts the app, picks a
 * 600x800 photo and waits for the TATTOO fragment; confirm() then presses OK and waits for the
 * EFFECT fragment to lay out its photo. Results are judged on pixels: showEditor stores the bare
 * photo, and ink and inkEnds compare the view's final bitmap with it, so any changed pixel counts
 * as tattoo. Gestures are raw MotionEvents in view coordinates, while inkEnds reports photo
 * pixels, so the base matrix converts between the two. The restart test parcels the saved state
 * and clears static caches to rebuild the activity from nothing else.
 */
package com.mobile.bizo.lovetattoo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.MenuFragment;
import com.mobile.bizo.tattoolibrary.PhotoRepository;
import com.mobile.bizo.tattoolibrary.TattooLibraryApp;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The tattoo editor, from the scheme's OK on: placing, erasing, transparency, undo, edit, back,
 * and the state kept over a restart. Tattoo pixels are read from the view's rendered result.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorTest {
	private AppDriver driver;
	/**
	 * Both are reassigned by showEditor, so they always refer to the latest editor shown.
	 */
	private LoveEffectFragment editor;
	private LoveEffectView view;
	/**
	 * Bare photo pixels captured when the editor appears; every ink measure is relative to them.
	 */
	private int[] photo;

	@Before
	public void openScheme() throws Exception {
		driver = new AppDriver();
		driver.start();
		driver.pickFromGallery(driver.makePhoto("photo.jpg", 600, 800));
		waitFor("TATTOO");
	}

	@After
	public void stop() {
		driver.stop();
	}

	@Test
	public void confirmRendersSchemeIntoTattooOnPhoto() throws Exception {
		confirm();
		assertTrue(driver.activity.getCurrentFragment() instanceof LoveEffectFragment);
		// Confirming writes exactly one non-empty PNG into the custom tattoos folder.
		File[] files = PhotoRepository.getCustomTattoosDir(driver.activity).listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().endsWith(".png") && files[0].length() > 0);
		assertEquals(1, view.getTattoosCount());
		assertTrue(ink(result()) > 0);
	}

	@Test
	public void tattooMovesScalesAndRotates() throws Exception {
		confirm();
		int[] before = result();
		float[] c0 = inkEnds(before);
		// Photo-to-view scale; the drag is in view pixels, so 30 and 20 divided by it give the
		// shift in photo pixels, e.g. 60 and 40 at scale 0.5.
		float scale = view.getBaseMatrix().mapRadius(1);
		drag(300, 500, 330, 520);
		int[] moved = result();
		float[] c1 = inkEnds(moved);
		assertEquals(30 / scale, c1[0] - c0[0], 2);
		assertEquals(20 / scale, c1[1] - c0[1], 2);
		// Moving keeps the amount of ink within 2%.
		assertEquals(ink(before), ink(moved), ink(before) / 50);

		// Values 0 and 3 are scale times cos and sin of the angle, so hypot gives the scale and
		// atan2 the angle.
		float[] m = values(view.getCurrentTattoo().getMatrix());
		double size = Math.hypot(m[0], m[3]);
		// Two fingers spread from 200 to 300 px apart and turned by 20 degrees.
		long t = SystemClock.uptimeMillis();
		touch(t, MotionEvent.ACTION_DOWN, 260, 500);
		// Pointer index 1 shifted into the action bits marks the second finger going down.
		touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 260, 500, 460, 500);
		double a = Math.toRadians(20);
		// Both fingers end 150 px either side of 360,500 on a 20 degree line, 300 px apart instead
		// of 200, so the scale grows by 1.5.
		touch(t, MotionEvent.ACTION_MOVE, 360 - 150 * (float) Math.cos(a), 500 - 150 * (float) Math.sin(a),
				360 + 150 * (float) Math.cos(a), 500 + 150 * (float) Math.sin(a));
		touch(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 260, 500, 460, 500);
		touch(t, MotionEvent.ACTION_UP, 260, 500);
		m = values(view.getCurrentTattoo().getMatrix());
		assertEquals(1.5 * size, Math.hypot(m[0], m[3]), 0.01);
		// The expected 30 is the 20 degree turn added to the angle the tattoo had before the
		// gesture.
		assertEquals(30, Math.toDegrees(Math.atan2(m[3], m[0])), 0.5);
		// Scaling by 1.5 grows the area by 2.25, so ink more than doubles.
		assertTrue(ink(result()) > 2 * ink(moved));

		// The same 20 degree turn, 200 px apart, where the fingers' direction crosses 180 degrees.
		float[] from = {360 + 100 * (float) Math.cos(Math.toRadians(170)), 500 + 100 * (float) Math.sin(Math.toRadians(170))};
		float[] to = {360 + 100 * (float) Math.cos(Math.toRadians(190)), 500 + 100 * (float) Math.sin(Math.toRadians(190))};
		// The first finger is always the second's mirror through 360,500, so the pair stays
		// centred there and its direction turns from 170 to 190 degrees, across the point where
		// atan2 wraps from 180 to -180.
		touch(t, MotionEvent.ACTION_DOWN, 720 - from[0], 1000 - from[1]);
		touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 720 - from[0], 1000 - from[1], from[0], from[1]);
		touch(t, MotionEvent.ACTION_MOVE, 720 - to[0], 1000 - to[1], to[0], to[1]);
		touch(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 720 - to[0], 1000 - to[1], to[0], to[1]);
		touch(t, MotionEvent.ACTION_UP, 720 - to[0], 1000 - to[1]);
		m = values(view.getCurrentTattoo().getMatrix());
		assertEquals(60, Math.toDegrees(Math.atan2(m[3], m[0])), 0.5);
	}

	@Test
	public void photoPansAndZoomsUnderTheTattoo() throws Exception {
		confirm();
		int[] before = result();
		Matrix tattoo = new Matrix(view.getCurrentTattoo().getMatrix());
		Bitmap screen = draw();
		click(R.id.effect_zoom_photo);
		// In zoom-photo mode a drag moves the photo: translate-y (value 5) ends 100 px past the
		// base matrix while the tattoo's matrix and the rendered result stay the same, and only
		// the screen changes.
		drag(360, 500, 360, 600);
		assertEquals(100, values(view.getBaseCurrentMatrix())[5] - values(view.getBaseMatrix())[5], 0.5);
		assertEquals(tattoo, view.getCurrentTattoo().getMatrix());
		assertArrayEquals(before, result());
		assertFalse(screen.sameAs(draw()));

		long t = SystemClock.uptimeMillis();
		// Fingers spread from 200 to 300 px apart, so the photo's scale (value 0) grows by 1.5.
		touch(t, MotionEvent.ACTION_DOWN, 260, 500);
		touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 260, 500, 460, 500);
		touch(t, MotionEvent.ACTION_MOVE, 210, 500, 510, 500);
		touch(t, MotionEvent.ACTION_UP, 210, 500);
		assertEquals(1.5, values(view.getBaseCurrentMatrix())[0] / values(view.getBaseMatrix())[0], 0.01);
	}

	@Test
	public void eraseStrokesAndTheirUndo() throws Exception {
		confirm();
		int[] full = result();
		click(R.id.effect_erase);
		// Two taps of the eraser (radius: an eighth of the view's height), one over each end of
		// the tattoo's ink.
		float[] ends = inkEnds(full);
		// inkEnds gives photo pixels; the base matrix maps them to view coordinates for the
		// touches.
		view.getBaseMatrix().mapPoints(ends);
		// At 80% of the eraser radius, each tap's circle still covers the end point it is offset
		// from.
		float reach = view.getHeight() / 8f * 0.8f;
		drag(ends[0] - reach, ends[1], ends[0] - reach, ends[1]);
		int[] left = result();
		drag(ends[2] + reach, ends[3], ends[2] + reach, ends[3]);
		int[] both = result();
		assertTrue(ink(left) < ink(full));
		assertTrue(ink(both) < ink(left) && ink(both) > 0);

		// Each undo reverses the latest stroke, giving back exactly the earlier results.
		view.undoErase();
		assertArrayEquals(left, result());
		view.undoErase();
		assertArrayEquals(full, result());
	}

	@Test
	public void transparencySeekBarFadesTattoo() throws Exception {
		confirm();
		long full = ink(result());
		SeekBar bar = (SeekBar) editor.getView().findViewById(R.id.effect_transparency);
		assertEquals(80, bar.getProgress());
		// x sits at 30% of the track inside the paddings, so a down and up there sets the progress
		// near 30 out of the default 80.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.3f;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
		assertEquals(0.3f, view.getCurrentTattoo().getTransparency(), 0.011f);
		// Ink scales with transparency, so it falls to 0.3/0.8 of what it was at 80.
		assertEquals(0.3 / 0.8, ink(result()) / (double) full, 0.03);
	}

	@Test
	public void flipMirrorsTattooAndFlipsBack() throws Exception {
		confirm();
		int[] before = result();
		// A horizontal flip changes the pixels but keeps the ink; a second flip restores them
		// exactly.
		view.flipTattooHorizontal();
		int[] flipped = result();
		assertFalse(Arrays.equals(before, flipped));
		assertEquals(ink(before), ink(flipped), ink(before) / 50);
		view.flipTattooHorizontal();
		assertArrayEquals(before, result());
	}

	@Test
	public void undoRemovesTattoo() throws Exception {
		confirm();
		// Undo removes the only tattoo and empties the recent tattoos list.
		click(R.id.effect_undo);
		assertEquals(0, view.getTattoosCount());
		assertTrue(MainActivity.getRecentTattoos().isEmpty());
		assertEquals(0, ink(result()));
		// With no tattoo left, a drag, an erase stroke and another undo leave the photo as it is.
		drag(300, 500, 330, 520);
		click(R.id.effect_erase);
		drag(300, 500, 330, 520);
		click(R.id.effect_undo);
		assertEquals(0, ink(result()));
	}

	@Test
	public void editGoesBackToSchemeAndOkReturns() throws Exception {
		confirm();
		int[] first = result();
		// EDIT returns to the scheme screen and the editor drops its base bitmap.
		driver.click("EDIT");
		assertTrue(driver.activity.getCurrentFragment() instanceof PendingAd);
		assertNull(view.getBaseBitmap());
		driver.click("Text");
		driver.enterText("Forever");
		confirm();
		// The new text's tattoo takes the place of the first one.
		assertEquals(1, view.getTattoosCount());
		assertTrue(ink(result()) > 0);
		assertFalse(Arrays.equals(first, result()));
	}

	@Test
	public void tattooThatCannotBeWrittenKeepsScheme() throws Exception {
		// A plain file where the tattoos' folder should be.
		assertTrue(PhotoRepository.getCustomTattoosDir(driver.activity).createNewFile());
		// The same wait as in confirm, so the click is not ignored.
		SystemClock.sleep(600);
		// Writing the PNG fails because a file stands at the folder's path; the app shows
		// loading_error and stays on the scheme.
		driver.click("OK");
		assertTrue(driver.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals(driver.activity.getString(R.string.loading_error), ShadowToast.getTextOfLatestToast());
		assertTrue(driver.activity.getCurrentFragment() instanceof PendingAd);
		assertTrue(MainActivity.getRecentTattoos().isEmpty());
	}

	@Test
	public void backLeavesEditorThenScheme() throws Exception {
		confirm();
		// The first back returns to the scheme and keeps the recent tattoo; the second reaches the
		// menu and clears it.
		driver.activity.onBackPressed();
		driver.idle();
		assertTrue(driver.activity.getCurrentFragment() instanceof PendingAd);
		assertEquals(1, MainActivity.getRecentTattoos().size());
		driver.activity.onBackPressed();
		driver.idle();
		assertTrue(driver.activity.getCurrentFragment() instanceof MenuFragment);
		assertTrue(MainActivity.getRecentTattoos().isEmpty());
	}

	@Test
	public void tattooAndPhotoStateComeBackAfterRestart() throws Exception {
		confirm();
		// Builds up state to restore: a move, an erase tap, transparency 0.5, a photo pan, then
		// back to move mode before the snapshot.
		drag(300, 500, 340, 470);
		click(R.id.effect_erase);
		float[] ends = inkEnds(result());
		view.getBaseMatrix().mapPoints(ends);
		float reach = view.getHeight() / 8f * 0.8f;
		drag(ends[0] - reach, ends[1], ends[0] - reach, ends[1]);
		view.setTattooTransparency(0.5f);
		click(R.id.effect_zoom_photo);
		drag(360, 500, 330, 560);
		click(R.id.effect_move);
		Bitmap screen = draw();

		// The process ends: only the saved state, the tattoo's preferences and files are left.
		Bundle saved = new Bundle();
		driver.controller.saveInstanceState(saved).pause().stop().destroy();
		// A round trip through a Parcel keeps only what survives parceling.
		Parcel parcel = Parcel.obtain();
		saved.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		saved = Bundle.CREATOR.createFromParcel(parcel);
		// Static and app-level caches that a new process would lack are cleared by reflection.
		field(MainActivity.class, "baseBitmapInfo").set(null, null);
		MainActivity.getRecentTattoos().clear();
		field(TattooLibraryApp.class, "customTattoos").set(driver.activity.getApplication(), null);

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// A launcher intent with the saved bundle rebuilds the activity, and the driver's handles
		// are pointed at it.
		driver.controller = Robolectric.buildActivity(LoveMainActivity.class, launch).setup(saved);
		driver.activity = driver.controller.get();
		driver.idle();
		showEditor();
		assertEquals(0.5f, view.getCurrentTattoo().getTransparency(), 0);
		// The drawing matches the snapshot pixel for pixel, so move, erase, transparency and photo
		// pan all came back.
		assertTrue(screen.sameAs(draw()));
	}

	private Fragment waitFor(String tag) throws Exception {
		// idleUntil's result is not checked here; the assertion names the missing tag instead.
		driver.idleUntil(() -> driver.activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
		Fragment fragment = driver.activity.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull(tag + " not shown", fragment);
		return fragment;
	}

	private void confirm() throws Exception {
		// The scheme editor ignores a click that comes within 500 ms of the previous one.
		SystemClock.sleep(600);
		driver.click("OK");
		showEditor();
	}

	private void showEditor() throws Exception {
		// Waits for EFFECT and then for its base matrix, which is set once the photo is laid out,
		// before storing the bare photo.
		editor = (LoveEffectFragment) waitFor("EFFECT");
		assertTrue(driver.idleUntil(() -> editor.effectView.getBaseMatrix() != null));
		view = editor.effectView;
		photo = pixels(view.getBaseBitmap());
	}

	/**
	 * Opens a declared field, private or not, for reading and writing by reflection.
	 */
	private static Field field(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	private void click(int id) {
		editor.getView().findViewById(id).performClick();
		driver.idle();
	}

	/**
	 * One event with one pointer per x,y pair, ids 0 to n-1; the gesture shares downTime, the
	 * event time is now, and an odd last value is ignored.
	 */
	private void touch(long downTime, int action, float... xy) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < properties.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// metaState, buttonState, deviceId, edgeFlags, source and flags are 0; both precisions are
		// 1.
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, properties.length,
				properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * Down, four moves at quarter steps, up, then idle; drag(300, 500, 330, 520) passes 307.5,505
	 * on its way. Equal ends make a tap that still sends four moves in place.
	 */
	private void drag(float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		touch(t, MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= 4; i++) {
			touch(t, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
		}
		touch(t, MotionEvent.ACTION_UP, x1, y1);
		driver.idle();
	}

	/**
	 * What the screen shows, photo pan and zoom included, unlike result, which renders at photo
	 * size.
	 */
	private Bitmap draw() {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The photo with its tattoos, as the view renders it for saving. */
	private int[] result() {
		return pixels(view.getFinalBitmap());
	}

	/**
	 * Row-major ARGB ints, so index i is column i % width, row i / width.
	 */
	private static int[] pixels(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	/** How far each pixel is from the bare photo, summed over the channels. */
	private long ink(int[] result) {
		// Needs photo from showEditor and a result the same size; 0 means the result equals the
		// bare photo.
		long sum = 0;
		for (int i = 0; i < result.length; i++) {
			sum += diff(result[i], photo[i]);
		}
		return sum;
	}

	/** The leftmost and the rightmost point of the tattoo's ink, in photo pixels. */
	private float[] inkEnds(int[] result) {
		// Starting values that any inked pixel replaces; with no ink the array comes back
		// unchanged. Scanning row-major with strict comparisons keeps the topmost pixel of the
		// leftmost and of the rightmost column.
		int width = view.getBaseBitmap().getWidth();
		float[] ends = {width, 0, -1, 0};
		for (int i = 0; i < result.length; i++) {
			if (diff(result[i], photo[i]) > 0 && i % width < ends[0]) {
				ends[0] = i % width;
				ends[1] = i / width;
			}
			if (diff(result[i], photo[i]) > 0 && i % width > ends[2]) {
				ends[2] = i % width;
				ends[3] = i / width;
			}
		}
		return ends;
	}

	/**
	 * Sums the absolute differences of the four 8-bit channels, alpha included; opaque black
	 * against opaque white gives 765.
	 */
	private static int diff(int a, int b) {
		int sum = 0;
		for (int shift = 0; shift < 32; shift += 8) {
			sum += Math.abs((a >>> shift & 0xff) - (b >>> shift & 0xff));
		}
		return sum;
	}

	/**
	 * The matrix's nine values in row-major order.
	 */
	private static float[] values(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		return values;
	}
}
