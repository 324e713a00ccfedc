// Stand-in for the maker's more-apps library: lists the maker's other apps from a downloaded list.
package com.mobile.bizo.moreapps;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.NetHelper;
import com.mobile.bizo.common.Util;

import java.io.File;
import java.util.Map;

/**
 * The list comes from MORE_APPS_PATH on the server (Util.getServerUrl): entries with
 * "name", "url" and an "icon" file. Tapping an app opens its url.
 */
public class MoreAppsActivity extends Activity {
	public static final String MORE_APPS_PATH = "moreApps.txt";

	protected LinearLayout mainLayout;
	protected TextView titleTextView;

	private static ConfigDataManager getConfigDataManager(Context context) {
		return new ConfigDataManager(context, Util.getServerUrl() + MORE_APPS_PATH, "moreApps",
				new ConfigDataManager.AdditionalDataDownloadConfiguration("icon", new File(context.getFilesDir(), "moreApps"), false));
	}

	public static void downloadMoreAppsAsync(Application application, ConfigDataManager.ConfigDataListener listener) {
		getConfigDataManager(application).load(listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		titleTextView = new TextView(this);
		titleTextView.setGravity(Gravity.CENTER);
		titleTextView.setTextSize(24);
		mainLayout.addView(titleTextView);

		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		for (Object entry : getConfigDataManager(this).fromSharedPreferences()) {
			list.addView(createAppView((Map) entry));
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(list);
		mainLayout.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(mainLayout);
	}

	private View createAppView(Map app) {
		LinearLayout row = new LinearLayout(this);
		row.setGravity(Gravity.CENTER_VERTICAL);
		String iconPath = (String) app.get("icon_filepath");
		if (iconPath != null) {
			ImageView icon = new ImageView(this);
			icon.setImageBitmap(BitmapFactory.decodeFile(iconPath));
			int size = (int) (64 * getResources().getDisplayMetrics().density);
			row.addView(icon, new LinearLayout.LayoutParams(size, size));
		}
		TextView name = new TextView(this);
		name.setText((String) app.get("name"));
		name.setTextSize(18);
		row.addView(name);
		final String url = (String) app.get("url");
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NetHelper.showPage(MoreAppsActivity.this, url);
			}
		});
		return row;
	}
}
