// Stand-in for the maker's common library: intents that supply a photo, and reading their result.
package com.mobile.bizo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ImagePicker {
	private static final String PREFERENCES = "imagePicker";
	private static final String KEY_CAPTURE_PATH = "capturePath";

	private ImagePicker() {}

	/**
	 * Camera, gallery and document intents. The camera writes into a file whose path is kept,
	 * so getImageUriFromResult finds the photo when the camera returns no data.
	 */
	public static List<Intent> getPickImageIntents(Context context) {
		List<Intent> intents = new ArrayList<Intent>();
		File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		File captureFile = new File(dir, "capture_" + System.currentTimeMillis() + ".jpg");
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY_CAPTURE_PATH, captureFile.getAbsolutePath()).apply();
		Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
		intents.add(capture);
		intents.add(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
		Intent content = new Intent(Intent.ACTION_GET_CONTENT);
		content.setType("image/*");
		content.addCategory(Intent.CATEGORY_OPENABLE);
		intents.add(content);
		return intents;
	}

	/**
	 * The picked image: the result's data, else the camera's file when it was written. Null when
	 * cancelled or nothing came back.
	 */
	public static Uri getImageUriFromResult(Context context, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return null;
		}
		if (data != null && data.getData() != null) {
			return data.getData();
		}
		String capturePath = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_CAPTURE_PATH, null);
		if (capturePath != null && new File(capturePath).length() > 0) {
			return Uri.fromFile(new File(capturePath));
		}
		return null;
	}
}
