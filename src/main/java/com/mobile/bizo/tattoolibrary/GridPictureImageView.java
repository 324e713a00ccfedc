/*
 * Grid-cell image view that draws the picture, then lock and new-label overlays, then an optional
 * text label fitted into the lower part of the view. setImages stores the bitmaps and the label
 * that onDraw reads. Each overlay is placed by mapping the bitmap's own bounds through the image
 * matrix into view coordinates. If a RectTransformer is set, it reshapes that rectangle using the
 * canvas size.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GridPictureImageView extends ImageView {
	/**
	 * Kept apart from the ImageView drawable so onDraw can check for recycling and size the
	 * overlays from the bitmap's dimensions.
	 */
	private Bitmap image;
	/**
	 * Reused on every draw to avoid allocation. After onDraw it holds the displayed picture's
	 * rectangle in view coordinates.
	 */
	private RectF imageBounds = new RectF();
	private Bitmap lockBitmap;
	private RectTransformer lockSizeObtainer;
	private Bitmap newLabelBitmap;
	private RectTransformer newLabelSizeObtainer;
	private String label;
	private Rect labelArea;
	private Rect textBounds;
	private Paint textPaint;

	public GridPictureImageView(Context context) {
		super(context);
	}
	
	public GridPictureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GridPictureImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLockSizeObtainer(RectTransformer lockSizeObtainer) {
		this.lockSizeObtainer = lockSizeObtainer;
	}

	public void setNewLabelSizeObtainer(RectTransformer newLabelSizeObtainer) {
		this.newLabelSizeObtainer = newLabelSizeObtainer;
	}
	
	public Bitmap getBitmap() {
		return image;
	}

	public final void setImages(Bitmap image, Bitmap lockBitmap, Bitmap newLabelBitmap, String label) {
		this.image = image;
		this.lockBitmap = lockBitmap;
		this.newLabelBitmap = newLabelBitmap;
		this.label =label;
		super.setImageBitmap(image);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing a recycled bitmap fails, so when the picture is missing or recycled nothing is
		// drawn, overlays included.
		if (image == null || image.isRecycled()) {
			return;
		}
		
		super.onDraw(canvas);
		
		imageBounds.set(0, 0, image.getWidth(), image.getHeight());
		// For example, a 100x100 bitmap scaled 2x with a 20 px offset maps to (20,20)-(220,220).
		getImageMatrix().mapRect(imageBounds);
		
		// The new label is drawn after the lock, so it sits on top where the two overlap.
		drawOverlay(canvas, lockBitmap, lockSizeObtainer);
		drawOverlay(canvas, newLabelBitmap, newLabelSizeObtainer);
		
		if (label != null && label.length() > 0) {
			if (textPaint == null) {
				textPaint = new Paint();
				textPaint.setAntiAlias(true);
				textPaint.setTextAlign(Paint.Align.CENTER);
				textPaint.setStyle(Paint.Style.FILL);
				textPaint.setColor(Color.BLACK);
			}
			// Text is first measured at a reference size of 20 and then rescaled to fit.
			textPaint.setTextSize(20.0f);
			
			if (textBounds == null) {
				textBounds = new Rect();
			}
			textPaint.getTextBounds(label, 0, label.length(), textBounds);
			
			if (labelArea == null) {
				labelArea = new Rect();
			}
			// The label box spans the middle 80% of the width and the band from 65% to 85% of the
			// height. On a 200x200 canvas that is (20,130)-(180,170).
			labelArea.set(
					(int) (0.1f * canvas.getWidth()), (int) (0.65f * canvas.getHeight()),
					(int) (0.9f * canvas.getWidth()), (int) (0.85f * canvas.getHeight()));
			
			// The smaller ratio makes the text fill the box on its tighter side. Example: a 160x40
			// box and text measuring 80x16 at size 20 give min(2.0, 2.5) = 2, so the size becomes
			// 40.
			float textScale = Math.min(labelArea.width() / (float) textBounds.width(), labelArea.height() / (float) textBounds.height());
			float textSize = 20.0f * textScale;
			
			textPaint.setTextSize(textSize);
			textPaint.getTextBounds(label, 0, label.length(), textBounds);
			
			int x = labelArea.centerX();
			// x is the box centre because the paint aligns text to CENTER. y places the baseline
			// so the remeasured text height sits roughly centred in the box.
			int y = (int) (labelArea.centerY() - textPaint.descent() + textBounds.height() / 2);
			canvas.drawText(label, x, y, textPaint);
		}
	}
	
	private boolean drawOverlay(Canvas canvas, Bitmap overlayBitmap, RectTransformer sizeObtainer) {
		if (overlayBitmap == null || overlayBitmap.isRecycled()) {
			return false;
		}
		// Without a transformer the overlay is stretched over the whole displayed picture.
		RectF overlayBounds = sizeObtainer != null ? sizeObtainer.transformRect(imageBounds, canvas.getWidth(), canvas.getHeight()) : imageBounds;
		// A null source rect draws the whole bitmap, and a null paint uses default drawing.
		canvas.drawBitmap(overlayBitmap, null, overlayBounds, null);
		return true;
	}

}
