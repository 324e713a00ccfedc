/*
 * Test helper that starts LoveMainActivity under Robolectric, with the server URL system property
 * pointing at a ContentServer it started itself. It then acts on the screen by the text views
 * show: clicking, tapping, typing into dialogs, answering started activities and running started
 * services. Each action ends with idle(), which runs the main looper several times with short
 * sleeps so background work can post back. The nested shadows let Android's own managed-dialog and
 * TabHost code run, and MediaStoreProvider answers image queries. Construct it, call start() or
 * openMenu(), and call stop() at the end.
 */
package com.mobile.bizo.lovetattoo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.mobile.bizo.server.ContentServer;
import com.mobile.bizo.tattoolibrary.TattooLibraryApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.ForType;

/**
 * Drives the app the way a user does, for the tests: starts it with the launcher intent beside
 * a stand-in server, answers the activities it starts, and finds views by their text.
 */
public final class AppDriver {
	public ContentServer server;
	public ActivityController<LoveMainActivity> controller;
	public LoveMainActivity activity;

	public AppDriver() throws IOException {
		// The server starts before any activity, and its URL is published through the system
		// property named by TattooLibraryApp.SERVER_URL_PROPERTY; start() must therefore come
		// after construction.
		server = ContentServer.start(0);
		System.setProperty(TattooLibraryApp.SERVER_URL_PROPERTY, server.getUrl());
	}

	public LoveMainActivity start() {
		// The chooser and camera apps are installed before launch, so intents for those actions
		// resolve to an activity when the app starts them.
		installApp(Intent.ACTION_CHOOSER, "chooser");
		installApp(MediaStore.ACTION_IMAGE_CAPTURE, "camera");
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() moves the activity through create, start, post-create and resume, and makes it
		// visible.
		controller = Robolectric.buildActivity(LoveMainActivity.class, launch).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	/**
	 * Installs an app on the device that answers the action.
	 */
	public static void installApp(String action, String name) {
		ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// Each name gets its own package, com.example.<name>; installing the same name again
		// reuses the existing activity.
		ComponentName component = new ComponentName("com.example." + name, "com.example." + name + ".Main");
		packageManager.addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			// The first filter matches intents with an image type; the second, added below,
			// matches the bare action with no type, so both typed and untyped intents resolve.
			filter.addDataType("image/*");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new IllegalArgumentException(e);
		}
		packageManager.addIntentFilterForActivity(component, filter);
		IntentFilter any = new IntentFilter(action);
		any.addCategory(Intent.CATEGORY_DEFAULT);
		packageManager.addIntentFilterForActivity(component, any);
	}

	/**
	 * Starts the app and closes the photo-source dialog, as a user pressing back on it.
	 */
	public void openMenu() {
		start();
		// Assumes the latest dialog after start() is the photo-source dialog; cancel acts like
		// pressing back.
		ShadowDialog.getLatestDialog().cancel();
		idle();
	}

	public void stop() {
		server.stop();
	}

