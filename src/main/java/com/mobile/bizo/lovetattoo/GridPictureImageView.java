/*
 * Draws a main bitmap and then layers a lock bitmap and a new-label bitmap over it. setBitmaps
 * stores all three and shows the main one through ImageView. On each draw, the main bitmap's
 * rectangle is mapped through the view's image matrix to find where it sits on screen. Each
 * overlay is then drawn into that rectangle, or into one its RectTransformer derives from it.
 * Nothing is drawn while the main bitmap is null or recycled.
 */
package com.mobile.bizo.lovetattoo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mobile.bizo.tattoolibrary.RectTransformer;

public class GridPictureImageView extends ImageView {
	/**
	 * Optional; when null, the lock overlay covers the whole displayed image area.
	 */
	private RectTransformer lockSizeObtainer;
	private RectTransformer newLabelSizeObtainer;
	/**
	 * Screen rectangle of the displayed main bitmap, recomputed on every draw and shared by both
	 * overlays.
	 */
	private RectF bounds = new RectF();
	private Bitmap mainBitmap;
	private Bitmap lockBitmap;
	private Bitmap newLabelBitmap;

	public GridPictureImageView(final Context context) {
		super(context);
	}
	
	public GridPictureImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GridPictureImageView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setLockSizeObtainer(final RectTransformer sizeObtainer) {
		lockSizeObtainer = sizeObtainer;
	}
	
	public void setNewLabelSizeObtainer(final RectTransformer sizeObtainer) {
		newLabelSizeObtainer = sizeObtainer;
	}
	
	public void setBitmaps(final Bitmap main, final Bitmap lock, final Bitmap newLabel) {
		mainBitmap = main;
		lockBitmap = lock;
		newLabelBitmap = newLabel;
		super.setImageBitmap(main);
	}
	
	@Override
	protected void onDraw(final Canvas canvas) {
		// Returning before super.onDraw keeps a recycled bitmap from reaching the canvas, where
		// drawing it throws.
		if (mainBitmap == null || mainBitmap.isRecycled()) {
			return;
		}
		
		super.onDraw(canvas);
		
		// calculate bounds
		bounds.set(0, 0, mainBitmap.getWidth(), mainBitmap.getHeight());
		// The image matrix carries the scale type's fitting. For example, a 100x100 bitmap scaled
		// by 2 to fill a 200x200 view maps to 0,0–200,200.
		getImageMatrix().mapRect(bounds);
		
		// The lock is drawn first, so the new label appears above it.
		drawOverlay(canvas, lockBitmap, lockSizeObtainer);
		drawOverlay(canvas, newLabelBitmap, newLabelSizeObtainer);
	}
	
	/**
	 * Returns false without drawing when the overlay bitmap is null or recycled.
	 */
	private boolean drawOverlay(final Canvas canvas, final Bitmap bitmap, final RectTransformer sizeObtainer) {
		if (bitmap == null || bitmap.isRecycled()) {
			return false;
		}
		
		final RectF bounds;
		if (sizeObtainer != null) {
			// The transformer gets the image bounds and the canvas size and returns the target
			// rectangle.
			bounds = sizeObtainer.transformRect(this.bounds, canvas.getWidth(), canvas.getHeight());
		} else {
			bounds = this.bounds;
		}
		
		// A null source rectangle stretches the whole overlay bitmap into the target.
		canvas.drawBitmap(bitmap, null, bounds, null);
		return true;
	}
}
