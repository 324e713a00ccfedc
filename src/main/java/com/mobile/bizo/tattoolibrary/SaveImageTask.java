/*
 * Runs saveImage in the background. The source is turned 90 degrees into a buffer copy, tattoos
 * are drawn straight into the source, an optional filtered copy is made, and the first of three
 * save locations that accepts the file wins. The outcome lands in result as a LoadRequest carrying
 * either a SavedImage or a SaveException. Once the first rotation has finished, the copy is turned
 * back 270 degrees into the source whether or not the save succeeds. Progress messages flow from
 * publishProgress through onProgressUpdate to notifyProgress and the listener.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.Log;

import com.mobile.bizo.lovetattoo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Draws the effects onto the source bitmap and writes it as JPEG, in the filter's colours, to the
 * first writable location. The source is restored afterwards.
 */
public class SaveImageTask extends BaseLoadingTask {
	private BitmapInfo info;
	private List effects;
	private ScaledBitmapPair buffer;
	private EffectFilter effectFilter;
	/**
	 * JPEG quality used for the task's own save; the public static overload uses 100.
	 */
	private int quality;
	
	public SaveImageTask(Context context, BitmapInfo info, List effects, ScaledBitmapPair buffer, EffectFilter effectFilter, int quality) {
		super(context, "Initializing...");
		this.info = info;
		this.effects = effects;
		this.buffer = buffer;
		this.effectFilter = effectFilter;
		this.quality = quality;
	}

	protected void notifyProgress(Void... values) {
		// Sends the progressMessage field, which is set before publishProgress; the values are
		// ignored.
		if (progressListener != null)
			progressListener.onProgress(progressMessage);
	}
	
	private String getErrorMessage() {
		return context.getString(R.string.save_error);
	}
	
	private File saveBitmap(Bitmap bitmap, File saveFile, boolean addToGallery) throws IOException {		
		saveBitmap(context, bitmap, saveFile, Bitmap.CompressFormat.JPEG, quality, addToGallery);
		return saveFile;
	}
	
	public static void saveBitmap(Context context, Bitmap bitmap, File saveFile, Bitmap.CompressFormat format, boolean addToGallery) throws IOException {
		saveBitmap(context, bitmap, saveFile, format, 100, addToGallery);
	}
	
	private static void saveBitmap(Context context, Bitmap bitmap, File saveFile, Bitmap.CompressFormat format, int quality, boolean addToGallery) throws IOException {
		FileOutputStream saveStream = null;
		
		try {
			// Failures while opening or flushing propagate to the caller; a failing close is
			// swallowed.
			saveStream = new FileOutputStream(saveFile);
			// The file is flushed before it is broadcast to the media scanner.
			bitmap.compress(format, quality, saveStream);
			saveStream.flush();
			
			if (addToGallery) {
				// Made readable by all users so other apps can read the scanned file.
				saveFile.setReadable(true, false);
				Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); //Broadcast the Media Scanner Intent to trigger it
	            Uri fileUri = Uri.fromFile(saveFile.getAbsoluteFile());
	            mediaScannerIntent.setData(fileUri);
	            context.sendBroadcast(mediaScannerIntent);				
			}
		} finally {
			if (saveStream != null) {
				try {
					saveStream.close();
				} catch (Throwable e) {
				}
			}
		}
	}
	
	protected Void saveImage(Void... values) {
		Bitmap srcBmp = info.getBitmap();
		
		// Width and height are swapped because the copy holds the source turned 90 degrees.
		Bitmap dstBmp = RotateBitmapTask.obtainBitmap(buffer, srcBmp.getHeight(), srcBmp.getWidth(), srcBmp);
		boolean fixedOrientation = false;
		try {
			progressMessage = "Saving image...";
			publishProgress(new Void[]{null});
			
			// Keep a rotated copy so the source can be restored afterwards
			RotateBitmapTask.rotate(srcBmp, dstBmp, RotateBitmapTask.RotationAngle.ANGLE_90);
			// Set only once the copy is complete, so the finally block never restores from a
			// half-written buffer.
			fixedOrientation = true;
			// The source doubles as the target here, so its pixels include the tattoos until the
			// finally block restores them.
			EffectView.drawTattoos(srcBmp, srcBmp, info.getMatrix(), effects);
			// A filter is drawn into a copy, which becomes the result's bitmap.
			Bitmap filtered = null;
			if (effectFilter != null && effectFilter != EffectFilter.NONE) {
				filtered = Bitmap.createBitmap(srcBmp.getWidth(), srcBmp.getHeight(), Bitmap.Config.ARGB_8888);
				Paint filterPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
				filterPaint.setColorFilter(new ColorMatrixColorFilter(effectFilter.getColorMatrix()));
				new Canvas(filtered).drawBitmap(srcBmp, 0, 0, filterPaint);
			}
			
			SavedImage savedImage = null;
			File[] saveLocations = new File[] {
					SaveLocations.getPrimaryFile(context),
					SaveLocations.getSecondaryFile(context),
					SaveLocations.getTertiaryFile(context)
			};
			boolean saved = false;
			// Simple loop - saves to first location which is writeable
			for (File saveLocation : saveLocations) {
				// Null locations are skipped. An IOException deletes the partial file and moves on
				// to the next location, while other errors fall through to the outer catch.
				if (saveLocation != null) {
					try {
						File saveFile = saveBitmap(filtered != null ? filtered : srcBmp, saveLocation, true);
						savedImage = new SavedImage(saveFile, filtered);
						saved = true;
						break;
					} catch(IOException e) {
						// Failed, delete file if the file is not fully saved
						saveLocation.delete();
					}
				}
			}
			
			if (!saved) {
				// Caught below like any other failure, giving an unsuccessful result with the
				// save_error text.
				throw new Exception("Image could not be saved anywhere");
			}
			
			result = new LoadRequest(true, true, null);
			result.setData(savedImage);
		} catch (Throwable e) {
			Log.e("SaveImageTask", "Exception while saving", e);

			result = new LoadRequest(true, false, getErrorMessage());
			result.setData(new SaveException(this, e));
		} finally {
			// Restore the source bitmap from the rotated copy
			if(fixedOrientation) {
				// Turning the 90-degree copy back by 270 degrees restores the source's original
				// size and pixels, which removes the drawn tattoos.
				RotateBitmapTask.rotate(dstBmp, srcBmp, RotateBitmapTask.RotationAngle.ANGLE_270);
			}
		}

		return null;
	}

	@Override
	protected Object doInBackground(Object... values) {
		return saveImage((Void[]) values);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		notifyProgress((Void[]) values);
	}
	
	public static class SaveException extends Exception {
		private static final long serialVersionUID = 1L;
		/**
		 * The task that failed, carried with the cause in the failure result.
		 */
		final SaveImageTask owner;
		
		public SaveException(SaveImageTask owner, Throwable cause) {
			super(cause);
			this.owner = owner;
		}
	}
}