	/**
	 * Runs the main looper until background tasks and posted work have settled.
	 */
	public void idle() {
		// Fifteen rounds with 40 ms sleeps, about 600 ms in all, give work on other threads time
		// to post to the main looper.
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A final idle runs whatever the last sleep let in.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Writes a JPEG photo of the given size, in two colours, to the app's cache.
	 */
	public File makePhoto(String name, int width, int height) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(Color.rgb(200, 170, 140));
		File file = new File(activity.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/**
	 * Answers the last activity started for a result with the given result.
	 */
	public ShadowActivity.IntentForResult answer(int resultCode, Intent data) {
		// Takes the next recorded start-for-result and removes it from the record, so repeated
		// calls answer pending starts one by one. With none recorded, started is null and the call
		// fails.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// The activity was covered by the started one: paused, then resumed after the result.
		controller.pause();
		// The result goes back with the intent that was started, so the app's request code
		// matches.
		shadowOf(activity).receiveResult(started.intent, resultCode, data);
		controller.resume();
		idle();
		return started;
	}

	/**
	 * Picks the photo through the photo-source dialog's Gallery button.
	 */
	public void pickFromGallery(File photo) {
		click("Gallery");
		// The picked photo comes back as a file Uri in the result's data.
		answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
	}

	/**
	 * Draws the screen, with the latest dialog on top of the activity, to a PNG file and prints
	 * the texts shown.
	 */
	public void screenshot(String path) throws IOException {
		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's size, so the window must already be laid out; a zero
		// width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		printTexts(screen);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View dialogView = dialog.getWindow().getDecorView();
			// Dims the activity before drawing the dialog centred over it; the activity's texts
			// are printed first, then the dialog's.
			canvas.drawColor(Color.argb(120, 0, 0, 0));
			canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
			printTexts(dialogView);
		}
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void printTexts(View view) {
		// Hidden or gone views, and every view below them, are skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	public void click(String text) {
		View view = find(text);
		if (view == null) {
			throw new AssertionError("No view shows \"" + text + "\"");
		}
		view.performClick();
		idle();
	}

	/**
	 * Types the text into the latest dialog's text field and presses OK.
	 */
	public void enterText(String text) {
		// Expects the dialog's custom area to hold the EditText as its first child.
		EditText input = (EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
		input.setText(text);
		click("OK");
	}

	/**
	 * The visible view showing the text, in the latest dialog first, then in the activity.
	 */
	public View find(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View found = null;
		// A showing dialog is searched first, so a dialog button wins over activity text with the
		// same words.
		if (dialog != null && dialog.isShowing()) {
			found = find(dialog.getWindow().getDecorView(), text);
		}
		return found != null ? found : find(activity.getWindow().getDecorView(), text);
	}

	public static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// contentEquals compares the text shown as plain characters, so styling spans do not
		// matter; the first match in depth-first order wins.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Idles until the condition holds, for at most about 20 seconds; tells whether it came true.
	 */
	public boolean idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// Forty rounds of idle(), each sleeping 15 × 40 ms = 600 ms, make 24 s of sleep in all
		// before the final check.
		for (int i = 0; i < 40; i++) {
			if (condition.call()) {
				return true;
			}
			idle();
		}
		return condition.call();
	}

	/**
	 * Idles until the scheme editor a photo pick opens is shown, asserting that it comes, and returns it.
	 */
	public PendingAd waitForScheme() throws Exception {
		// Fails the test when no PendingAd fragment becomes current in time.
		assertTrue(idleUntil(() -> activity.getCurrentFragment() instanceof PendingAd));
		return (PendingAd) activity.getCurrentFragment();
	}

	/**
	 * Robolectric's Activity.showDialog calls only onCreateDialog(int), while the app builds its
	 * managed dialogs in onCreateDialog(int, Bundle), which Android calls. This shadow (named in
	 * robolectric.properties) runs Android's own managed-dialog code instead.
	 */
	@Implements(Activity.class)
	public static class ManagedDialogs extends ShadowActivity {
		@RealObject
		private Activity realActivity;

		@Implementation
		@Override
		protected boolean showDialog(int id, Bundle args) {
			// The direct reflector calls Activity's own method rather than this shadow, so
			// Android's managed-dialog code runs without calling back into the shadow.
			return reflector(DirectActivity.class, realActivity).showDialog(id, args);
		}

		@Implementation
		@Override
		protected void dismissDialog(int id) {
			reflector(DirectActivity.class, realActivity).dismissDialog(id);
		}

		@Implementation
		@Override
		protected void removeDialog(int id) {
			reflector(DirectActivity.class, realActivity).removeDialog(id);
		}
	}

	/**
	 * With direct = true, calls through this interface reach the real Activity methods and skip
	 * any shadow.
	 */
	@ForType(value = Activity.class, direct = true)
	interface DirectActivity {
		boolean showDialog(int id, Bundle args);

		void dismissDialog(int id);

		void removeDialog(int id);
	}

	/**
	 * Robolectric's TabHost stand-in finds its tabs only in an activity and shows no tab content;
	 * with these two shadows (named in robolectric.properties) Android's own TabHost runs.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * Taps the view showing the text as a finger does: the nearest clickable view around it, or
	 * the row of the list or grid it is in.
	 */
	public void tap(String text) {
		View view = find(text);
		if (view == null) {
			throw new AssertionError("No view shows \"" + text + "\"");
		}
		tap(view);
	}

	public void tap(View view) {
		// Climbs to the first clickable ancestor, but stops below an AdapterView so that a row is
		// clicked through its list.
		while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		// A row goes through performItemClick with its position and id, which calls the list's
		// item-click listener as a finger tap would.
		if (view.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		} else {
			view.performClick();
		}
		idle();
	}

	/**
	 * Puts the device's media store in place (once) and returns it.
	 */
	public MediaStoreProvider mediaStore() {
		if (mediaStore == null) {
			// Registered under MediaStore.AUTHORITY, so the app's media-store calls reach this
			// provider. It is kept in a field, so later calls share one provider and one images
			// list.
			mediaStore = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		}
		return mediaStore;
	}

	private MediaStoreProvider mediaStore;

	/**
	 * The device's media store: a file scan answers the file's own Uri, and the image query lists
	 * the paths in images, newest (last) first.
	 */
	public static final class MediaStoreProvider extends android.content.ContentProvider {
		public final java.util.List<String> images = new java.util.ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle result = new android.os.Bundle();
			// Every call, whatever its method, returns the file Uri of the path in arg under
			// EXTRA_STREAM.
			result.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return result;
		}

		@Override
		public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[] {MediaStore.Images.ImageColumns._ID, MediaStore.Images.Media.DATA});
			// Rows run from the last path added back to the first, and _ID is the 1-based position
			// in images. With images [a, b] the rows are (2, b) and then (1, a). Projection,
			// selection and order are ignored.
			for (int i = images.size() - 1; i >= 0; i--) {
				cursor.addRow(new Object[] {i + 1, images.get(i)});
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Writes change nothing; only the images list shapes what queries return.
		 */
		@Override
		public Uri insert(Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Runs the services the app has started, in order, as Android would: each gets its intent
	 * through a parcel and handles it in onHandleIntent, here on the calling thread. Returns the
	 * intents handled.
	 */
	public List<Intent> runStartedServices() throws Exception {
		List<Intent> handled = new ArrayList<Intent>();
		Intent started;
		// Services started while another is being handled join the queue and are run by this same
		// loop.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			// Writing the intent to a parcel and reading it back gives the service its own copy,
			// as delivery through Android would, so extras that cannot be parcelled fail here too.
			Parcel parcel = Parcel.obtain();
			started.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			Intent intent = Intent.CREATOR.createFromParcel(parcel);
			parcel.recycle();
			IntentService service = Robolectric.buildService(
					Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class), intent).create().get();
			// onHandleIntent is protected, so it is called through reflection, here on the calling
			// thread rather than the service's worker thread.
			Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
			onHandleIntent.setAccessible(true);
			onHandleIntent.invoke(service, intent);
			// Destroying the service and idling lets work posted by this service settle before the
			// next one runs.
			service.onDestroy();
			handled.add(intent);
			idle();
		}
		return handled;
	}
}
