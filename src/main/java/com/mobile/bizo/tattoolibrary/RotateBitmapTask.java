/*
 * Rotates a bitmap by a multiple of 90 degrees as a background loading task. It draws into a
 * buffer bitmap of the rotated size when the pair holds one, and creates a new one otherwise. The
 * rotated bitmap is returned as the data of a successful LoadRequest. The static rotate and
 * drawRotated steps are also called directly by SaveImageTask.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;

public class RotateBitmapTask extends BaseLoadingTask {

	public enum RotationAngle {
		ANGLE_0(0), ANGLE_90(90), ANGLE_180(180), ANGLE_270(270);
		
		public final int degrees;
		
		private RotationAngle(int degrees) {
			this.degrees = degrees;
		}
		
		public static RotationAngle fromDegrees(int degrees) {
			// Folds full turns, e.g. 450 becomes 90; negative input such as -90 stays negative,
			// matches nothing and gives null.
			degrees %= 360;
			for (RotationAngle angle : RotationAngle.values()) {
				if (angle.degrees == degrees)
					return angle;
			}
			return null;
		}
	}
	
	private Bitmap source;
	private ScaledBitmapPair buffer;
	private RotationAngle angle;

	@Override
	protected Object doInBackground(Object... params) {
		return rotateInBackground((Void[]) params);
	}
	
	protected Void rotateInBackground(Void... params) {
		 Point rotatedSize = getRotatedSize(source, angle);
		 Bitmap dstBmp = obtainBitmap(buffer, rotatedSize.x, rotatedSize.y, source);
		 
		 rotate(source, dstBmp, angle);
		 result = new LoadRequest(true, true, null);
		 result.setData(dstBmp);
		 return null;
	}
	
	public static void rotate(Bitmap sourceBitmap, Bitmap targetBitmap, RotationAngle rotationAngle) {
		if (rotationAngle == null)
			throw new NullPointerException("RotationAngle cannot be null");
		 
		Matrix matrix = new Matrix();
		matrix.postRotate(rotationAngle.degrees);
		drawRotated(sourceBitmap, targetBitmap, matrix);
	}

	public static void drawRotated(Bitmap source, Bitmap output, Matrix matrix) {
		Rect src = new Rect(0, 0, source.getWidth(), source.getHeight());
		RectF rsrc = new RectF(0, 0, source.getWidth(), source.getHeight());
		RectF rdst = new RectF();
		// mapRect gives the rotated bounds. For example, a 200x100 source turned 90 degrees lands
		// at left -100, top 0, so the translate shifts it by 100 to sit inside the 100x200 output.
		matrix.mapRect(rdst, rsrc);

		Canvas canvas = new Canvas(output);
		// The output may be a reused buffer, so its old pixels are cleared first.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		canvas.translate(-rdst.left, -rdst.top);
		canvas.concat(matrix);
		canvas.drawBitmap(source, src, rsrc, null);
		try {
			// Detaches the output bitmap from the canvas once drawing is done.
			canvas.setBitmap(null);
		} catch (NullPointerException e) {
			// Ignored
		}	
	}
	
	
	private static Point getRotatedSize(Bitmap b, RotationAngle angle) {
		 // Quarter turns swap width and height; a null angle is also treated as a swap.
		 boolean sameSides = angle == RotationAngle.ANGLE_0 || angle == RotationAngle.ANGLE_180;
		 return new Point(sameSides ? b.getWidth() : b.getHeight(), 
				 		  sameSides ? b.getHeight() : b.getWidth());
	}
	
	/**
	 * The buffer's other bitmap of the wanted size is the target, else a new one is created.
	 */
	static Bitmap obtainBitmap(ScaledBitmapPair buffer, int width, int height, Bitmap source) {
		Bitmap bitmap = buffer != null ? buffer.findMatching(width, height, source) : null;
		return bitmap != null ? bitmap : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}
	
	public RotateBitmapTask(Context context, Bitmap source, RotationAngle angle, ScaledBitmapPair buffer) {
		super(context, null);
		this.source = source;
		this.angle = angle;
		this.buffer = buffer;
	}

	
}
