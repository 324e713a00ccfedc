/*
 * Background work that runs when the stored last-promotion time is at least 7 days old. It marks
 * promotions checked, schedules the next check, downloads promotion config data and may post a
 * notification that opens the launcher. Each early return skips all later steps: canRefresh gates
 * the download and the notification. The notification also requires
 * PromotionScheduler.shouldNotify, the user's promotion setting, and no disableNotification extra.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.mobile.bizo.lovetattoo.R;

public class PromotionService extends IntentService {
	
    public PromotionService() {
		// IntentService needs a worker-thread name and handles intents one at a time off the main
		// thread.
		super(PromotionService.class.getSimpleName());
	}

    @Override
    protected void onHandleIntent(Intent intent) {
    	Context context = getApplicationContext();
    	
    	long time = System.currentTimeMillis();
    	
    	// Example: a last promotion 3 days ago returns here, while 8 days ago continues.
    	if(time - PhotoFinder.getLastPromotionTime(context) < AlarmManager.INTERVAL_DAY * 7) return;
    	
    	PhotoFinder.setPromotionChecked(context, true);
    	
    	// The next check is scheduled before the canRefresh test, so scheduling goes on even when
    	// this run stops early.
    	PromotionScheduler.scheduleNextCheck(context);
    	if(!PromotionScheduler.canRefresh(context)) return;
    	((TattooLibraryApp) getApplication()).getPromotionManager().downloadConfigData();
    	
    	// The extra defaults to false, and by this point the download has already run whatever its
    	// value.
    	boolean notificationDisabled = intent.getBooleanExtra("disableNotification", false);
    	boolean promotionNotificationsEnabled = NotificationSettings.isPromotionNotificationEnabled(context);
    	boolean shouldNotify = PromotionScheduler.shouldNotify(context);
        if(!shouldNotify || notificationDisabled || !promotionNotificationsEnabled) return;
    	
    	Intent launcherIntent = ((TattooLibraryApp) context.getApplicationContext()).createLauncherIntent(); 
    	launcherIntent.setAction(Intent.ACTION_MAIN);
    	launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    	PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launcherIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    	boolean useOldIcon = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    	NotificationCompat.Builder nb = new NotificationCompat.Builder(context).setSmallIcon(useOldIcon ? R.drawable.icon : R.drawable.notification_silhouette_icon).setContentTitle(context.getString(R.string.app_name)).setContentText(context.getString(R.string.promotion_notification_text)).setContentIntent(pendingIntent).setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND);
    	if(!useOldIcon) { // newer versions get the colored icon as the large icon
    		nb.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
    	}
    	NotificationManager nm = (NotificationManager) context.getSystemService(BaseActivity.NOTIFICATION_SERVICE);
    	// Id 11 differs from the id 1 used for content notifications, so both can be shown at
    	// once.
    	nm.notify(11, nb.build());
    }
    
}
