// Stand-in for the maker's common library: decoding images into existing (reused) bitmaps.
package com.mobile.bizo.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapHelper {

	/**
	 * Opens the image data anew for each decoding pass.
	 */
	public interface BitmapStreamObtainer {
		InputStream openBitmapInputStream() throws FileNotFoundException;
	}

	private BitmapHelper() {}

	/**
	 * Smallest power-of-two sample size that keeps the decoded image within maxPixels.
	 */
	public static int getMaxSizeSampleSize(int width, int height, long maxPixels) {
		int sampleSize = 1;
		while ((long) (width / sampleSize) * (height / sampleSize) > maxPixels) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	public static void loadBitmap(BitmapStreamObtainer obtainer, Bitmap dst) throws NotAvailableException, IOException {
		loadBitmap(obtainer, dst, null);
	}

	/**
	 * The image's size, read without decoding it, in options ready for the real decode. dst
	 * must be a bitmap that can be drawn into.
	 */
	private static BitmapFactory.Options readBounds(BitmapStreamObtainer obtainer, Bitmap dst) throws NotAvailableException, IOException {
		if (dst == null || dst.isRecycled() || !dst.isMutable()) {
			throw new NotAvailableException("target bitmap is not reusable");
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		options.inJustDecodeBounds = true;
		decode(obtainer, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("cannot decode bitmap bounds");
		}
		options.inJustDecodeBounds = false;
		return options;
	}

	/**
	 * Decodes the photo into dst itself: dst is reshaped to the decoded size, which is sampled
	 * down by powers of two until it fits dst's memory. temp is not used.
	 */
	public static void loadBitmap(final Context context, final Uri uri, Bitmap dst, Bitmap temp) throws NotAvailableException, IOException {
		BitmapStreamObtainer obtainer = new BitmapStreamObtainer() {
			@Override
			public InputStream openBitmapInputStream() throws FileNotFoundException {
				return context.getContentResolver().openInputStream(uri);
			}
		};
		BitmapFactory.Options options = readBounds(obtainer, dst);
		options.inSampleSize = 1;
		while (4L * ((options.outWidth + options.inSampleSize - 1) / options.inSampleSize)
				* ((options.outHeight + options.inSampleSize - 1) / options.inSampleSize) > dst.getAllocationByteCount()) {
			options.inSampleSize *= 2;
		}
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap decoded = decode(obtainer, options);
		if (decoded == null) {
			throw new IOException("cannot decode bitmap");
		}
		dst.reconfigure(decoded.getWidth(), decoded.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dst);
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvas.drawBitmap(decoded, 0, 0, null);
		decoded.recycle();
	}

	/**
	 * Decodes the image and draws it into dst, scaled to fit and centred, over a cleared
	 * background. The decode goes into temp when its memory is large enough, so no new bitmap
	 * is allocated then.
	 */
	public static void loadBitmap(BitmapStreamObtainer obtainer, Bitmap dst, Bitmap temp) throws NotAvailableException, IOException {
		BitmapFactory.Options options = readBounds(obtainer, dst);
		// The largest sample size that still gives at least the target's size.
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= dst.getWidth()
				&& options.outHeight / (options.inSampleSize * 2) >= dst.getHeight()) {
			options.inSampleSize *= 2;
		}
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inMutable = true;
		Bitmap decoded = null;
		if (temp != null && temp != dst && !temp.isRecycled() && temp.isMutable()) {
			options.inBitmap = temp;
			try {
				decoded = decode(obtainer, options);
			} catch (IllegalArgumentException e) {
				// temp does not fit this image: decode into a new bitmap below.
			}
			options.inBitmap = null;
		}
		if (decoded == null) {
			decoded = decode(obtainer, options);
		}
		if (decoded == null) {
			throw new IOException("cannot decode bitmap");
		}
		float scale = Math.min((float) dst.getWidth() / decoded.getWidth(), (float) dst.getHeight() / decoded.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((dst.getWidth() - decoded.getWidth() * scale) / 2, (dst.getHeight() - decoded.getHeight() * scale) / 2);
		Canvas canvas = new Canvas(dst);
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvas.drawBitmap(decoded, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		if (decoded != temp) {
			decoded.recycle();
		}
	}

	private static Bitmap decode(BitmapStreamObtainer obtainer, BitmapFactory.Options options) throws NotAvailableException, IOException {
		InputStream in = obtainer.openBitmapInputStream();
		if (in == null) {
			throw new NotAvailableException("bitmap stream is not available");
		}
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
