// Stand-in for the maker's ads library: a window showing one of the maker's own app ads from a downloaded list.
package com.mobile.bizo.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.NetHelper;
import com.mobile.bizo.common.Util;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The ads list comes from ADS_WINDOW_PATH on the server (Util.getServerUrl): entries
 * with "name", "url" and an "image" file. Each showing takes the next entry.
 */
public class AdsWindowActivity extends Activity {
	public static final String ADS_WINDOW_PATH = "adsWindow.txt";

	private static ConfigDataManager getConfigDataManager(Context context) {
		return new ConfigDataManager(context, Util.getServerUrl() + ADS_WINDOW_PATH, "adsWindow",
				new ConfigDataManager.AdditionalDataDownloadConfiguration("image", new File(context.getFilesDir(), "adsWindow"), false));
	}

	public static void downloadAdsAsync(Application application, ConfigDataManager.ConfigDataListener listener) {
		getConfigDataManager(application).load(listener);
	}

	/**
	 * Starts the window when the downloaded list has an ad.
	 */
	static boolean showAdsWindow(Activity activity) {
		if (getConfigDataManager(activity).fromSharedPreferences().isEmpty()) {
			return false;
		}
		activity.startActivity(new Intent(activity, AdsWindowActivity.class));
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List ads = getConfigDataManager(this).fromSharedPreferences();
		if (ads.isEmpty()) {
			finish();
			return;
		}
		int index = getPreferences(MODE_PRIVATE).getInt("next", 0) % ads.size();
		getPreferences(MODE_PRIVATE).edit().putInt("next", index + 1).apply();
		final Map ad = (Map) ads.get(index);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		View.OnClickListener openListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NetHelper.showPage(AdsWindowActivity.this, (String) ad.get("url"));
				finish();
			}
		};
		String imagePath = (String) ad.get("image_filepath");
		if (imagePath != null) {
			ImageView image = new ImageView(this);
			image.setImageBitmap(BitmapFactory.decodeFile(imagePath));
			image.setOnClickListener(openListener);
			layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		}
		TextView name = new TextView(this);
		name.setText((String) ad.get("name"));
		name.setOnClickListener(openListener);
		layout.addView(name);
		Button close = new Button(this);
		close.setText(android.R.string.cancel);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(close);
		setContentView(layout);
	}
}
