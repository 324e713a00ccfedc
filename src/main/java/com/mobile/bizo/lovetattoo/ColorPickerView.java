/*
 * Draws a colour picker in three equal horizontal bands. A hue gradient is on top, a
 * black-to-white gradient in the middle and a fill of the current colour at the bottom. Touch
 * positions map to colours by their horizontal fraction of the width. The gradients are rebuilt in
 * onSizeChanged and drawn in onDraw, and every touch writes the colour back into the owning
 * dialog's selectedColor.
 */
package com.mobile.bizo.lovetattoo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * Two strips, all hues on top and black to white below, with the chosen colour as a bar at the
 * bottom. A touch on a strip selects the colour under the finger into the dialog.
 */
final class ColorPickerView extends View {
	/**
	 * Seven stops from red back to red, so the gradient covers the whole hue circle from edge to
	 * edge.
	 */
	private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

	private ColorPickerDialog dialog;
	private int color;
	private Paint huePaint = new Paint();
	private Paint grayPaint = new Paint();
	private Paint colorPaint = new Paint();

	ColorPickerView(Context context, ColorPickerDialog dialog) {
		super(context);
		this.dialog = dialog;
		// 150 dp converted to pixels, e.g. 300 px at density 2.
		setMinimumHeight((int) (150 * context.getResources().getDisplayMetrics().density));
	}

	public final void setColor(int color) {
		this.color = color;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The shaders span the view width, so they are recreated on each size change; onDraw
		// relies on this having run at least once.
		huePaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
		grayPaint.setShader(new LinearGradient(0, 0, w, 0, Color.BLACK, Color.WHITE, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each band is a third of the height, e.g. 100 px bands in a 300 px view.
		float stripHeight = getHeight() / 3f;
		canvas.drawRect(0, 0, getWidth(), stripHeight, huePaint);
		canvas.drawRect(0, stripHeight, getWidth(), 2 * stripHeight, grayPaint);
		colorPaint.setColor(color);
		canvas.drawRect(0, 2 * stripHeight, getWidth(), getHeight(), colorPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Clamped to 0..1 so a drag past either edge keeps the end colour; x 540 in a 1080 px view
		// gives 0.5.
		float fraction = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
		float stripHeight = getHeight() / 3f;
		if(event.getY() < stripHeight) {
			// Hue is 360 times the fraction, capped at 359 because 360 wraps to red; fraction 0.5
			// gives hue 180, cyan, at full saturation and value.
			setColor(Color.HSVToColor(new float[] {Math.min(359f, 360f * fraction), 1f, 1f}));
		} else if(event.getY() < 2 * stripHeight) {
			// Fraction 0.5 gives 127 for each channel, a mid grey.
			int gray = (int) (255 * fraction);
			setColor(Color.rgb(gray, gray, gray));
		}
		// Touches on the bottom band leave the colour unchanged but still copy it here; every
		// touch event, moves included, is consumed.
		dialog.selectedColor = color;
		return true;
	}
}
