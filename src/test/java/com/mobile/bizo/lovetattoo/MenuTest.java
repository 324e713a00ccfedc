/*
 * Drives the menu of the running app through AppDriver and checks what each entry starts, shows or
 * stores. Launched activities are read from Robolectric's record of started intents. Handler apps
 * are added to the shadow package manager only when a test needs one, so several tests try an
 * entry first with no app able to take its intent and then again with one. Each test gets a fresh
 * driver in setUp, stops it in tearDown and begins with openMenu.
 */
package com.mobile.bizo.lovetattoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.google.android.gms.analytics.Tracker;
import com.mobile.bizo.tattoolibrary.NotificationSettings;
import com.mobile.bizo.tattoolibrary.PurchaseChecker;
import com.mobile.bizo.tattoolibrary.SaveLocations;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The menu's jobs: rating, sharing, the Facebook page, more apps, settings and the upgrade.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MenuTest {
	private AppDriver driver;

	@Before
	public void setUp() throws Exception {
		driver = new AppDriver();
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	/**
	 * Takes the oldest started intent off Robolectric's queue for the activity, so a second call
	 * returns the next one; null means nothing was started since the last call.
	 */
	private Intent nextStarted() {
		return shadowOf(driver.activity).getNextStartedActivity();
	}

	/**
	 * Registers an activity in the shadow package manager whose filter matches the action with the
	 * default category, plus the scheme or MIME type when given, so the app's lookups find a
	 * handler for such intents.
	 */
	private static void installHandler(String action, String scheme, String mimeType) throws Exception {
		// The class name is the action with dots turned into underscores, so each action gets its
		// own component and registrations for different actions never clash.
		ComponentName component = new ComponentName("com.example.handler", "com.example.handler." + action.replace('.', '_'));
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		if (scheme != null) {
			filter.addDataScheme(scheme);
		}
		if (mimeType != null) {
			filter.addDataType(mimeType);
		}
		// The activity must be known to the package manager before a filter can be attached to it,
		// so it is added first; the IfNotPresent form lets a test register one action twice.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
	}

	/**
	 * Depth-first search that checks the given view before its children and returns the first view
	 * of the type, or null when nothing in the tree matches.
	 */
	private static <T extends View> T findView(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = findView(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The same label is clicked twice: first to open the rating dialog, then, with the stars set
	 * on the first RatingBar found in that dialog, to submit it.
	 */
	private void rate(int stars) {
		driver.click("Rate");
		findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RatingBar.class).setRating(stars);
		driver.click("Rate");
	}

	@Test
	public void rateFromMenuSendsLowRatingFeedbackAndOpensStoreForGoodOne() {
		driver.openMenu();
		// Two stars count as a low rating, so the app asks for feedback instead of opening the
		// store.
		rate(2);
		assertNotNull(driver.find("Please tell us how we can make the app better."));
		driver.enterText("More fonts please");
		// The feedback is reported as an analytics event whose label is the typed text and whose
		// value is the star count, read from the last recorded hit.
		Tracker tracker = ((LoveTattooApp) driver.activity.getApplication()).getTracker();
		Map<String, String> hit = tracker.getHits().get(tracker.getHits().size() - 1);
		assertEquals("More fonts please", hit.get("&el"));
		assertEquals("2", hit.get("&ev"));
		assertNull(nextStarted());

		// Three stars is enough for the store, but its intent only appears after the main looper
		// has run for two seconds, so the launch is delayed.
		rate(3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent store = nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.mobile.bizo.lovetattoo", store.getDataString());
	}

	@Test
	public void backOnMenuAsksForRatingUntilHidden() {
		driver.openMenu();
		// With the menu showing, the first back press raises a rating dialog instead of finishing;
		// after "Not now" the next back press finishes the activity.
		driver.activity.onBackPressed();
		driver.idle();
		assertFalse(driver.activity.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		driver.click("Not now");
		driver.activity.onBackPressed();
		driver.idle();
		assertTrue(driver.activity.isFinishing());
	}

	@Test
	public void shareAppSendsStoreLinkOrTellsNoAppFound() throws Exception {
		driver.openMenu();
		// With no app able to take a plain-text send, sharing ends in a toast and starts nothing.
		driver.click("Share app");
		assertEquals("No app was found to share with.", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());

		// Once a plain-text send handler exists, the started intent is the send itself, with no
		// chooser, and carries the store link in its text.
		installHandler(Intent.ACTION_SEND, null, "text/plain");
		driver.click("Share app");
		Intent share = nextStarted();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Try this tattoo app: https://play.google.com/store/apps/details?id=com.mobile.bizo.lovetattoo",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void facebookOpensThePageOnlyWhenABrowserIsThere() throws Exception {
		driver.openMenu();
		// Without an app for http links no intent is started.
		driver.click("Facebook");
		assertNull(nextStarted());

		// A handler for the http scheme alone is enough for the page to open.
		installHandler(Intent.ACTION_VIEW, "http", null);
		driver.click("Facebook");
		Intent page = nextStarted();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("facebook.com", page.getData().getHost());
	}

	@Test
	public void moreAppsListsTheServedAppsWithIcons() throws Exception {
		// A 32×32 solid red PNG is served as the icon, so a red centre pixel in the list later
		// proves the icon was downloaded and decoded.
		Bitmap icon = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		icon.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		icon.compress(Bitmap.CompressFormat.PNG, 100, png);
		String appUrl = driver.server.getUrl() + "frames";
		driver.server.putFile("frames.png", png.toByteArray());
		// The icon is named by file only and served at the server root, while the app link is a
		// full address on the same server.
		driver.server.putFile("moreApps.txt", "[{\"name\":\"Photo Frames\",\"url\":\"" + appUrl + "\",\"icon\":\"frames.png\"}]");
		driver.openMenu();
		// The list is downloaded in the background at start.
		driver.idleUntil(() -> driver.activity.getSharedPreferences("moreApps", 0).getString("config", "").contains("Photo Frames"));
		driver.click("More apps");
		Intent intent = nextStarted();
		// Robolectric does not launch started activities itself, so the intent is fed to a fresh
		// TattooMoreAppsActivity taken through setup (create, start, resume, visible).
		TattooMoreAppsActivity moreApps = Robolectric.buildActivity(TattooMoreAppsActivity.class, intent).setup().get();
		View screen = moreApps.getWindow().getDecorView();
		assertNotNull(AppDriver.find(screen, "MORE APPS"));
		// The parent of the name's text is taken as the row; its first ImageView holds the icon,
		// sampled at its centre, (16,16).
		View row = (View) AppDriver.find(screen, "Photo Frames").getParent();
		Bitmap shown = ((BitmapDrawable) findView(row, ImageView.class).getDrawable()).getBitmap();
		assertEquals(Color.RED, shown.getPixel(16, 16));
		// Clicking the row opens the app link exactly as given in the list.
		row.performClick();
		assertEquals(appUrl, shadowOf(moreApps).getNextStartedActivity().getDataString());
	}

	@Test
	public void settingsKeepTheNotificationSwitches() {
		driver.openMenu();
		driver.click("Settings");
		// Clicking the label toggles the checkbox; reopening Settings after back shows the stored
		// state, NotificationSettings reads the same values, and the untouched promotion switch
		// stays on.
		driver.click("Notify me about new tattoos");
		driver.activity.onBackPressed();
		driver.idle();
		driver.click("Settings");
		assertFalse(((CheckBox) driver.find("Notify me about new tattoos")).isChecked());
		assertTrue(((CheckBox) driver.find("Notify me about promotions")).isChecked());
		assertFalse(NotificationSettings.isContentNotificationEnabled(driver.activity));
		assertTrue(NotificationSettings.isPromotionNotificationEnabled(driver.activity));
	}

	@Test
	public void viewSavedPhotosOpensTheNewestInAnotherApp() throws Exception {
		driver.openMenu();
		driver.click("Settings");
		driver.click("View saved photos");
		assertEquals("You have no saved photos yet.", ShadowToast.getTextOfLatestToast());

		// Saved photos are looked for in the folder of the tertiary save location.
		File folder = SaveLocations.getTertiaryFile(driver.activity).getParentFile();
		File older = new File(folder, "tattoo_1.jpg");
		File newer = new File(folder, "tattoo_2.jpg");
		for (File file : new File[] {older, newer}) {
			try (FileOutputStream out = new FileOutputStream(file)) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		// The later modification time marks tattoo_2 as the newest.
		older.setLastModified(1000000000000L);
		newer.setLastModified(1100000000000L);
		driver.click("View saved photos");
		// Photos now exist but no app can view them, which gives a different toast.
		assertEquals("No app was found to view photos.", ShadowToast.getTextOfLatestToast());

		AppDriver.installApp(Intent.ACTION_VIEW, "viewer");
		driver.click("View saved photos");
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The newest file is the one handed to the viewer, as a file URI.
		assertEquals(Uri.fromFile(newer), view.getData());
	}

	@Test
	public void privacyPolicyOpensItsPage() {
		driver.openMenu();
		driver.click("Settings");
		// Unlike the social page, no handler is installed here and the page is still started.
		driver.click("Privacy policy");
		Intent page = nextStarted();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(driver.server.getUrl() + "privacy_policy.html", page.getDataString());
	}

	@Test
	public void upgradeEndsUnpaidAndUnlocksNothing() {
		driver.openMenu();
		driver.click("Settings");
		driver.click("Upgrade to the full version");
		// "Unlock" in the upgrade screen ends without a purchase: the app stays not premium and
		// the upgrade entry is still in Settings.
		driver.click("Unlock");
		assertFalse(PurchaseChecker.isPremium(driver.activity));
		assertNotNull(driver.find("Upgrade to the full version"));

		driver.activity.onBackPressed();
		driver.idle();
		// The menu's "Upgrade" shows the full version dialog, whose own "Upgrade" button opens the
		// server's fullversion page, again without making the app premium.
		driver.click("Upgrade");
		assertNotNull(driver.find("Full version"));
		driver.click("Upgrade");
		assertEquals(driver.server.getUrl() + "fullversion", nextStarted().getDataString());
		assertFalse(PurchaseChecker.isPremium(driver.activity));
	}

	@Test
	public void onlyTheProPurchaseEndsTheUpgradeOffer() {
		driver.openMenu();
		// A completed purchase of any other item leaves the offer in place; only pro_version
		// removes both the upgrade dialog and the Settings entry.
		driver.activity.completeTestPurchase("other_item");
		driver.idle();
		driver.click("Upgrade");
		assertNotNull(driver.find("Full version"));
		driver.click("Cancel");

		driver.activity.completeTestPurchase("pro_version");
		driver.idle();
		driver.click("Upgrade");
		assertNull(driver.find("Full version"));
		driver.click("Settings");
		assertNull(driver.find("Upgrade to the full version"));
	}
}
