/*
 * Loads the extra tattoo content and groups it by category. The constructor installs a
 * content-data listener: each time data arrives, it reloads the app's content helper and compares
 * the entry count with the count stored in preferences. If the count grew, it posts a
 * notification, and it then marks the first load as done. loadTattoosByCategory reads the stored
 * config entries, which are string-valued maps, and turns them into TattooInfo lists keyed by
 * category. It uses maxBatchId so that only entries in the newest batch can be marked new, and
 * getIntValue so that unparseable numbers fall back to a default.
 */
package com.mobile.bizo.lovetattoo;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.content.ContentHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtraTattoosContentHelper extends ContentHelper implements Serializable {    
    
	private static final long serialVersionUID = 1L;
    
    public ExtraTattoosContentHelper() {
        // The factory passed here supplies the ConfigDataManager, taken from the application
        // object.
        super(0, new ExtraTattoosManagerFactory());        
        setContentDataListener(new ContentDataListener() {
        	
			private static final long serialVersionUID = 1L;

			@Override
            public void onContentDataLoaded(Context context, ConfigDataManager manager, List contentInfos) {
				((LoveTattooApp) context.getApplicationContext()).getContentHelper().reload();
				// The stored count is the size of the previous data list and is overwritten with
				// the new size right away. For example, 12 to 15 notifies, while 15 to 15 or 15 to
				// 10 does not.
				final int oldCount = AppPreferences.getLastTattoosCount(context);
				final int newCount = contentInfos.size();
				AppPreferences.setLastTattoosCount(context, newCount);
            	if (newCount > oldCount) {
            		notifyNewTattoos(context);
            	}
            	// This is set on every delivered load, whether or not a notification was posted.
            	AppPreferences.setFirstLoadDone(context, true);
            }
            
            // An empty delivery leaves the stored count and the first-load flag as they were.
            @Override
            public void onNoContentData(Context context, ConfigDataManager manager) {            	
            }
            
            @Override
            public List processContentData(Context context, ConfigDataManager manager, List configDataItems) {
            	// Config items pass through unchanged, so contentInfos above has one element per
            	// stored item.
            	return configDataItems;
            }
        });
    }
    
    /**
     * Uses the fixed notification id 1, so a later notification replaces an earlier one instead of
     * stacking. Tapping it starts MainActivity as a launcher entry and, through auto-cancel,
     * dismisses it.
     */
    final void notifyNewTattoos(Context context) {
		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
		// updates it in place.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND);
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1, builder.build());
	}
    
    /**
     * Returns a map from category to an ArrayList of TattooInfo, in stored order. Entries missing
     * a name, category or gfx_filepath are dropped. An access value other than "pro" (ignoring
     * case, and including a missing value) counts as unlocked. "new" is true unless it equals
     * "false". weight and batchid default to 0.
     */
    @SuppressWarnings("unchecked")
	public Map loadTattoosByCategory(Application application) {
		final List tattoosInfo = getConfigDataManager(application).fromSharedPreferences();
		final int maxBatch = maxBatchId(tattoosInfo);
		Map result = new HashMap();
		for (Object infoObj : tattoosInfo) {
			Map info = (Map) infoObj;
			String fileName = (String) info.get("name");
			String category = (String) info.get("category");
			boolean unlocked = !"pro".equalsIgnoreCase((String) info.get("access"));
			boolean isNew = !"false".equalsIgnoreCase((String) info.get("new"));
			int weight = getIntValue(info, "weight", 0);
			int batchId = getIntValue(info, "batchid", 0);
			String filePath = (String) info.get("gfx_filepath");
			if (fileName != null && category != null && filePath != null) {
				// Newness also needs the newest batch. With batch ids 1, 2 and 2, only the two
				// batch-2 entries can be new.
				TattooInfo tattooInfo = new TattooInfo(new File(filePath), fileName, unlocked, weight, isNew && batchId == maxBatch);
				if (!result.containsKey(category)) {
					result.put(category, new ArrayList());
				}
				((List<TattooInfo>) result.get(category)).add(tattooInfo);
			}
		}
		return result;
	}
    
    /**
     * Starts from 0, so an empty list, or one with only negative or unparseable ids, gives 0. An
     * unparseable id defaults to the running maximum and so leaves it unchanged.
     */
    private int maxBatchId(final List tattoosInfo) {
    	int batchId = 0;
    	for (final Object tattooInfo : tattoosInfo) {
    		batchId = Math.max(batchId, getIntValue((Map)tattooInfo, "batchid", batchId)); 
    	}
    	return batchId;
    }
    
    /**
     * Catching Throwable turns a missing key (null), a non-String value and non-numeric text all
     * into def.
     */
    private int getIntValue(Map data, String key, int def) {
    	int intValue;
    	try {
    		intValue = Integer.parseInt((String) data.get(key));
    	} catch (Throwable t) {
    		intValue = def;
    	}
    	return intValue;
    }
}
