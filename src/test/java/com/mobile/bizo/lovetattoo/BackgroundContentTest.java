/*
 * Tests the app's background work under Robolectric, using the driver's server to serve the
 * extra-tattoo config, the promotions list and pack pictures. Broadcasts, fired alarms and
 * main-looper time stand in for boot, Wi-Fi and days passing. Each test pins the clock, builds a
 * fresh driver in setUp and stops it in tearDown, so no state carries between tests. The broadcast
 * and alarm helpers drain the looper and then run any services started in response, so results can
 * be checked on the next line. Notifications are read back by id, and alarms are found by the
 * component their intent targets.
 */
package com.mobile.bizo.lovetattoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;

import com.mobile.bizo.tattoolibrary.BasePicture;
import com.mobile.bizo.tattoolibrary.PromotionService;
import com.mobile.bizo.tattoolibrary.RateNotificationBootReceiver;
import com.mobile.bizo.tattoolibrary.TattooCategory;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * What runs without the user: the extra tattoo packs downloaded at boot or on Wi-Fi, and the
 * notifications of new tattoos, of the weekly promotion and of the rate reminder. The app's
 * classes are instrumented so they all read the one clock the tests move on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "com.mobile.bizo")
public class BackgroundContentTest {
	/**
	 * Fixed clock value set before each test; alarm trigger times are asserted as this plus whole
	 * days, within one second.
	 */
	private static final long START = 1750000000000L;
	/**
	 * Category entry written with single quotes, which putConfig turns into double quotes; its gfx
	 * path is one of the PNGs served in setUp.
	 */
	private static final String FLOWERS = "{'categorykey':'flowers','gfx':'pack/flowers.png','priority':'5','labelen':'Flowers'}";
	private AppDriver driver;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Set before the driver is built so the app starts at START, the base the alarm assertions
		// count from.
		SystemClock.setCurrentTimeMillis(START);
		driver = new AppDriver();
		app = RuntimeEnvironment.getApplication();
		// One 40x40 PNG is served under every name listed below; "ghost" is not among them, so its
		// picture is missing on the server, which the boot test relies on.
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		for (String name : new String[] {"flowers", "rose", "lily", "tulip", "nameless"}) {
			driver.server.putFile("pack/" + name + ".png", png.toByteArray());
		}
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	/**
	 * Serves the entries as one JSON array after turning every single quote into a double quote,
	 * so no value may contain an apostrophe; putConfig(FLOWERS) serves
	 * [{"categorykey":"flowers",...}].
	 */
	private void putConfig(String... entries) throws Exception {
		driver.server.putFile("extra_tattoos.txt", ("[" + String.join(",", entries) + "]").replace('\'', '"'));
	}

	/**
	 * Picture entry in the flowers category with gfx pack/<name>.png; more goes inside the braces
	 * and must start with a comma, e.g. picture("rose", ",'weight':'2'") ends with
	 * "'gfx':'pack/rose.png','weight':'2'}".
	 */
	private static String picture(String name, String more) {
		return "{'name':'" + name + "','category':'flowers','gfx':'pack/" + name + ".png'" + more + "}";
	}

	/**
	 * Runs the main looper's tasks due within the duration, which also moves the clock the
	 * instrumented app reads.
	 */
	private void later(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}

	/**
	 * Delivers the broadcast, drains the looper, then runs the services the receiver started, so
	 * effects are visible when this returns.
	 */
	private void broadcast(Intent intent) throws Exception {
		app.sendBroadcast(intent);
		driver.idle();
		driver.runStartedServices();
	}

	/**
	 * Announces a connected Wi-Fi network through the network-state broadcast.
	 */
	private void wifiConnected() throws Exception {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		broadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The text of the notification of that id, checking that a tap opens the app; null if none. */
	private String notification(int id) {
		Notification notification = shadowOf(notificationManager()).getNotification(id);
		if (notification == null) {
			return null;
		}
		// Fails inside the helper unless tapping the notification opens LoveMainActivity.
		assertEquals(LoveMainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		return shadowOf(notification).getContentText().toString();
	}

	/**
	 * First scheduled alarm whose PendingIntent targets the component, or null when none matches.
	 */
	private ShadowAlarmManager.ScheduledAlarm alarm(Class<?> component) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if (component.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
				return alarm;
			}
		}
		return null;
	}

	/**
	 * Fires the alarm's PendingIntent at once, then drains the looper and runs started services,
	 * as broadcast does.
	 */
	private void ring(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
		alarm.operation.send();
		driver.idle();
		driver.runStartedServices();
	}

