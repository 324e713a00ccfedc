/*
 * Opens the scheme editor from a gallery pick in setUp and drives its pages, text styling, text
 * entry, colour, font and picture choosers through taps, drags and pinches built from
 * MotionEvents. Pages live in editor.viewPager; page() finds the one on screen by its position,
 * and text() and shownBitmap() read from it. Every gesture and arrow click ends with later(), so
 * scrolls finish and the editor's guard against quick repeat taps has passed before the next
 * input. Dialogs are reached through ShadowDialog.getLatestDialog.
 */
package com.mobile.bizo.lovetattoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The scheme editor after a gallery pick: pages, text style, text, colour, font and picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SchemeEditorTest {
	/**
	 * Text elements show the text followed by this no-break space; an empty text leaves only it,
	 * and an element given no words is empty.
	 */
	private static final String NBSP = "\u00A0";
	private AppDriver driver;
	/**
	 * Returned by waitForScheme; its viewPager, text properties and current picture are read
	 * directly.
	 */
	private PendingAd editor;

	@Before
	public void openEditor() throws Exception {
		driver = new AppDriver();
		driver.start();
		driver.pickFromGallery(driver.makePhoto("photo.jpg", 800, 600));
		editor = driver.waitForScheme();
		later();
	}

	@After
	public void stop() {
		driver.stop();
	}

	@Test
	public void pagesWrapAroundWithArrowsAndSwipes() {
		// The first page has one text element; the left arrow from it wraps round to the last
		// page, index 5.
		assertEquals(1, page().getTextElements().length);
		arrow(R.id.tattoo_left_arrow);
		assertEquals(5, editor.viewPager.getCurrentItem());
		// the last scheme: first word above the picture, the rest below
		assertEquals(2, page().getTextElements().length);
		assertEquals("Love" + NBSP, text(0));
		assertEquals("", text(1));
		// The right arrow wraps from the last page back to 0, and a leftward drag of 500 px moves
		// one page on.
		arrow(R.id.tattoo_right_arrow);
		assertEquals(0, editor.viewPager.getCurrentItem());
		drag(editor.viewPager, 600, 400, 100, 400);
		assertEquals(1, editor.viewPager.getCurrentItem());
	}

	@Test
	public void sizeBoldItalicAndPinchStyleTheText() {
		SeekBar size = (SeekBar) driver.activity.findViewById(R.id.tattoo_text_size);
		// The drag starts at 45% of the bar and ends at its right end, which gives the top size of
		// 50.
		drag(size, size.getWidth() * 0.45f, size.getHeight() / 2f, size.getWidth(), size.getHeight() / 2f);
		assertEquals(50f, editor.getTextProperties().getTextSize(), 0.01f);
		// 50 sp on an xhdpi screen
		assertEquals(100f, page().getTextElements()[0].text.getTextSize(), 0.01f);
		driver.click("B");
		driver.click("I");
		assertEquals(Typeface.BOLD_ITALIC, page().getTextElements()[0].text.getTypeface().getStyle());
		// Halving the finger distance shrinks the size below 30; the view keeps twice the size in
		// sp, and the bar follows as (size - 5) / 45 * 100, e.g. 25 sp gives 44.
		pinch(page(), 0.5f);
		float pinched = editor.getTextProperties().getTextSize();
		assertTrue(pinched < 30f);
		assertEquals(2 * pinched, page().getTextElements()[0].text.getTextSize(), 0.01f);
		assertEquals((int) ((pinched - 5f) / 45f * 100), size.getProgress());
	}

	@Test
	public void tappingTheTextChangesItAndWordSchemesSplitIt() {
		// Moves to the last page, whose scheme splits the words.
		arrow(R.id.tattoo_left_arrow);
		driver.tap(page().getTextElements()[0].text);
		// The first word goes to the element above the picture and the rest, "and ever", below.
		driver.enterText("Forever and ever");
		assertEquals("Forever" + NBSP, text(0));
		assertEquals("and ever" + NBSP, text(1));
		// the page next to it, already made, was refreshed too
		arrow(R.id.tattoo_left_arrow);
		assertEquals("and ever" + NBSP, text(1));
	}

	@Test
	public void emptyTextClearsThePagesAndFontSamplesFallBackToTheDefault() {
		driver.click("Text");
		driver.enterText("");
		assertEquals(NBSP, text(0));
		later();
		driver.click("Font");
		// With no text to show, the first font sample falls back to "Love".
		assertTrue(fontList().getChildAt(0) instanceof TextView);
		assertEquals("Love", ((TextView) fontList().getChildAt(0)).getText().toString());
	}

	@Test
	public void colourOkAppliesAndCancelReverts() {
		driver.click("Colour");
		ColorPickerDialog dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
		// The picker taken here is used again after reopening, since the same dialog object is
		// shown again.
		View picker = dialog.colorPickerView;
		// At the left edge, a sixth of the height down picks red and the middle picks black.
		tap(picker, 0, picker.getHeight() / 6f);
		driver.click("OK");
		assertEquals(Color.RED, page().getTextElements()[0].text.getCurrentTextColor());
		later();
		driver.click("Colour");
		tap(picker, 0, picker.getHeight() / 2f);
		assertEquals(Color.BLACK, dialog.selectedColor);
		// Cancel puts the dialog's selection back to the last applied colour, and the text keeps
		// it.
		driver.click("Cancel");
		assertEquals(Color.RED, dialog.selectedColor);
		assertEquals(Color.RED, page().getTextElements()[0].text.getCurrentTextColor());
	}

	@Test
	public void fontDialogSetsTheFontOfTheText() {
		Typeface before = page().getTextElements()[0].text.getTypeface();
		driver.click("Font");
		ListView list = fontList();
		// Two fonts are listed; tapping the second applies it and closes the dialog.
		assertEquals(2, list.getCount());
		driver.tap(list.getChildAt(1));
		assertEquals("DejaVuSerif", editor.getTextProperties().getFont().name);
		assertNotEquals(before, page().getTextElements()[0].text.getTypeface());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void picturesWindowAndSwipesChangeThePicture() throws Exception {
		driver.click("Picture");
		Dialog window = ShadowDialog.getLatestDialog();
		assertTrue(AppDriver.find(window.getWindow().getDecorView(), "Roses") != null);
		// Cell 3 is two_hearts; the choice is applied in the background and so awaited, after
		// which the page shows the very bitmap of the chosen picture.
		driver.tap(grid(window).getChildAt(3));
		assertTrue(driver.idleUntil(() -> "two_hearts".equals(editor.currentPicture.getName())));
		assertFalse(window.isShowing());
		assertSame(editor.currentPicture.getBitmap(), shownBitmap());
		// An upward swipe moves to the next picture, red_rose here, and a downward one back.
		swipe(0.98f, 0.1f);
		assertTrue(driver.idleUntil(() -> "red_rose".equals(editor.currentPicture.getName())));
		swipe(0.02f, 0.9f);
		assertTrue(driver.idleUntil(() -> "two_hearts".equals(editor.currentPicture.getName())));
		assertSame(editor.currentPicture.getBitmap(), shownBitmap());
	}

	@Test
	public void proPicturesStayLockedUntilBought() throws Exception {
		// Tapping the picture on the page opens the same picture window.
		driver.tap(page().getImageElement().image);
		Dialog window = ShadowDialog.getLatestDialog();
		// In the built-in list cell 2, red_heart_pro, is locked and cell 3, two_hearts, is not.
		assertTrue(showsLock(grid(window).getChildAt(2)));
		assertFalse(showsLock(grid(window).getChildAt(3)));
		driver.tap(grid(window).getChildAt(2));
		assertTrue(driver.find("Buy the full version to use this tattoo.") != null);
		// no video ad is loaded, so no free unlock is offered
		assertNull(driver.find("Unlock"));
		// "Buy" completes no purchase, so the picture stays at heart.
		driver.click("Buy");
		assertEquals("heart", editor.currentPicture.getName());
		window.dismiss();
		// swipes skip the locked red_heart_pro
		swipe(0.98f, 0.1f);
		assertTrue(driver.idleUntil(() -> "heart_outline".equals(editor.currentPicture.getName())));
		swipe(0.98f, 0.1f);
		assertTrue(driver.idleUntil(() -> "two_hearts".equals(editor.currentPicture.getName())));
		// After pro_version is bought, a downward swipe from two_hearts stops at red_heart_pro,
		// and the window drawn again shows no lock and no "Buy all".
		driver.activity.completeTestPurchase("pro_version");
		driver.idle();
		swipe(0.02f, 0.9f);
		assertTrue(driver.idleUntil(() -> "red_heart_pro".equals(editor.currentPicture.getName())));
		later();
		// The window reference still works because the same dialog is shown again.
		driver.tap(page().getImageElement().image);
		assertFalse(showsLock(grid(window).getChildAt(2)));
		assertNull(driver.find("Buy all"));
	}

	@Test
	public void theDefaultPictureIsTheFirstUnlockedOne() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Both pictures get the same blank 40×40 PNG; only their pack entries differ.
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		driver.server.putFile("lily.png", png.toByteArray());
		driver.server.putFile("rose.png", png.toByteArray());
		// a downloaded pack ahead of the built-in ones, its first picture pro
		driver.server.putFile("extra_tattoos.txt", ("[{'categorykey':'flowers','priority':'5'},{'name':'lily','category':'flowers','gfx':'lily.png','access':'pro'},"
				+ "{'name':'rose','category':'flowers','gfx':'rose.png','weight':'1'}]").replace('\'', '"'));
		// Runs the services the app has started so the served pack can be taken in; back, OK and
		// Start then lead to a new gallery pick.
		driver.runStartedServices();
		driver.activity.onBackPressed();
		driver.click("OK");
		driver.click("Start");
		driver.pickFromGallery(driver.makePhoto("photo.jpg", 800, 600));
		// The pack comes first and its first picture, lily, is pro, so the default is rose.
		assertEquals("rose", driver.waitForScheme().currentPicture.getName());
	}

	private boolean showsLock(View cell) {
		Bitmap lock = driver.activity.getLockBitmap();
		// The lock's colour is sampled at its horizontal middle, three quarters down.
		int yellow = lock.getPixel(lock.getWidth() / 2, lock.getHeight() * 3 / 4);
		Bitmap shown = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
		cell.draw(new Canvas(shown));
		int count = 0;
		for (int x = 0; x < shown.getWidth(); x++) {
			for (int y = 0; y < shown.getHeight(); y++) {
				count += shown.getPixel(x, y) == yellow ? 1 : 0;
			}
		}
		// More than 20 exactly matching pixels count as a lock drawn on the cell.
		return count > 20;
	}

	private TattooLayout page() {
		// Pager children need not be in page order, so the shown page is the child whose span
		// holds the centre of the scrolled view: scrollX 720 and width 720 give 1080, inside a
		// child from 720 to 1440.
		int middle = editor.viewPager.getScrollX() + editor.viewPager.getWidth() / 2;
		for (int i = 0; i < editor.viewPager.getChildCount(); i++) {
			View child = editor.viewPager.getChildAt(i);
			if (child.getLeft() <= middle && middle < child.getRight()) {
				return (TattooLayout) child;
			}
		}
		throw new AssertionError("No page shown");
	}

	private String text(int element) {
		return page().getTextElements()[element].text.getText().toString();
	}

	/**
	 * Typed as Object because it is only compared by identity with assertSame.
	 */
	private Object shownBitmap() {
		return ((BitmapDrawable) page().getImageElement().image.getDrawable()).getBitmap();
	}

	private static GridView grid(Dialog window) {
		return (GridView) window.getWindow().getDecorView().findViewById(R.id.pics_grid);
	}

	private static ListView fontList() {
		return ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
	}

	private void arrow(int id) {
		driver.activity.findViewById(id).performClick();
		later();
	}

	/**
	 * Lets a second pass as the screen shows it, frame by frame (scrolls move on only while
	 * drawn), so the editor also takes the next tap (it ignores taps within 500 ms of the last).
	 */
	private void later() {
		View screen = driver.activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		// 60 frames of 17 ms come to about 1020 ms, past the 500 ms tap guard.
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
			screen.draw(canvas);
		}
	}

	/**
	 * A vertical swipe through the middle of the page, from and to fractions of its height.
	 */
	private void swipe(float from, float to) {
		View page = page();
		drag(page, page.getWidth() / 2f, page.getHeight() * from, page.getWidth() / 2f, page.getHeight() * to);
	}

	private void drag(View view, float x0, float y0, float x1, float y1) {
		// Ten moves 10 ms apart along a straight line, e.g. x from 600 to 100 goes 550, 500, …
		// 100, then the up at the end point.
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
		later();
	}

	private void tap(View view, float x, float y) {
		// A zero-length drag is a tap, and it still ends with later().
		drag(view, x, y, x, y);
	}

	/**
	 * Two fingers down far apart above and below the middle, moving by the factor.
	 */
	private void pinch(View view, float factor) {
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		// The second finger needs its own pointer id, 1; the first keeps the default 0.
		fingers[1].id = 1;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y - 500, 0));
		for (int step = 0; step <= 10; step++) {
			// The half-distance shrinks linearly from 500 to 500 * factor: for 0.5 it is 500 at
			// step 0, 375 at step 5 and 250 at step 10.
			float r = 500 * (1 + (factor - 1) * step / 10);
			MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
			at[0].x = at[1].x = x;
			at[0].y = y - r;
			at[1].y = y + r;
			// Step 0 adds the second finger as pointer index 1, encoded into the action by the
			// index shift.
			int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
			if (step == 10) {
				// After the last move the second finger lifts, then the first ends where it stood,
				// at y - 500 * factor.
				view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
			}
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y - 500 * factor, 0));
		later();
	}
}
