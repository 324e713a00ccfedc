/*
 * Draws a thumbnail centre-cropped to fill the view, then ImageView's normal drawing on top. draw
 * takes the largest centred source rectangle with the view's aspect ratio that fits in the
 * thumbnail and stretches it to the view bounds. Exceptions during drawing are logged rather than
 * propagated.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class GalleryImageView extends ImageView {

	private Bitmap thumbBitmap;
	private Rect srcRect = new Rect();
	private RectF dstRect = new RectF();

	public GalleryImageView(Context context) {
		super(context);
	}

	public GalleryImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void draw(Canvas canvas) {
		try {
			int viewWidth = getWidth();
			int viewHeight = getHeight();
			// A zero-sized view is skipped, which also avoids dividing by zero in the scale.
			if (thumbBitmap != null && viewWidth > 0 && viewHeight > 0) {
				float thumbBitmapWidth = thumbBitmap.getWidth();
				float thumbBitmapHeight = thumbBitmap.getHeight();
				// Ratio on the tighter side. For a 400x300 thumbnail in a 200x200 view, min(2,
				// 1.5) = 1.5, giving a 300x300 source at left 50, top 0.
				float scale = Math.min(thumbBitmapWidth / viewWidth, thumbBitmapHeight / viewHeight);				
				int srcWidth = (int) (viewWidth * scale);
				int srcHeight = (int) (viewHeight * scale);
				int left = (int) (thumbBitmapWidth - srcWidth) / 2;
				int top = (int) (thumbBitmapHeight - srcHeight) / 2;
				srcRect.set(left, top, left + srcWidth, top + srcHeight);
				dstRect.set(0, 0, viewWidth, viewHeight);
				canvas.drawBitmap(thumbBitmap, srcRect, dstRect, null);
			}
			// Runs even without a thumbnail, so any ImageView drawable appears above it.
			super.draw(canvas);
		} catch (Exception e) {
			Log.e("GalleryImageView", "Exception while drawing view: " + e.getMessage());
		}
	}
	
	/**
	 * Passing null removes the thumbnail backdrop.
	 */
	public void setThumbBitmap(Bitmap bitmap) {
		thumbBitmap = bitmap;
		invalidate();
	}
}