	@Test
	public void aPackDownloadedAtBootBuildsTheCategoriesWithItsProPictureLocked() throws Exception {
		putConfig(FLOWERS, "{'categorykey':'animals','priority':'9','labelen':'Animals'}",
				picture("rose", ",'weight':'2','batchid':'1'"), picture("tulip", ",'weight':'1','batchid':'2'"),
				picture("lily", ",'access':'pro'"), picture("ghost", ""), "{'category':'flowers','gfx':'pack/nameless.png'}");
		// Boot downloads the pack before the app has ever been opened.
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The first download brings everything and stays quiet.
		assertNull(notification(1));

		// Opening the app afterwards shows a dialog that counts the three usable pictures.
		driver.start();
		// The picture the server lacks and the entry without a name are left out.
		boolean told = false;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			told |= AppDriver.find(dialog.getWindow().getDecorView(), "New tattoos have been downloaded.\n\nNew tattoos: 3") != null;
		}
		assertTrue(told);
		List<TattooCategory> categories = driver.activity.getPhotoRepository().getCategories();
		// Animals, priority 9, is listed before flowers, priority 5, and has no pictures.
		assertEquals("animals", categories.get(0).getKey());
		assertTrue(categories.get(0).getItems().isEmpty());
		TattooCategory flowers = categories.get(1);
		assertEquals("Flowers", flowers.getLabel(app));
		assertNotNull(flowers.getIcon(app));
		// By weight; only the last batch is new.
		List<BasePicture> pictures = flowers.getItems();
		assertEquals(3, pictures.size());
		// The order is lily, with no weight, then tulip at weight 1, then rose at weight 2; lily's
		// pro access locks it.
		assertEquals("lily", pictures.get(0).getName());
		assertFalse(driver.activity.isAccessible(pictures.get(0), flowers));
		assertEquals("tulip", pictures.get(1).getName());
		assertTrue(driver.activity.isAccessible(pictures.get(1), flowers));
		// Tulip is in batch 2, the last one, so it is new and rose, in batch 1, is not.
		assertTrue(pictures.get(1).isNew());
		assertFalse(pictures.get(2).isNew());
	}

	@Test
	public void newTattoosAreNotifiedOnlyWhenTheCountGrowsAndTheSettingAllows() throws Exception {
		// The first download, done at start, brings one picture and no notification.
		putConfig(FLOWERS, picture("rose", ""));
		driver.start();
		driver.runStartedServices();
		assertNull(notification(1));

		later(Duration.ofDays(2));
		// Two days on, the config grows to two pictures and the Wi-Fi broadcast downloads it and
		// notifies.
		putConfig(FLOWERS, picture("rose", ""), picture("lily", ""));
		wifiConnected();
		assertEquals("New tattoos are available!", notification(1));

		notificationManager().cancelAll();
		// The same count again on the next Wi-Fi connection is not notified.
		later(Duration.ofDays(2));
		wifiConnected();
		assertNull(notification(1));

		// The new-tattoos dialog is dismissed so Settings can be reached; the click turns the
		// setting off.
		ShadowDialog.getLatestDialog().cancel();
		driver.idle();
		driver.click("Settings");
		driver.click("Notify me about new tattoos");
		later(Duration.ofDays(2));
		putConfig(FLOWERS, picture("rose", ""), picture("lily", ""), picture("tulip", ""));
		wifiConnected();
		assertNull(notification(1));
		// The third picture is still downloaded, only not notified.
		assertEquals(3, driver.activity.getPhotoRepository().getCategories().get(0).getItems().size());
	}

	@Test
	public void thePromotionIsNotifiedByTheWeeklyCheckWhileOneIsListedAndSomethingIsLeftToBuy() throws Exception {
		// An empty promotions list means nothing is on sale.
		driver.server.putFile("promotions.txt", "[]");
		driver.start();
		driver.runStartedServices();
		// At start the user is in the app: no notification, the check comes back in a week.
		assertNull(notification(11));
		assertEquals(START + Duration.ofDays(7).toMillis(), alarm(PromotionService.class).triggerAtTime, 1000);

		// The first weekly check finds no promotion.
		later(Duration.ofDays(7));
		ring(alarm(PromotionService.class));
		assertNull(notification(11));

		// With one promotion listed, the check at day 14 notifies and books the next check for day
		// 21.
		driver.server.putFile("promotions.txt", "[{\"name\":\"sale\"}]");
		later(Duration.ofDays(7));
		ring(alarm(PromotionService.class));
		assertEquals("Tattoos are on sale now. Take a look!", notification(11));
		assertEquals(START + Duration.ofDays(21).toMillis(), alarm(PromotionService.class).triggerAtTime, 1000);

		notificationManager().cancelAll();
		// Buying the pro version leaves nothing to buy, so the listed promotion is not notified
		// again.
		driver.activity.completeTestPurchase("pro_version");
		later(Duration.ofDays(7));
		ring(alarm(PromotionService.class));
		assertNull(notification(11));
	}

	@Test
	public void theRateReminderIsShownOnceAtBootWhenDue() throws Exception {
		driver.start();
		later(Duration.ofDays(2));
		// Boot at day 2 is too early: no reminder, and an alarm is set for day 3.
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(notification(12));
		assertEquals(START + Duration.ofDays(3).toMillis(), alarm(RateNotificationBootReceiver.class).triggerAtTime, 1000);

		// Boot at day 4, past that point, shows the reminder.
		later(Duration.ofDays(2));
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals("Do you like this app? Please rate it!", notification(12));

		notificationManager().cancelAll();
		// A further boot does not show it again.
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(notification(12));
	}

	@Test
	public void noRateReminderOnceTheRateQuestionIsHidden() throws Exception {
		// Back from the menu brings up the rate question, answered with "Not now"; a boot four
		// days later still shows no reminder.
		driver.openMenu();
		driver.activity.onBackPressed();
		driver.idle();
		driver.click("Not now");
		later(Duration.ofDays(4));
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(notification(12));
	}
}
