/*
 * Dialog fragment that shows a saved picture and offers two share actions. The host sets the file
 * and bitmap through setShareData before showing it. onCreateView shows the bitmap if it is still
 * usable and enables photo sharing only when a file was set. onClick sends the file through the
 * system chooser or hands app sharing to the ShareCallback host.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mobile.bizo.lovetattoo.R;

import java.io.File;

/**
 * Shown after a save: the saved picture, sharing it through the system chooser and sharing the
 * app.
 */
public class ShareDialogFragment extends BaseDialogFragment implements View.OnClickListener {

	private ShareCallback callback;
	private File file;
	private Bitmap bitmap;
	private boolean autoClose;
	private View shareButton;
	private View shareAppButton;

	/**
	 * The JPEG quality of a save.
	 */
	public static int getSaveQuality(Context context) {
		// Always returns 100; the context is not used.
		return 100;
	}

	/**
	 * With autoClose the dialog closes as soon as the share is started.
	 */
	public final void setShareData(File file, Bitmap bitmap, boolean autoClose) {
		this.file = file;
		this.bitmap = bitmap;
		this.autoClose = autoClose;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setTitle(R.string.share_dialog_title);
		View view = inflater.inflate(R.layout.share_dialog, container, false);
		// After recreation the share data is gone, so the dialog only offers what needs none.
		ImageView imageView = (ImageView) view.findViewById(R.id.share_image);
		// A recycled bitmap cannot be drawn, so it is skipped and the image view stays empty.
		if(bitmap != null && !bitmap.isRecycled()) {
			imageView.setImageBitmap(bitmap);
		}
		shareButton = view.findViewById(R.id.share_photo);
		shareButton.setOnClickListener(this);
		shareButton.setEnabled(file != null);
		shareAppButton = view.findViewById(R.id.share_app);
		shareAppButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if(v == shareButton) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			startActivity(Intent.createChooser(intent, getString(R.string.share_intent_title)));
			if(autoClose) {
				// dismissAllowingStateLoss avoids the exception a plain dismiss throws if the
				// state was already saved when the chooser started.
				dismissAllowingStateLoss();
			}
		} else if(v == shareAppButton) {
			callback.shareApp();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callback = (ShareCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement ShareCallback");
		}
	}
}
