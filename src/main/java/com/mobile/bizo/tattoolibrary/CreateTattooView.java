/*
 * Letterboxes the source photo into the view, draws the tattoo over the same rectangle and
 * outlines the selection in red. onDraw computes imageRect, and onTouchEvent maps touches through
 * it into 0..1 picture coordinates, so dragging works only after a first draw. setBitmaps resets
 * the selection to the whole picture, and getSelectedOrgArea hands out a copy of it.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the photo with the thresholded tattoo over it, both fitted to the view, and lets the user
 * drag a rectangle that selects the part to keep. Without a drag the whole picture is selected.
 */
public class CreateTattooView extends View {
	private Bitmap sourceBitmap;
	private Bitmap tattooBitmap;
	/**
	 * Set by onDraw and reused by onTouchEvent; it stays empty until a source has been drawn.
	 */
	private RectF imageRect = new RectF();
	/**
	 * In 0..1 coordinates of the picture.
	 */
	private RectF selection = new RectF(0, 0, 1, 1);
	/**
	 * Anchor of the drag in 0..1 picture coordinates, set on ACTION_DOWN.
	 */
	private float startX, startY;
	private Paint selectionPaint;

	public CreateTattooView(Context context, AttributeSet attrs) {
		super(context, attrs);
		selectionPaint = new Paint();
		selectionPaint.setStyle(Paint.Style.STROKE);
		selectionPaint.setStrokeWidth(3f);
		selectionPaint.setColor(Color.RED);
	}

	public final void setBitmaps(Bitmap source, Bitmap tattoo) {
		sourceBitmap = source;
		tattooBitmap = tattoo;
		selection.set(0, 0, 1, 1);
		invalidate();
	}

	public final RectF getSelectedOrgArea() {
		// A copy, so the caller cannot change the live selection.
		return new RectF(selection);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(sourceBitmap == null || sourceBitmap.isRecycled()) {
			return;
		}
		// Fits the picture into the view, keeping its proportions, centred.
		float scale = Math.min(getWidth() / (float) sourceBitmap.getWidth(), getHeight() / (float) sourceBitmap.getHeight());
		// For example, a 2000x1000 photo in a 1000x800 view gives scale min(0.5, 0.8) = 0.5, so
		// the photo is drawn at 1000x500.
		float width = sourceBitmap.getWidth() * scale;
		float height = sourceBitmap.getHeight() * scale;
		// In that example the rectangle runs from 0,150 to 1000,650, centred vertically.
		imageRect.set((getWidth() - width) / 2f, (getHeight() - height) / 2f, (getWidth() + width) / 2f, (getHeight() + height) / 2f);

		canvas.drawBitmap(sourceBitmap, null, imageRect, null);
		if(tattooBitmap != null && !tattooBitmap.isRecycled()) {
			// Stretched to the same rectangle as the photo, so the tattoo lines up only if it has
			// the photo's proportions.
			canvas.drawBitmap(tattooBitmap, null, imageRect, null);
		}
		// Turns the 0..1 selection back into view pixels using the fitted width and height.
		canvas.drawRect(
				imageRect.left + selection.left * width, imageRect.top + selection.top * height,
				imageRect.left + selection.right * width, imageRect.top + selection.bottom * height,
				selectionPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Before the first draw the rectangle is empty, and touches are not consumed.
		if(imageRect.isEmpty()) {
			return false;
		}
		// Touches outside the picture give values below 0 or above 1; they are not clamped.
		float x = (event.getX() - imageRect.left) / imageRect.width();
		float y = (event.getY() - imageRect.top) / imageRect.height();
		// Only ACTION_DOWN moves the anchor. Every other action, including up and cancel,
		// stretches the selection to the current point.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			startX = x;
			startY = y;
		}
		// min and max keep left <= right and top <= bottom in any drag direction; a drag from 0.8
		// to 0.2 gives 0.2..0.8.
		selection.set(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y));
		invalidate();
		return true;
	}
}
