/*
 * Interactive editor view that composites tattoo bitmaps over the base photo managed by
 * BaseEffectView. The active tattoo's bitmap is held in image and its transform in imageMatrix,
 * which is handed to the tattoo through setMatrix. In move mode, one finger drags and two fingers
 * pinch-zoom and rotate. In erase mode, touch points are mapped into tattoo space and erased.
 * onDraw clips inactive tattoos to the photo area and draws the active one with a dashed border,
 * while renderBitmap and drawTattoos compose the final image off-screen. Every edit clears
 * saveState.
 */
package com.mobile.bizo.tattoolibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.PointF;
import android.graphics.Region;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.mobile.bizo.tattoolibrary.EffectFragment.Mode;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Shows a stack of tattoos over the base image. Only the active tattoo is the edited one: touch
 * moves or erases it, and its bitmap is the one held in image. An index of -1 selects no tattoo.
 */
public class EffectView extends BaseEffectView {

	/**
	 * Bitmap of the active tattoo, not of the base photo; onPrepareDraw refreshes it from the
	 * tattoo.
	 */
	protected Bitmap image;
	/**
	 * Fit scale read from the computed base matrix; minScale and maxScale are derived from it.
	 */
	protected float scale = 1.0f;
	
	// used to transform matrix to local drawing coordinates ommiting current canvas transformation  
	private Matrix invertMatrix = new Matrix();
	
	// used to transform canvas to either drawing bitmaps or clipping paths
	private Matrix canvasMatrix = new Matrix();

	/**
	 * DRAG after the first finger goes down, ZOOM after a second finger lands more than 10 px
	 * away, and NONE after any finger lifts.
	 */
	private MoveMode moveMode = MoveMode.NONE;

	/**
	 * imageMatrix at gesture start. Each move event rebuilds from it, so changes do not accumulate
	 * across events.
	 */
	private Matrix savedMatrix = new Matrix();
	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	private float minScale;
	private float maxScale;
	/**
	 * Finger spacing when the second finger went down; the zoom factor is the current spacing
	 * divided by this.
	 */
	private float startDistance = 1.0f;
	private PointF startMidPoint = new PointF();
	/**
	 * First-to-second finger vector at gesture start; every rotation step is measured against it.
	 */
	private PointF startVector = new PointF();
	private PointF savedVector = new PointF();
	private PointF currentVector = new PointF();
	private PointF savedFirstPoint = new PointF();
	private PointF savedSecondPoint = new PointF();
	private PointF firstPoint = new PointF();
	private PointF secondPoint = new PointF();
	/**
	 * Null until computed from image, and reset by setImageBitmap so that updateImageMatrix fits a
	 * new bitmap afresh.
	 */
	private Matrix imageMatrix;
	private float[] imageMatrixValues = new float[9];
	private float[] imageCenter = new float[2];

	private float[] touchPoint = new float[2];
	/**
	 * Maps view touch coordinates into the space tattoo matrices use. It is rebuilt by
	 * initTouchMatrix at each finger-down.
	 */
	private Matrix touchMatrix = new Matrix();
	private float[] touchMatrixValues = new float[9];
	private float[] scalePoint = new float[2];
	private float[] rotatePoint = new float[2];
	private float touchX, touchY;
	
	private Paint alphaPaint = new Paint();
	private Paint borderPaint = new Paint();
	private Path borderPath = new Path();
	private Path viewClipPath = new Path();
	
	private Mode editMode = Mode.MOVE;
	
	private Path tattooClipPath = new Path();

	/**
	 * Replaced on each layout by one eighth of the view height.
	 */
	private float eraserRadius = 75f;
	private Paint eraserPaint = new Paint();
	
	/**
	 * Raw list of Tattoo. Draw order follows list order, except that an active, touch-editable
	 * tattoo is drawn last.
	 */
	private LinkedList tattoos = new LinkedList();
	private int activeTattooIndex = -1;
	
	private boolean touchEnabled = true;
	private boolean erasing = false;
	
	public EffectView(Context context) {
		super(context);
		initDrawing();
	}
	
