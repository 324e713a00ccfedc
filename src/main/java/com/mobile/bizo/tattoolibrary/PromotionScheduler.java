/*
 * Static entry points around PromotionService: checkNow starts it at once with a flag in its
 * intent, and scheduleNextCheck sets an alarm to start it again later. canRefresh gates the work
 * on the network state, and shouldNotify gates it on the stored promotions.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Scheduling and checks of the weekly promotion check that PromotionService runs.
 */
public final class PromotionScheduler {

    private PromotionScheduler() {
    }

    /**
     * Runs the promotion check now. At start-up the user is in the app already, so the caller may
     * disable the notification.
     */
    public static void checkNow(Context context, boolean disableNotification) {
        Intent intent = new Intent(context, PromotionService.class);
        intent.putExtra("disableNotification", disableNotification);
        context.startService(intent);
    }

    /**
     * Promotions can only be refreshed while a network connection is up.
     */
    public static boolean canRefresh(Context context) {
        return PurchaseChecker.check(context);
    }

    /**
     * A sale is worth a notification only while the downloaded list holds a promotion and
     * something is left to buy.
     */
    public static boolean shouldNotify(Context context) {
        // Reads only the promotions stored in shared preferences, so it needs no network; once
        // everything is purchased it always returns false.
        return !AdsAvailability.isAllPurchased(context) && !((TattooLibraryApp) context.getApplicationContext()).getPromotionManager().fromSharedPreferences().isEmpty();
    }

    /**
     * Schedules the next check a week from now; it notifies.
     */
    public static void scheduleNextCheck(Context context) {
        Intent intent = new Intent(context, PromotionService.class);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so a
        // new call replaces the pending alarm instead of adding another. RTC does not wake the
        // device, and the delay is 7 × 86,400,000 = 604,800,000 ms.
        PendingIntent alarmIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY * 7, alarmIntent);
    }
}
