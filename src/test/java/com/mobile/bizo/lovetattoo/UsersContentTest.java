/*
 * Tests the Community screens reached from the menu against the driver's server: the sync, the
 * gallery, the ranking and profile, publishing a saved photo, and queued likes, reports and
 * deletions. setUp opens the menu and takes the app's UsersContentRepository. Tests both seed it,
 * with a photo to upload or a user id, and read it back to see what the sync did. The sync runs
 * when a test calls driver.runStartedServices(), so a test can check the screen before and after
 * that call.
 */
package com.mobile.bizo.lovetattoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.mobile.bizo.common.HashHelper;
import com.mobile.bizo.tattoolibrary.SaveLocations;
import com.mobile.bizo.tattoolibrary.TattooLibraryApp;
import com.mobile.bizo.tattoolibrary.social.PhotoToUpload;
import com.mobile.bizo.tattoolibrary.social.UsersContentRepository;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The menu's Community: syncing with the users' content server, the photos, the Google account,
 * the profile, the ranking, publishing a saved result, and liking, reporting and deleting a photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UsersContentTest {
	/**
	 * The account the account picker returns; its SHA-256 is the author id the repository files
	 * photos under.
	 */
	private static final String ACCOUNT = "anna@example.com";
	/**
	 * Shown while the Community sync runs, and gone when it ends.
	 */
	private static final String LOADING = "Loading the community photos…";
	private AppDriver driver;
	private UsersContentRepository repository;

	@Before
	public void setUp() throws Exception {
		driver = new AppDriver();
		driver.openMenu();
		repository = ((TattooLibraryApp) driver.activity.getApplication()).getUsersContentRepository();
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	/**
	 * The user's photo waits in the repository to be published, as the publish step leaves it;
	 * then the user opens the Community, whose sync publishes it and fetches the photos.
	 */
	private void openCommunityWithPublishedPhoto() throws Exception {
		repository.addPhotoToUpload(new PhotoToUpload(Uri.fromFile(driver.makePhoto("mine.jpg", 300, 200)).toString(), ACCOUNT, "photo-key", 1, true));
		driver.click("Community");
		assertNotNull(driver.find(LOADING));
		driver.runStartedServices();
		assertNull(driver.find(LOADING));
	}

	private GridView gallery() {
		// The gallery view is the container's first child.
		return (GridView) ((ViewGroup) driver.activity.findViewById(R.id.usersContent_gallery)).getChildAt(0);
	}

	/** Idles, letting time pass for image loads, until the view shows the colour of makePhoto. */
	private boolean showsPhotoColour(ImageView view) {
		// Up to 40 rounds of 250 ms, 10 s of looper time in all; the pixel at (1, 1) must be red
		// 200 and blue 140, each within 10.
		for (int i = 0; i < 40; i++) {
			if (view.getDrawable() instanceof BitmapDrawable) {
				int pixel = ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1);
				if (Math.abs(Color.red(pixel) - 200) < 10 && Math.abs(Color.blue(pixel) - 140) < 10) {
					return true;
				}
			}
			// Moves the main looper's clock on so delayed image loads can run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			driver.idle();
		}
		return false;
	}

	private void waitForText(final String text) throws Exception {
		assertTrue("Shows " + text, driver.idleUntil(() -> driver.find(text) != null));
	}

	/** Installs Play services' account chooser. */
	private void installAccountPicker() {
		// Registers an activity that answers the CHOOSE_ACCOUNT intent; without it the app finds
		// no picker and reports that Play services are missing, as the last test shows.
		ComponentName picker = new ComponentName("com.google.android.gms", "com.google.android.gms.AccountChooser");
		IntentFilter filter = new IntentFilter("com.google.android.gms.common.account.CHOOSE_ACCOUNT");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(driver.activity.getPackageManager()).addActivityIfNotPresent(picker);
		shadowOf(driver.activity.getPackageManager()).addIntentFilterForActivity(picker, filter);
	}

	@Test
	public void communityShowsThePublishedPhotoTheRankingAndTheAuthorsProfile() throws Exception {
		installAccountPicker();
		openCommunityWithPublishedPhoto();
		// One photo: the one the sync published.
		assertEquals(1, gallery().getCount());
		// The thumbnail comes from the server.
		assertTrue(showsPhotoColour((ImageView) gallery().getChildAt(0)));

		driver.click("Ranking");
		// Replies to the account picker with the account under the authAccount extra.
		driver.answer(Activity.RESULT_OK, new Intent().putExtra("authAccount", ACCOUNT));
		assertEquals(ACCOUNT, repository.getUserId());
		// Ranking rows read position, name and likes.
		waitForText("1. anna (0 likes)");
		// Tapping the row opens that author's profile.
		driver.tap("1. anna (0 likes)");
		waitForText("anna");
		assertNotNull(driver.find("0 likes"));
		GridView photos = (GridView) ((ViewGroup) driver.activity.findViewById(R.id.usersContentProfile_gallery)).getChildAt(0);
		assertEquals(1, photos.getCount());
	}

	@Test
	public void publishingASavedResultUploadsItUnderTheAccountAndTheChosenCategory() throws Exception {
		installAccountPicker();
		// Two categories with ids 3 and 7; the Community sync fetches and stores them.
		driver.server.putFile("usersContent/categories.json", "[{\"id\": 3, \"name\": \"Hearts\"}, {\"id\": 7, \"name\": \"Roses\"}]");
		// The Community's sync fetches the categories.
		driver.click("Community");
		driver.runStartedServices();
		// Back to the menu once the categories are in.
		driver.activity.onBackPressed();
		driver.idle();
		File folder = SaveLocations.getPrimaryFile(driver.activity).getParentFile();
		// Moves a photo into the folder that saves go to, so My photos lists it.
		assertTrue(driver.makePhoto("result.jpg", 300, 200).renameTo(new File(folder, "result.jpg")));
		driver.click("My photos");
		driver.tap(((GridView) driver.activity.findViewById(R.id.galleryView)).getChildAt(0));
		// Opening the photo and tapping its middle control leads to the account picker, answered
		// on the next line.
		driver.tap(driver.activity.findViewById(R.id.photo_middle));
		driver.answer(Activity.RESULT_OK, new Intent().putExtra("authAccount", ACCOUNT));
		assertNotNull(driver.find("Hearts"));
		// Roses, id 7, is the category checked on the server's copy below.
		driver.tap("Roses");
		driver.click("OK");
		driver.runStartedServices();
		// Photos are filed under the SHA-256 of the account, not under the account itself.
		List<Integer> ids = repository.getAuthorPhotoIds(HashHelper.calculateSHA256(ACCOUNT));
		assertEquals(1, ids.size());
		// The server's copy of the photo, as the sync fetched it back.
		assertEquals(7, repository.getPhoto(ids.get(0)).getTypeId());
		assertNotNull(driver.find("PUBLISHED"));
	}

	@Test
	public void theSyncSendsTheLikeTheReportAndTheDeletion() throws Exception {
		// The user id is set directly, so no account picker is needed.
		repository.setUserId(ACCOUNT);
		openCommunityWithPublishedPhoto();
		// The gallery's items are photo ids.
		int photoId = (Integer) gallery().getItemAtPosition(0);
		driver.tap(gallery().getChildAt(0));
		driver.click("Like (0)");
		// The count rises at once, before any sync.
		assertNotNull(driver.find("Liked (1)"));
		driver.click("Report");
		driver.tap("It is offensive");
		driver.runStartedServices();
		// After the sync both queues are empty: the like and the report were sent.
		assertTrue(repository.getPhotosToLike().isEmpty());
		assertTrue(repository.getPhotosToReport().isEmpty());
		driver.activity.onBackPressed();
		driver.idle();
		driver.click("Ranking");
		// The ranking now counts the synced like.
		waitForText("1. anna (1 likes)");

		driver.click("Popular");
		driver.tap(gallery().getChildAt(0));
		driver.click("Delete");
		// Deleting hides the photo at once; the server learns of it in the next sync.
		assertEquals(0, gallery().getCount());
		driver.runStartedServices();
		// The fetch after the deletion brings the photo as the server now has it.
		assertTrue(repository.getPhoto(photoId).isDeleted());
	}

	@Test
	public void anUnreachableServerEndsTheLoadingWithAMessage() throws Exception {
		// Stopping the driver before the sync leaves it with no server to reach; tearDown stops it
		// again.
		driver.stop();
		driver.click("Community");
		driver.runStartedServices();
		driver.idle();
		assertEquals("The photo could not be loaded.", ShadowToast.getTextOfLatestToast());
		assertNull(driver.find(LOADING));
		// The Community stays open on its Popular tab.
		assertNotNull(driver.find("Popular"));
	}

	@Test
	public void withoutPlayServicesNoAccountIsChosen() throws Exception {
		driver.click("Community");
		driver.runStartedServices();
		driver.click("Ranking");
		// No picker is installed here, so Ranking gives this toast, sets no user and starts no
		// activity.
		assertEquals("Google Play services are not available on this device.", ShadowToast.getTextOfLatestToast());
		assertNull(repository.getUserId());
		assertNull(shadowOf(driver.activity).getNextStartedActivityForResult());
	}
}
