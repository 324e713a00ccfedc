// Stand-in for the maker's common library: a config list downloaded over HTTP and kept in SharedPreferences.
package com.mobile.bizo.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The config is a JSON array of objects with string values; each object becomes a Map of
 * String to String. When an AdditionalDataDownloadConfiguration is given, the file each entry
 * names under its key label is downloaded too and its local path is stored in the entry.
 */
public class ConfigDataManager {
	private static final String KEY_CONFIG = "config";

	/**
	 * Told on the main thread when load has finished.
	 */
	public interface ConfigDataListener {
		void onConfigDataLoaded(ConfigDataManager manager, boolean success);
	}

	/**
	 * Downloads the files the config entries name under keyLabel into directory.
	 */
	public static class AdditionalDataDownloadConfiguration {
		private String keyLabel;
		private File directory;
		private boolean overwriteFilesWithSameName;

		public AdditionalDataDownloadConfiguration(String keyLabel, File directory, boolean overwriteFilesWithSameName) {
			this.keyLabel = keyLabel;
			this.directory = directory;
			this.overwriteFilesWithSameName = overwriteFilesWithSameName;
		}

		/**
		 * The entry key under which the local path of the downloaded file is stored.
		 */
		public String getDownloadFilePersistanceLabel() {
			return keyLabel + "_filepath";
		}

		/**
		 * Called when an entry's file could not be downloaded. Returns true to keep the entry
		 * anyway; by default it is dropped.
		 */
		public boolean onDownloadingError(Map configData) {
			return false;
		}

		/**
		 * True when the existing file may be used without asking the server. Otherwise the
		 * server is asked and only sends the file when it changed (or was overwritten).
		 */
		public boolean isExistingFileUpToDateBeforeConnection(File existingDownloadedFile, String key, Map configData) {
			return !overwriteFilesWithSameName && existingDownloadedFile.exists();
		}
	}

	private final String configUrl;
	private final SharedPreferences preferences;
	private final AdditionalDataDownloadConfiguration additionalData;
	private volatile boolean downloadInProgress;

	/**
	 * @param name the SharedPreferences file the config is kept in
	 * @param additionalData may be null when the entries name no files
	 */
	public ConfigDataManager(Context context, String configUrl, String name, AdditionalDataDownloadConfiguration additionalData) {
		this.configUrl = configUrl;
		this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		this.additionalData = additionalData;
	}

	public boolean isDownloadInProgress() {
		return downloadInProgress;
	}

	public void setDownloadInProgress(boolean downloadInProgress) {
		this.downloadInProgress = downloadInProgress;
	}

	/**
	 * Downloads the config (and its files) on a background thread.
	 */
	public void load(final ConfigDataListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean success = downloadConfigData();
				if (listener != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							listener.onConfigDataLoaded(ConfigDataManager.this, success);
						}
					});
				}
			}
		}, "ConfigDataManager").start();
	}

	/**
	 * Downloads the config on the calling thread and stores it. On failure the stored config is
	 * kept as it was.
	 */
	public boolean downloadConfigData() {
		try {
			if (configUrl == null) {
				throw new IOException("no config url");
			}
			URL url = new URL(configUrl);
			JSONArray array = new JSONArray(new String(read(url), "UTF-8"));
			List<Map<String, String>> items = new ArrayList<Map<String, String>>();
			for (int i = 0; i < array.length(); i++) {
				items.add(toMap(array.getJSONObject(i)));
			}
			if (additionalData != null) {
				downloadAdditionalData(url, items);
			}
			JSONArray stored = new JSONArray();
			for (Map<String, String> item : items) {
				stored.put(new JSONObject(item));
			}
			preferences.edit().putString(KEY_CONFIG, stored.toString()).apply();
			return true;
		} catch (Exception e) {
			Log.e("ConfigDataManager", "Config download from " + configUrl + " has failed", e);
			return false;
		}
	}

	/**
	 * The stored config as a list of Map of String to String; empty before the first download.
	 */
	public List fromSharedPreferences() {
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		try {
			JSONArray array = new JSONArray(preferences.getString(KEY_CONFIG, "[]"));
			for (int i = 0; i < array.length(); i++) {
				items.add(toMap(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			Log.e("ConfigDataManager", "Stored config is corrupted", e);
		}
		return items;
	}

	private void downloadAdditionalData(URL baseUrl, List<Map<String, String>> items) {
		String key = additionalData.keyLabel;
		for (Iterator<Map<String, String>> it = items.iterator(); it.hasNext();) {
			Map<String, String> item = it.next();
			String fileUrl = item.get(key);
			if (fileUrl == null) {
				continue;
			}
			try {
				// Relative paths are resolved against the config's own address.
				URL url = new URL(baseUrl, fileUrl);
				String path = url.getPath();
				File file = new File(additionalData.directory, path.substring(1).replace('/', '_'));
				if (!additionalData.isExistingFileUpToDateBeforeConnection(file, key, item)) {
					downloadFile(url, file);
				}
				item.put(additionalData.getDownloadFilePersistanceLabel(), file.getAbsolutePath());
			} catch (Exception e) {
				Log.e("ConfigDataManager", "Download of " + fileUrl + " has failed", e);
				if (!additionalData.onDownloadingError(item)) {
					it.remove();
				}
			}
		}
	}

	private void downloadFile(URL url, File file) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			if (file.exists() && !additionalData.overwriteFilesWithSameName) {
				connection.setIfModifiedSince(file.lastModified());
			}
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
				return;
			}
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			file.getParentFile().mkdirs();
			File tempFile = new File(file.getPath() + ".part");
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(tempFile);
			try {
				copy(in, out);
			} finally {
				out.close();
				in.close();
			}
			if (!tempFile.renameTo(file)) {
				throw new IOException("cannot write " + file);
			}
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] read(URL url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = connection.getInputStream();
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
	}

	private static Map<String, String> toMap(JSONObject object) {
		Map<String, String> map = new HashMap<String, String>();
		for (Iterator<String> keys = object.keys(); keys.hasNext();) {
			String key = keys.next();
			map.put(key, object.optString(key));
		}
		return map;
	}
}
