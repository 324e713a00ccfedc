/*
 * Drives the app's start screen through AppDriver and checks what the user meets: the loading
 * dialog, the menu's photo choice, gallery and camera picks with their warning and error paths,
 * the consent and new-tattoo dialogs, and the ad fallbacks. Each test gets a fresh driver in
 * setUp, which tearDown stops, and most tests begin with driver.start() and then click buttons by
 * their visible text. After waitForScheme returns, a successful pick is read back through
 * MainActivity's static base bitmap info.
 */
package com.mobile.bizo.lovetattoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;

import com.mobile.bizo.ads.AdsWindowActivity;
import com.mobile.bizo.tattoolibrary.ExtraTattoosContentDataListener;
import com.mobile.bizo.tattoolibrary.MainActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, the photo pick from the gallery or the camera with its error paths, the first-run
 * dialogs and the ads' fallbacks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private AppDriver driver;

	@Before
	public void setUp() throws IOException {
		driver = new AppDriver();
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	@Test
	public void startClosesTheLoadingDialogWithoutAdAndAsksForAPhoto() {
		driver.start();
		// Robolectric lists every dialog shown, in order; the first is the loading one, and with
		// no ad to keep it up it is already closed.
		Dialog loading = ShadowDialog.getShownDialogs().get(0);
		assertTrue(loading instanceof ProgressDialog);
		assertFalse(loading.isShowing());
		assertTrue(driver.activity.getCurrentFragment() instanceof MenuViews);
		assertNotNull(driver.find("My photos"));
		// Searched only in showing dialogs, so the photo choice must be an open dialog.
		assertNotNull(shown("Choose a photo"));
		assertNotNull(driver.find("Camera"));
	}

	@Test
	public void galleryPhotoOpensTheSchemeEditor() throws Exception {
		driver.start();
		driver.click("Gallery");
		// answer replies OK with the URI of an 800x600 photo and returns the pending request,
		// whose intent is a chooser wrapping the gallery pick.
		Intent chooser = driver.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(driver.makePhoto("photo.jpg", 800, 600)))).intent;
		assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		driver.waitForScheme();
		assertPhoto(800, 600);
		// The page shows the black picture on white.
		View window = driver.activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screen));
		int dark = 0, white = 0;
		// Samples every fourth pixel both ways over the top half, reading red as the grey level.
		for (int y = 0; y < screen.getHeight() / 2; y += 4) {
			for (int x = 0; x < screen.getWidth(); x += 4) {
				int red = Color.red(screen.getPixel(x, y));
				dark += red < 60 ? 1 : 0;
				white += red > 240 ? 1 : 0;
			}
		}
		// The sample count is (w/4)(h/2/4) = w*h/32, e.g. 28800 for a 720x1280 window; more than a
		// tenth must be near black and more than a fifth near white.
		int pixels = screen.getWidth() * screen.getHeight() / 32;
		assertTrue(dark > pixels / 10 && white > pixels / 5);
	}

	@Test
	public void cameraPhotoIsReadFromItsOutputFile() throws Exception {
		driver.start();
		driver.mediaStore();
		driver.click("Camera");
		// Fills the capture's output file before answering, as a camera app would; the answer
		// itself carries no data.
		Files.copy(driver.makePhoto("shot.jpg", 900, 700).toPath(), cameraOutput().toPath(), StandardCopyOption.REPLACE_EXISTING);
		driver.answer(Activity.RESULT_OK, null);
		driver.waitForScheme();
		assertPhoto(900, 700);
	}

	@Test
	public void cameraWithoutOutputUsesTheReturnedUri() throws Exception {
		driver.start();
		driver.mediaStore();
		driver.click("Camera");
		File output = cameraOutput();
		driver.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(driver.makePhoto("returned.jpg", 640, 480))));
		// The output file stayed absent, so the 640x480 photo came from the returned URI.
		assertFalse(output.exists());
		driver.waitForScheme();
		assertPhoto(640, 480);
	}

	@Test
	public void tooSmallNewestImageIsUsedOnlyAfterTheWarning() throws Exception {
		driver.start();
		// The camera leaves no output file and returns no data, so this 40x30 image, the newest in
		// the media store, is the only source.
		driver.mediaStore().images.add(driver.makePhoto("thumb.jpg", 40, 30).getAbsolutePath());
		driver.click("Camera");
		driver.answer(Activity.RESULT_OK, null);
		// The too-small warning shows, and the menu stays until the user proceeds.
		assertNotNull(shown(app.getString(R.string.menu_wrong_photo_warning)));
		assertTrue(driver.activity.getCurrentFragment() instanceof MenuViews);
		driver.click(app.getString(R.string.menu_wrong_photo_warning_proceed));
		driver.waitForScheme();
		assertPhoto(40, 30);
	}

	@Test
	public void unreadableOrCancelledPicksStayOnTheMenu() throws Exception {
		driver.start();
		driver.mediaStore();
		File broken = new File(app.getCacheDir(), "broken.jpg");
		// Text under a .jpg name: the file exists but does not decode.
		Files.write(broken.toPath(), "not a photo".getBytes("UTF-8"));
		driver.pickFromGallery(broken);
		assertTrue(driver.idleUntil(() -> ShadowToast.getLatestToast() != null));
		assertEquals(app.getString(R.string.loading_error), ShadowToast.getTextOfLatestToast());
		assertNull(MainActivity.getBaseBitmapInfo());
		// Cleared so the next null check sees only what the cancelled pick does.
		ShadowToast.reset();

		driver.click("Start");
		driver.click("Camera");
		File output = cameraOutput();
		driver.answer(Activity.RESULT_CANCELED, null);
		assertFalse(output.exists());
		assertNull(ShadowToast.getLatestToast());

		// The camera wrote nothing, returned nothing, and the media store has no image.
		driver.click("Start");
		driver.click("Camera");
		// An OK with no file, no data and no stored image ends in the loading error, and the menu
		// stays.
		driver.answer(Activity.RESULT_OK, null);
		assertEquals(app.getString(R.string.loading_error), ShadowToast.getTextOfLatestToast());
		assertTrue(driver.activity.getCurrentFragment() instanceof MenuViews);
	}

	@Test
	public void consentAndNewTattoosDialogs() throws Exception {
		// Set before the first start; with this SIM country the app shows the Cookies consent
		// asserted below.
		shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setSimCountryIso("de");
		// Two content maps count as two new packs, hence news(2).
		new ExtraTattoosContentDataListener().onContentDataLoaded(app, null, Arrays.asList(new HashMap(), new HashMap()));
		driver.start();
		assertNotNull(shown(news(2)));
		AlertDialog consent = (AlertDialog) shown("Cookies");
		consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		driver.idle();
		// Ends the activity so the second start is a fresh launch that must remember the consent.
		driver.controller.pause().stop().destroy();

		// Accepted once, consent is not asked again, and the news was told.
		driver.start();
		assertNull(shown("Cookies"));
		assertNull(shown(app.getString(R.string.tattoos_downloaded_dialog_title)));

		// Tattoos downloaded while the scheme editor is open are told of on leaving it.
		driver.pickFromGallery(driver.makePhoto("photo.jpg", 800, 600));
		driver.waitForScheme();
		// A third pack arrives while the editor is open; only the one not yet told of is reported:
		// 3 - 2 = 1.
		new ExtraTattoosContentDataListener().onContentDataLoaded(app, null, Arrays.asList(new HashMap(), new HashMap(), new HashMap()));
		driver.activity.onBackPressed();
		driver.idle();
		assertNotNull(shown(news(1)));
	}

	@Test
	public void withoutFullscreenAdTheHouseAdShowsAndThePhotoLoads() throws Exception {
		// Serves a one-entry house-ad list with its image, and an interstitial config that names
		// three networks for the menu placement.
		driver.server.putFile("adsWindow.txt", "[{\"name\": \"Other app\", \"url\": \"http://example.invalid/\", \"image\": \"ad.png\"}]");
		driver.server.putFile("ad.png", Files.readAllBytes(new File("src/main/assets/tattoos/hearts/heart.png").toPath()));
		driver.server.putFile("interstitial_config.txt", "[{\"placement\": \"menu\", \"networks\": \"admob, fb, applovin\"}]");
		driver.start();
		// Waits until the app has stored both configs, so the pick below sees them.
		assertTrue(driver.idleUntil(() -> !app.getSharedPreferences("adsWindow", 0).getAll().isEmpty()
				&& !app.getSharedPreferences("interstitialConfig", 0).getAll().isEmpty()));
		driver.click("Gallery");
		driver.answer(Activity.RESULT_CANCELED, null);
		// No network of the menu placement has an interstitial: the photo choice opens all the same.
		driver.click("Start");
		driver.pickFromGallery(driver.makePhoto("photo.jpg", 800, 600));
		// The house ad is started instead of an interstitial, yet the editor still opens.
		assertEquals(AdsWindowActivity.class.getName(), shadowOf(driver.activity).getNextStartedActivity().getComponent().getClassName());
		driver.waitForScheme();
	}

	@Test
	public void bannerWithoutAdIsHidden() throws Exception {
		driver.start();
		driver.click("Gallery");
		driver.answer(Activity.RESULT_CANCELED, null);
		driver.click("My photos");
		assertEquals(View.GONE, driver.activity.findViewById(R.id.adLayout).getVisibility());
	}

	/** The showing dialog with a view of that text, or null. */
	private static Dialog shown(String text) {
		// Robolectric keeps dismissed dialogs in this list too, so isShowing filters them out; the
		// first match wins, and null means no such dialog is showing.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && AppDriver.find(dialog.getWindow().getDecorView(), text) != null) {
				return dialog;
			}
		}
		return null;
	}

	/**
	 * The expected news text: the first message, a blank line, then the second message formatted
	 * with the pack count.
	 */
	private String news(int packs) {
		return app.getString(R.string.tattoos_downloaded_dialog_message0) + "\n\n"
				+ String.format(app.getString(R.string.tattoos_downloaded_dialog_message1), packs);
	}

	private File cameraOutput() {
		// peek leaves the request pending so driver.answer can still reply to it; call this after
		// clicking Camera and before answering.
		Intent capture = shadowOf(driver.activity).peekNextStartedActivityForResult().intent;
		return new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
	}

	private static void assertPhoto(int width, int height) {
		Bitmap photo = MainActivity.getBaseBitmapInfo().getBitmap();
		assertEquals(width + "x" + height, photo.getWidth() + "x" + photo.getHeight());
		// A red of 200 within 3 at the centre shows the photo's content loaded, not only its size.
		assertEquals(200.0, Color.red(photo.getPixel(width / 2, height / 2)), 3.0);
	}
}
