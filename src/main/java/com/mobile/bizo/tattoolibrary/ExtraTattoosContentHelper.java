/*
 * Turns downloaded extra-tattoo configuration rows into app objects and decides when content
 * notifications may be posted. Each reader method gets the row list from the config data manager's
 * fromSharedPreferences and reads every row as a string-to-string map. Rows with a file path, name
 * and category become pictures grouped by category. Rows with a categorykey become tab categories.
 * Rows with a tagkey and text-prefixed keys become tag label providers. The notification gate
 * combines the superclass check with the user's content-notification setting, and
 * showLauncherNotification posts a notification that opens the launcher activity.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.content.ContentHelper;
import com.mobile.bizo.lovetattoo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExtraTattoosContentHelper extends ContentHelper implements Parcelable {
	
	/**
	 * Creator under the field name Android looks up for Parcelable types; it pairs with the Parcel
	 * constructor below.
	 */
	public static final Parcelable.Creator CREATOR = new HelperCreator();
	
	public ExtraTattoosContentHelper() {
		// The factory resolves the app's extra-tattoo ConfigDataManager from the Application.
		super(0, new ExtraTattoosManagerFactory());
		
		setDataListener(new ExtraTattoosContentDataListener());
	}
	
	public ExtraTattoosContentHelper(Parcel in) {
		// Only the no-argument constructor attaches the data listener; this path leaves listener
		// handling to the superclass.
		super(in);
	}
	
	@Override
	public final boolean shouldNotify(Context context) {
		// Both conditions must hold, so turning off content notifications in the settings
		// suppresses them even when the superclass would notify.
		return super.shouldNotify(context) && NotificationSettings.isContentNotificationEnabled(context);
	}
	
	public static void showLauncherNotification(Context context) {
		Intent intent = ((TattooLibraryApp) context.getApplicationContext()).createLauncherIntent(); 
    	intent.setAction(Intent.ACTION_MAIN);
    	intent.addCategory(Intent.CATEGORY_LAUNCHER);
    	PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	// Before Lollipop the full app icon is the small icon, and no large icon is set.
    	boolean useOldIcon = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    	NotificationCompat.Builder nb = new NotificationCompat.Builder(context).setSmallIcon(useOldIcon ? R.drawable.icon : R.drawable.notification_silhouette_icon).setContentTitle(context.getString(R.string.app_name)).setContentText(context.getString(R.string.notification_text)).setContentIntent(pendingIntent).setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND);
    	if(!useOldIcon) { // newer versions get the colored icon as the large icon
    		nb.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
    	}
    	NotificationManager nm = (NotificationManager) context.getSystemService(BaseActivity.NOTIFICATION_SERVICE);
    	// Fixed id 1 means a newer content notification replaces an older one. PromotionService
    	// posts under id 11, so the two never replace each other.
    	nm.notify(1, nb.build());
	}
	
	public final Map getPicturesByCategory(Application context) {	
		return loadPicturesByCategory(getConfigDataManager(context));
	}
	
	/**
	 * Two passes over the same rows: the first finds the newest batch, the second builds the
	 * pictures and flags only that batch as new.
	 */
	protected static Map loadPicturesByCategory(ConfigDataManager config) {
		List<Map<String, String>> configMaps = config.fromSharedPreferences();
		
		// Obtain last batch
		int maxBatchId = 0;
		
		for (Map<String, String> map : configMaps) {
			// A missing or unparsable batchid falls back to the running maximum, so it can never
			// lower it. An empty list leaves the maximum at 0.
			maxBatchId = Math.max(maxBatchId, parseIntOrDefault(map, "batchid", maxBatchId));
		}
		
		List<String> tags = new ArrayList<String>();
		
		Map<String, List<FilePicture>> result = new HashMap<String, List<FilePicture>>();
		for (Map<String, String> map : configMaps) {
			tags.clear();
			String name = map.get("name");
			String category = map.get("category");
			// A missing key gives the default here: free unless access is "pro" (any case), not
			// color unless "true", new unless "false".
			boolean free = !"pro".equalsIgnoreCase(map.get("access"));
			boolean colorPicture = "true".equalsIgnoreCase(map.get("color"));
			boolean newPicture = !"false".equalsIgnoreCase(map.get("new"));
			int weight = parseIntOrDefault(map, "weight", 0);
			// Here a missing batchid counts as 0, so such a picture is marked new only when the
			// newest batch is also 0. Example: batchids 2, 3, 3 give the new flag only to the two
			// batch-3 rows whose new is not "false".
			int batchId = parseIntOrDefault(map, "batchid", 0);
			
			String tagsString = map.get("tags");
			if (tagsString != null) {
				// " a, b ,c" yields a, b and c. An empty tags string yields one empty tag, because
				// split returns a single empty element.
				String[] tagsArray = tagsString.split(",");
				for (int i = 0; i < tagsArray.length; i++) {
					tags.add(tagsArray[i].trim());
				}
			}
			
			String fileName = map.get("gfx_filepath");
			// Rows missing any of these three keys are skipped without error.
			if (name != null && category != null && fileName != null) {
				FilePicture picture = new FilePicture(new File(fileName), name, free, weight, colorPicture, newPicture && batchId == maxBatchId);
				// The tags list is shared across rows and cleared at the top of each loop, so its
				// elements must be added to the picture before the next row.
				picture.getTags().addAll(tags);
				
				// Category lists are created on first use, so no category maps to an empty list.
				// HashMap gives no category order.
				if (!result.containsKey(category)) {
					result.put(category, new ArrayList<FilePicture>());
				}
				result.get(category).add(picture);
			}
		}
		
		return result;
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException both for a missing key (null) and for
	 * non-numeric text, and both cases return defaultValue.
	 */
	private static int parseIntOrDefault(Map<String, String> map, String key, int defaultValue) {
		int result = defaultValue;
		
		try {
			result = Integer.parseInt(map.get(key));
		} catch (Throwable e) {}
		
		return result;
	}
	
	protected final List<TattooCategory> getCategories(Application context) {
		List<Map<String, String>> configMaps = getConfigDataManager(context).fromSharedPreferences();
		
		List<TattooCategory> result = new ArrayList<TattooCategory>();
		for (Map<String, String> map : configMaps) {
			String key = map.get("categorykey");
			String gfxPath = map.get("gfx_filepath");
			int priority = parseIntOrDefault(map, "priority", 0);
			String link = map.get("link");
			
			// Keys that start with "label" are gathered with the prefix cut off, e.g. "labelfr"
			// becomes "fr". The match is case-sensitive, and a bare "label" key gives an empty
			// suffix.
			Map<String, CharSequence> labels = extractPrefixedEntries("label", map);
			
			// Only categorykey is required. A null gfx_filepath or link is passed through as is,
			// and a missing priority becomes 0.
			if (key != null) {
				TattooCategory category = new TattooCategory(key, gfxPath, labels);
				category.setPriority(priority);
				category.setLink(link);
				result.add(category);
			}
		}
		
		return result;
	}
	
	/**
	 * Raw types: every key is cast to String, so a non-String key would throw ClassCastException.
	 * Values are copied by reference as CharSequence.
	 */
	private static Map extractPrefixedEntries(String prefix, Map map) {
		Map result = new HashMap();
		for(Object e : map.entrySet()) {
			Map.Entry entry = (Map.Entry)e;
			if(((String)entry.getKey()).startsWith(prefix)) {
				result.put(((String)entry.getKey()).substring(prefix.length()), entry.getValue());
			}
		}
		return result;
	}

	protected final List<TagLabelProvider> getTagTexts(Application context) {
		List<Map<String, String>> configMaps = getConfigDataManager(context).fromSharedPreferences();
		
		List<TagLabelProvider> result = new ArrayList<TagLabelProvider>();
		for (Map<String, String> map : configMaps) {
			String key = map.get("tagkey");
			Map<String, CharSequence> texts = extractPrefixedEntries("text", map);
			
			// A tag row needs both a key and at least one text-prefixed entry.
			if (key != null && !texts.isEmpty()) {
				result.add(new TagLabelProvider(key, texts));
			}
		}
		
		return result;
	}
}
