/*
 * Static one-shot reminder whose state lives in the "rateNotification" preferences: the
 * first-start time and a shown flag. onAppStarted records the first start and calls
 * showOrSchedule. showOrSchedule either arms an alarm for the due time or, once that time has
 * passed, posts the notification and sets the flag so it never shows again.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.mobile.bizo.common.AppLibraryActivity;
import com.mobile.bizo.lovetattoo.R;

/**
 * Rate reminder: one notification asking to rate the app, three days after the first start. The
 * alarm goes to RateNotificationBootReceiver, which also gets BOOT_COMPLETED because alarms do
 * not survive a reboot.
 */
public final class RateNotification {
    private static final String PREFS_NAME = "rateNotification";
    private static final String FIRST_START_KEY = "firstStart";
    private static final String SHOWN_KEY = "shown";
    /**
     * Three days after the first start: 3 × 86,400,000 = 259,200,000 ms.
     */
    private static final long DELAY = AlarmManager.INTERVAL_DAY * 3;
    // Ids 1 and 11 are the content and promotion notifications.
    private static final int NOTIFICATION_ID = 12;

    private RateNotification() {
    }

    /**
     * Start-up: keeps the time of the first start and schedules the reminder.
     */
    public static void onAppStarted(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Only the very first start is recorded; later starts keep the original time, so the delay
        // is never pushed back.
        if(!prefs.contains(FIRST_START_KEY)) {
            prefs.edit().putLong(FIRST_START_KEY, System.currentTimeMillis()).apply();
        }
        showOrSchedule(activity);
    }

    /**
     * Shows the reminder when it is due, otherwise sets the alarm for it. Does nothing once it was
     * shown, once the rate question is hidden or before the first start.
     */
    public static void showOrSchedule(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The FIRST_START_KEY check matters because getLong's default of 0 would make the due time
        // 0 + DELAY. That time is long past, and the reminder would show at once.
        if(prefs.getBoolean(SHOWN_KEY, false) || AppLibraryActivity.isHideFlagSet(context) || !prefs.contains(FIRST_START_KEY)) return;

        long due = prefs.getLong(FIRST_START_KEY, 0) + DELAY;
        if(System.currentTimeMillis() < due) {
            Intent intent = new Intent(context, RateNotificationBootReceiver.class);
            // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on each call,
            // so repeated starts replace one alarm rather than stacking alarms.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, due, alarmIntent);
            return;
        }

        Intent launcherIntent = ((TattooLibraryApp) context.getApplicationContext()).createLauncherIntent();
        launcherIntent.setAction(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launcherIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Before Lollipop, the coloured app icon is used as the small icon. From Lollipop on, a
        // silhouette is the small icon and the app icon is added as the large one.
        boolean useOldIcon = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
        NotificationCompat.Builder nb = new NotificationCompat.Builder(context).setSmallIcon(useOldIcon ? R.drawable.icon : R.drawable.notification_silhouette_icon).setContentTitle(context.getString(R.string.app_name)).setContentText(context.getString(R.string.rate_message)).setContentIntent(pendingIntent).setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND);
        if(!useOldIcon) {
            nb.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, nb.build());
        // The flag is set only after notify, so an exception thrown before this point leaves the
        // reminder to be tried again on the next call.
        prefs.edit().putBoolean(SHOWN_KEY, true).apply();
    }
}