	public EffectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDrawing();
	}

	public EffectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDrawing();
	}
	
	/**
	 * A software layer on API 11+ keeps the clipPath calls in onDraw working under hardware
	 * acceleration. The border is dashed 10dp on and 10dp off, with a 1.5dp stroke.
	 */
	@SuppressLint("NewApi")
	protected void initDrawing() {
		if (Build.VERSION.SDK_INT >= 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		borderPaint.setColor(Color.parseColor("#282828"));
		borderPaint.setStyle(Style.STROKE);
		float pathInterval = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		borderPaint.setPathEffect(new DashPathEffect(new float[] {pathInterval, pathInterval}, 0));
		borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics()));
	}
	
	public boolean isTouchEnabled() {
		return touchEnabled;
	}
	
	public void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
		invalidate();
	}
	
	/**
	 * Clearing imageMatrix makes updateImageMatrix fit a fresh matrix to the new bitmap. Callers
	 * that keep a tattoo's own matrix read it before this call and set it back after. A null
	 * bitmap leaves both image and imageMatrix null.
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		image = bm;
		imageMatrix = null;
		updateImageMatrix();
	}
	
	@Override
	public void setImageResource(int resId) {
		final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
		setImageBitmap(bitmap);
	}
	
	/**
	 * Appends the tattoo and makes it active. setImageBitmap gives it a freshly fitted matrix;
	 * with saveMatrix true and an existing matrix, that earlier matrix is restored instead.
	 */
	public void addTattoo(Tattoo t, boolean saveMatrix) {
		tattoos.add(t);
		activeTattooIndex = tattoos.size() - 1;
		t.setEditMode(editMode);
		final Matrix origMatrix = t.getMatrix();
		setImageBitmap(t.getBitmap());
		if(origMatrix != null && saveMatrix) {
			t.setMatrix(origMatrix);
			imageMatrix = origMatrix;
		}
		invalidate();
		saveState = false;
	}
	
	/**
	 * Requires a valid active index when the list is non-empty, since LinkedList.remove(-1)
	 * throws.
	 */
	public Tattoo popTattoo() {
		if (tattoos.isEmpty()) {
			return null;
		}
		// The active tattoo is removed first so the last one becomes current; its own matrix is
		// always put back after setImageBitmap replaced it.
		final Tattoo removedTattoo = (Tattoo) tattoos.remove(activeTattooIndex);
		activeTattooIndex = tattoos.size() - 1;
		final Tattoo tattoo = getCurrentTattoo();
		if (tattoo != null) {
			tattoo.setEditMode(editMode);
			final Matrix origMatrix = tattoo.getMatrix();
			setImageBitmap(tattoo.getBitmap());
			tattoo.setMatrix(origMatrix);
			imageMatrix = origMatrix;
		}
		invalidate();
		saveState = false;
		return removedTattoo;
	}
	
	/**
	 * The replacement goes to the end of the list, not to the popped tattoo's old position.
	 * Returns the popped tattoo, or null if the list was empty.
	 */
	public Tattoo swapTattoo(Tattoo tattoo, boolean saveMatrix) {
		final Tattoo result = popTattoo();
		addTattoo(tattoo, saveMatrix);	
		return result;
	}
	
	public int getTattoosCount() {
		return tattoos.size();
	}
	
	/**
	 * For -1 or any out-of-range index this returns null, which turns every editing method below
	 * into a no-op.
	 */
	public Tattoo getCurrentTattoo() {
		return activeTattooIndex >= 0 && activeTattooIndex < tattoos.size() ? (Tattoo) tattoos.get(activeTattooIndex) : null;
	}

	public Tattoo getSelectedTattoo() {
		return getCurrentTattoo();
	}

	public int getActiveTattooIndex() {
		return activeTattooIndex;
	}

	/**
	 * Makes the tattoo at index the edited one, keeping its matrix; -1 leaves none active.
	 */
	public void setActiveTattooIndex(int index) {
		activeTattooIndex = index;
		final Tattoo tattoo = getCurrentTattoo();
		if (tattoo != null) {
			tattoo.setEditMode(editMode);
			final Matrix origMatrix = tattoo.getMatrix();
			setImageBitmap(tattoo.getBitmap());
			if (origMatrix != null) {
				tattoo.setMatrix(origMatrix);
				imageMatrix = origMatrix;
			}
		} else {
			// With no tattoo selected, image and imageMatrix are cleared, and onTouchEvent hands
			// events to the superclass.
			setImageBitmap(null);
		}
		invalidate();
	}
	
	/**
	 * Keeps the given list itself and activates its last entry. The swap pops that entry and
	 * appends it again, rerunning setImageBitmap for it while keeping its matrix.
	 */
	public void setTattoos(LinkedList newTattoos) {
		tattoos = newTattoos;
		activeTattooIndex = tattoos.size() - 1;
		if(tattoos.isEmpty()) {
			invalidate();
		} else {
			swapTattoo(getCurrentTattoo(), true);
		}
		saveState = false;
	}
	
	public LinkedList getTattoos() {
		return tattoos;
	}
	
	/**
	 * alpha is on a 0–1 scale and is clamped to 0–255 only at draw time.
	 */
	public void setTransparency(float alpha) {
		final Tattoo tattoo = getCurrentTattoo();
		if (tattoo != null) {
			tattoo.setTransparency(alpha);
			invalidate();
			saveState = false;
		}
	}
	
	public void setTattooTransparency(float transparency) {
		setTransparency(transparency);
	}

	public void setTattooWidth(float width) {
		final Tattoo tattoo = getCurrentTattoo();
		if (tattoo != null) {
			tattoo.setWidth(width);
			onTattooChanged();
		}
	}

	public void setTattooHeight(float height) {
		final Tattoo tattoo = getCurrentTattoo();
		if (tattoo != null) {
			tattoo.setHeight(height);
			onTattooChanged();
		}
	}

	public void setTattooColor(int hue, int saturation) {
		final Tattoo tattoo = getCurrentTattoo();
		if (tattoo != null) {
			tattoo.setColor(hue, saturation);
			onTattooChanged();
		}
	}

	public void setTattooAddColor(int addColor) {
		final Tattoo tattoo = getCurrentTattoo();
		if (tattoo != null) {
			tattoo.setAddColor(addColor);
			onTattooChanged();
		}
	}

	public void setTattooContrast(float contrast) {
		final Tattoo tattoo = getCurrentTattoo();
		if (tattoo != null) {
			tattoo.setContrast(contrast);
			onTattooChanged();
		}
	}

	public void setTattooBrightness(float brightness) {
		final Tattoo tattoo = getCurrentTattoo();
		if (tattoo != null) {
			tattoo.setBrightness(brightness);
			onTattooChanged();
		}
	}

	public void setTattooBlur(float blur) {
		final Tattoo tattoo = getCurrentTattoo();
		if (tattoo != null) {
			tattoo.setBlur(blur);
			onTattooChanged();
		}
	}

	/**
	 * Puts the active tattoo back where a move gesture started. The matrix is shared with the
	 * tattoo, so it is changed in place.
	 */
	public void setTattooPosition(PositionEffect position) {
		if (getCurrentTattoo() != null && imageMatrix != null && position.getMatrix() != null) {
			imageMatrix.set(position.getMatrix());
			onTattooChanged();
		}
	}

	public boolean canFlipHorizontally() {
		return getCurrentTattoo() != null;
	}

	public boolean canFlipVertically() {
		return getCurrentTattoo() != null;
	}

	/**
	 * Undoes a flip: flipping again restores the tattoo, and no undo entry is recorded.
	 */
	public void flipTattooHorizontal() {
		final Tattoo tattoo = getCurrentTattoo();
		if (tattoo != null) {
			tattoo.flip(-1f, 1f);
			onTattooChanged();
		}
	}

	public void flipTattooVertical() {
		final Tattoo tattoo = getCurrentTattoo();
		if (tattoo != null) {
			tattoo.flip(1f, -1f);
			onTattooChanged();
		}
	}

	/**
	 * Takes back the last erase stroke of the active tattoo.
	 */
	public void undoErase() {
		final Tattoo tattoo = getCurrentTattoo();
		if (tattoo != null) {
			tattoo.undoErase();
			onTattooChanged();
		}
	}

	/**
	 * Both zoomIn and zoomOut pass the factor to zoomBase unchanged, so the direction comes only
	 * from the value given.
	 */
	public void zoomIn(float factor) {
		zoomBase(factor);
	}

	public void zoomOut(float factor) {
		zoomBase(factor);
	}

	/**
	 * Shared tail of every tattoo edit: redraw, and mark the state as unsaved.
	 */
	private void onTattooChanged() {
		invalidate();
		saveState = false;
	}

	/**
	 * Runs before each draw. The tattoo rebuilds its bitmap when its look changes, so image follows
	 * it here.
	 */
	protected void onPrepareDraw() {
		final Tattoo tattoo = getCurrentTattoo();
		if (tattoo != null && tattoo.getBitmap() != null) {
			image = tattoo.getBitmap();
		}
	}

	/**
	 * Composes at the base bitmap's own size, independent of the view's current zoom or pan.
	 */
	public Bitmap getFinalBitmap() {
		return renderBitmap(baseBitmap, baseMatrix, tattoos);
	}

	/**
	 * The caller owns the returned ARGB_8888 bitmap.
	 */
	public static Bitmap renderBitmap(Bitmap baseBitmap, Matrix baseMatrix, List tattoos) {
		Bitmap targetBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		drawTattoos(baseBitmap, targetBitmap, baseMatrix, tattoos);
		return targetBitmap;
	}
	
	/**
	 * Draws the base bitmap unscaled, then each tattoo in list order, skipping any without a
	 * bitmap or matrix. Tattoo matrices are relative to baseMatrix, so inverting baseMatrix and
	 * pre-concatenating the tattoo matrix gives a bitmap-space transform. The tattoo's path is cut
	 * out of its drawing with a DIFFERENCE clip.
	 */
	public static void drawTattoos(Bitmap baseBitmap, Bitmap targetBitmap, Matrix baseMatrix, List tattoos) {
		final Paint alphaPaint = new Paint();
		final Matrix invertTattooMatrix = new Matrix();
		final Canvas canvas = new Canvas(targetBitmap);
		canvas.drawBitmap(baseBitmap, new Matrix(), null);
		final Iterator it = tattoos.iterator();
		while(it.hasNext()) {
			final Tattoo tattoo = (Tattoo) it.next();
			final Bitmap bitmap = tattoo.getBitmap();
			final Matrix tattooMatrix = tattoo.getMatrix();
			if (bitmap == null || tattooMatrix == null) {
				continue;
			}
			canvas.save();
			final Matrix canvasTattooMatrix = new Matrix();
			baseMatrix.invert(canvasTattooMatrix);
			canvasTattooMatrix.preConcat(tattooMatrix);
			final Path tattooPath = new Path(tattoo.getPath());
			// In erase mode the path is already in matrix space, so it is mapped back through the
			// inverted tattoo matrix before both modes take the combined transform.
			if (tattoo.getEditMode() == Mode.ERASE) {
				tattooMatrix.invert(invertTattooMatrix);
				tattooPath.transform(invertTattooMatrix);
			}
			tattooPath.transform(canvasTattooMatrix);
			canvas.clipPath(tattooPath, Region.Op.DIFFERENCE);
			// Transparency scaled to alpha and clamped; for example 0.4 gives 102 and 1.2 gives
			// 255.
			alphaPaint.setAlpha((int) Math.max(0, Math.min(255, tattoo.getTransparency() * 255)));
			canvas.drawBitmap(bitmap, canvasTattooMatrix, alphaPaint);
			canvas.restore();
		}
		// Detaches the target bitmap from the canvas; a NullPointerException from this call is
		// ignored.
		try {
			canvas.setBitmap(null);
		} catch (NullPointerException e) {}
	}
	
	/**
	 * Needs a non-null imageMatrix. If the matrix is not invertible, invertMatrix keeps its
	 * previous value.
	 */
	protected Matrix getInvertMatrix() {
		imageMatrix.invert(invertMatrix);
		return invertMatrix;
	}
	
	/**
	 * The mode is also stored, so tattoos made active later by add, pop or setActiveTattooIndex
	 * receive it.
	 */
	public void setMode(Mode mode) {
		final Tattoo tattoo = getCurrentTattoo();
		if (tattoo != null) {
			tattoo.setEditMode(mode);
		}
		editMode = mode;
	}
	
	public void resetCurrentTattoo() {
		final Tattoo tattoo = getCurrentTattoo();
		if (tattoo != null) {
			tattoo.reset();
			invalidate();
		}
		saveState = false;
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			final Bundle bundle = (Bundle)state;
			if (bundle.containsKey("org_scale_save"))
				updateScaleLimits(bundle.getFloat("org_scale_save"));
			super.onRestoreInstanceState(bundle.getParcelable("EffectView_save"));
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("EffectView_save", super.onSaveInstanceState());
		if (imageMatrix != null) {
			imageMatrix.getValues(imageMatrixValues);
			bundle.putFloatArray("matrix_save", imageMatrixValues);
			bundle.putFloat("org_scale_save", scale);
		}
		for (Tattoo tattoo : (LinkedList<Tattoo>) tattoos) {
			tattoo.saveState();
		}
		return bundle;
	}
	
	/**
	 * For example, a fit scale of 0.8 gives min 0.08 and max 5, and a fit scale of 3 gives max 6.
	 */
	private void updateScaleLimits(float fitScale) {
		scale = fitScale;
		minScale = scale / 10f;
		maxScale = Math.max(scale * 2f, 5f);
	}
	
	/**
	 * Runs only when a bitmap exists and no matrix has been made yet. Once a base photo is set,
	 * the fitted matrix is carried from the photo's current on-screen transform into baseMatrix
	 * space and then shrunk about the view centre by the tattoo's scale. The result is handed to
	 * the current tattoo.
	 */
	private void updateImageMatrix() {
		if (image != null && imageMatrix == null) {
			final Tattoo tattoo = getCurrentTattoo();
			imageMatrix = computeBaseMatrix(image);
			if (imageMatrix != null) {
				imageMatrix.getValues(imageMatrixValues);
				// Index 0 is the matrix's x scale.
				updateScaleLimits(imageMatrixValues[0]);
				if (baseMatrix != null) {
					// image should be at the same position as canvas. All the possible scale, rotation and translation of canvas 
					// must be compensated. There is no need to compensate offset scale as it is by default part of imageMatrix (see computeBaseMatrix())  
					final Matrix invertedMatrix = new Matrix();
					getBaseCurrentMatrix().invert(invertedMatrix);
					invertedMatrix.postConcat(baseMatrix);
					imageMatrix.postConcat(invertedMatrix);
					// the image starts at the current tattoo's scale, by default 0.9
					zoomMatrix(imageMatrix, tattoo != null ? tattoo.getScale() : 0.9f, getWidth()/2, getHeight()/2);
				}
				invalidate();
			}
			if(tattoo != null) {
				tattoo.setMatrix(imageMatrix);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateImageMatrix();
		// For example, a 960 px tall view gives a 120 px eraser radius.
		eraserRadius = getHeight()/8f;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		onPrepareDraw();
		
		// Without a base photo, only the superclass drawing is shown.
		if (baseBitmap == null || baseMatrix == null)
			return;

		final boolean isTouchEnabled = isTouchEnabled(); 
		
		// compute matrix for drawing tattoo graphics
		baseMatrix.invert(canvasMatrix);
		// Undoing baseMatrix and then applying the photo's current transform places tattoo
		// matrices on the photo as it is currently zoomed or panned.
		canvasMatrix.postConcat(getBaseCurrentMatrix());
		
		canvas.save();
		
		// draw the layers: Restrict drawing area to bitmap area
		viewClipPath.reset();
		viewClipPath.addRect(0, 0, baseBitmap.getWidth(), baseBitmap.getHeight(), Direction.CW);
		viewClipPath.transform(getBaseCurrentMatrix());
		// Limits the inactive tattoos to the photo rectangle as it is displayed.
		canvas.clipPath(viewClipPath, Region.Op.INTERSECT);

		canvas.concat(canvasMatrix);
		// Every tattoo except the active one is drawn inside the clip to the photo area.
		for (int i = 0; i < tattoos.size(); i++) {
			if (i == activeTattooIndex) continue;
			final Tattoo tmpTattoo = (Tattoo) tattoos.get(i);
			drawTattoo(canvas, tmpTattoo, false);
		}
		
		final Tattoo tattoo = getCurrentTattoo();
		
		// draw the currently edited layer only if touch edit is disabled
		// if edited, the layers will be drawn separratelly
		if (!isTouchEnabled && tattoo != null) {
			// With touch disabled, the active tattoo is clipped along with the rest. With touch
			// enabled, it is drawn after the restore below.
			drawTattoo(canvas, getCurrentTattoo(), false);
		}
		
		canvas.restore();

		// Drawn outside the photo clip, so the active tattoo and its border stay visible when
		// dragged past the photo's edge.
		if (isTouchEnabled && tattoo != null) {	
			canvas.save();
			
			canvas.concat(canvasMatrix);
			drawTattoo(canvas, getCurrentTattoo(), isTouchEnabled());
			
			canvas.restore();
		}
		// The cursor uses raw view coordinates, without canvasMatrix, so it sits under the finger.
		drawEraserCursor(canvas);
	}
	
	/**
	 * The clip path is transformed by mode as in drawTattoos, but here the canvas already carries
	 * canvasMatrix.
	 */
	private void drawTattoo(Canvas canvas, Tattoo tattoo, boolean showBorder) {				
		final Bitmap tattooBitmap = tattoo.getBitmap();
		final Matrix tattooMatrix = tattoo.getMatrix();
		if (tattooBitmap == null || tattooBitmap.isRecycled() || tattooMatrix == null) {
			return;
		}
		
		canvas.save();

		tattooClipPath.set(tattoo.getPath());
		if (tattoo.getEditMode() == Mode.MOVE) {
			tattooClipPath.transform(tattooMatrix);
		}
		// Restore alpha and draw layer
		alphaPaint.setAlpha((int) Math.max(0, Math.min(255, tattoo.getTransparency() * 255)));
		canvas.clipPath(tattooClipPath, Region.Op.DIFFERENCE);			
		canvas.drawBitmap(tattooBitmap, tattooMatrix, alphaPaint);
		
		canvas.restore();
		
		// draw the border around layer
		if (showBorder) {
			// The border sits 2.5% of the bitmap size outside each edge; a 400x200 bitmap gets 10
			// px and 5 px margins. It is drawn in bitmap space, so it rotates and scales with the
			// tattoo.
			final float borderHeight = tattooBitmap.getHeight() * .025f;
			final float borderWidth = tattooBitmap.getWidth() * .025f;
			borderPath.reset();
			borderPath.addRect(-borderWidth, -borderHeight, borderWidth + tattooBitmap.getWidth(), tattooBitmap.getHeight()
					+ borderHeight, Direction.CW);			
			canvas.save();
			canvas.concat(tattooMatrix);
			canvas.drawPath(borderPath, borderPaint);
			canvas.restore();
		}
	}
	
	private boolean drawEraserCursor(Canvas canvas) {
		// Move gestures also set erasing, so the mode check keeps the cursor to erase mode.
		if(editMode == Mode.ERASE && isTouchEnabled() && erasing) {
			eraserPaint.setStyle(Style.FILL);
			eraserPaint.setColor(Color.WHITE);
			canvas.drawCircle(touchX, touchY, eraserRadius, eraserPaint);
			eraserPaint.setStyle(Style.STROKE);
			eraserPaint.setStrokeWidth(3);
			eraserPaint.setColor(Color.BLACK);
			canvas.drawCircle(touchX, touchY, eraserRadius, eraserPaint);
			return true;
		}
		return false;
	}

	private void saveTattooState() {
		final Tattoo tattoo = getCurrentTattoo(); 
		// Touch only reaches this code when a tattoo is current.
		tattoo.saveState();
		// The erased areas before this stroke, which undoErase goes back to.
		tattoo.saveErase();
	}
	
	private void eraseAt(int x, int y) {
		touchPoint[0] = x;
		touchPoint[1] = y;
		// touchPoint is mapped for erasing, while touchX and touchY stay in view coordinates for
		// the cursor. Mapping the radius too keeps the erased size matched to the cursor on
		// screen.
		touchMatrix.mapPoints(touchPoint);
		touchX = x;
		touchY = y;
		final Tattoo tattoo = getCurrentTattoo(); 
		tattoo.erase(touchPoint[0], touchPoint[1], touchMatrix.mapRadius(eraserRadius));
		invalidate();
	}
	
	/**
	 * The offset from the down point is scaled by touchMatrix's x and y scale entries; its
	 * rotation and skew entries are not used.
	 */
	private void translateMatrix(Matrix matrix, float x, float y) {
		touchMatrix.getValues(touchMatrixValues);
		matrix.postTranslate(touchMatrixValues[0] * (x - startPoint.x), touchMatrixValues[4] * (y - startPoint.y));
	}
	
	/**
	 * The pivot is mapped through touchMatrix into the same space as matrix before scaling.
	 */
	private void zoomMatrix(Matrix matrix, float scale, float mx, float my) {
		matrix.getValues(imageMatrixValues);
		float currentScale = Math.max(Math.abs(imageMatrixValues[0]), Math.abs(imageMatrixValues[1]));
		// The factor is clamped so the result stays in minScale..maxScale; e.g. current 1,
		// requested 20 and maximum 5 give 5.
		if ((currentScale * scale) < minScale) {
			scale = minScale / currentScale;
		} else if ((currentScale * scale) > maxScale) {
			scale = maxScale / currentScale;
		}
		scalePoint[0] = mx;
		scalePoint[1] = my;
		touchMatrix.mapPoints(scalePoint);
		matrix.postScale(scale, scale, scalePoint[0], scalePoint[1]);
	}
	
	/**
	 * Must run at the start of each gesture, before the translate, zoom and erase steps read
	 * touchMatrix. Without a base photo it returns early, and touchMatrix keeps its previous
	 * value.
	 */
	private void initTouchMatrix() {
		if (baseMatrix == null) {
			return;
		}
		// used to compensate the centering of the canvas or zooming/rotating/scaling of the canvas
		getBaseCurrentMatrix().invert(touchMatrix);
		touchMatrix.postConcat(baseMatrix);
	}
	
	/**
	 * Reads pointers 0 and 1, so it is called only for two-finger events.
	 */
	private void storeTouchPoints(MotionEvent event) {
		firstPoint.set(event.getX(0), event.getY(0));
		secondPoint.set(event.getX(1), event.getY(1));
		currentVector.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
	}
	
	private void saveTouchState() {
		savedFirstPoint.set(firstPoint);
		savedSecondPoint.set(secondPoint);
		savedVector.set(currentVector);
	}
	
	/**
	 * Rotates about the image centre as currently mapped. Events whose action pointer index is 2
	 * or more are ignored. The previous finger positions are saved before the new ones are read.
	 */
	private boolean rotateMatrix(Matrix matrix, MotionEvent event) {
		boolean rotated = false;
		rotatePoint[0] = (image.getWidth() / 2);
		rotatePoint[1] = (image.getHeight() / 2);
		matrix.mapPoints(rotatePoint);

		if (event.getActionIndex() < 2) {
			saveTouchState();
			storeTouchPoints(event);
			
			// The change is taken the short way round, so fingers crossing the ±180° line of
			// atan2 do not add a whole turn.
			double turn = Math.IEEEremainder(Math.atan2(currentVector.y, currentVector.x) - Math.atan2(startVector.y, startVector.x), 2 * Math.PI);
			// Radians to degrees, amplified 1.5 times; a 20° finger turn rotates the tattoo 30°.
			float r = (float) (1.5 * turn * 180 / Math.PI);
			matrix.postRotate(
					r,
					rotatePoint[0],
					rotatePoint[1]);
			rotated = true;
		}
		return rotated;
	}
	
	/**
	 * Pulls the image centre back onto the nearest view edge when it leaves the view. For example,
	 * a centre at x = 1200 in a 1080 px wide view moves 120 px left.
	 */
	private void centerMatrix(Matrix matrix) {
		imageCenter[0] = (float) image.getWidth() / 2;
		imageCenter[1] = (float) image.getHeight() / 2;
		matrix.mapPoints(imageCenter);
		if (imageCenter[0] > getWidth()) {
			matrix.postTranslate(getWidth() - imageCenter[0], 0);
		} else if (imageCenter[0] < 0) {
			matrix.postTranslate(0 - imageCenter[0], 0);
		}
		if (imageCenter[1] > getHeight()) {				
			matrix.postTranslate(0, getHeight() - imageCenter[1]);
		} else if (imageCenter[1] < 0) {
			matrix.postTranslate(0, 0 - imageCenter[1]);
		}
	}
	
	/**
	 * Consumes every event while a tattoo is active and touch is enabled; otherwise BaseEffectView
	 * handles it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		if (getCurrentTattoo() != null && touchEnabled) {
			if (editMode == Mode.MOVE) {
				handleMoveTouch(event);
			} else if (editMode == Mode.ERASE) {
				handleEraseTouch(event);
			}
			invalidate();
			result = true;
		} else {
			result = super.onTouchEvent(event);
		}
		return result;
	}
				
	protected void handleMoveTouch(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				erasing = true;
				savedMatrix.set(imageMatrix);
				// Each move gesture can be undone back to the position it started from.
				getCurrentTattoo().addEffect(new PositionEffect(new Matrix(imageMatrix)));
				startPoint.set(event.getX(), event.getY());
				initTouchMatrix();
				moveMode = MoveMode.DRAG;
				saveState = false;
				break;
			case MotionEvent.ACTION_UP:
				// After one of two fingers lifts, the mode is NONE, so the remaining finger does
				// not drag until a new finger-down.
				erasing = false;
				// fall through
			case MotionEvent.ACTION_POINTER_UP:
				moveMode = MoveMode.NONE;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				startDistance = spacing(event);
				// Fingers 10 px or closer leave the mode unchanged, which avoids dividing by a
				// near-zero start distance.
				if (startDistance > 10f) {
					savedMatrix.set(imageMatrix);
					midPoint(midPoint, event);
					midPoint(startMidPoint, event);
					startVector.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
					storeTouchPoints(event);
					moveMode = MoveMode.ZOOM;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (moveMode == MoveMode.DRAG) {
					// Rebuilt from savedMatrix each time, so the offset is the total distance from
					// the down point.
					imageMatrix.set(savedMatrix);
					translateMatrix(imageMatrix, event.getX(), event.getY());
				} else if (moveMode == MoveMode.ZOOM) {
					float newDist = spacing(event);
					if (newDist > 10f) {
						imageMatrix.set(savedMatrix);
						// For example, spacing going from 150 to 300 doubles the size, within the
						// zoom limits.
						float scale = newDist / startDistance;
						zoomMatrix(imageMatrix, scale, midPoint.x, midPoint.y);
					}
					rotateMatrix(imageMatrix, event);
				}
				// Runs after every move event, including while the mode is NONE.
				centerMatrix(imageMatrix);
				break;
		}
	}
	
	/**
	 * One stroke per finger-down: the snapshot is taken before the first dab, so undoErase removes
	 * the whole stroke. Pointer-down and pointer-up events are ignored, and moves erase at the
	 * first pointer.
	 */
	protected void handleEraseTouch(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				erasing = true;
				saveTattooState();
				initTouchMatrix();
				eraseAt((int)event.getX(), (int)event.getY());
				saveState = false;
				break;
			case MotionEvent.ACTION_UP:
				erasing = false;
				break;
			case MotionEvent.ACTION_MOVE:
				eraseAt((int)event.getX(), (int)event.getY());
				break;
		}
	}
}
