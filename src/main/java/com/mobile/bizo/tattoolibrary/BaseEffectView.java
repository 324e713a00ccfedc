/*
 * Draws a photo bitmap through a matrix and lets the user drag it with one finger or pinch-zoom it
 * with two. baseMatrix fits the bitmap into the view. currentMatrix is what is drawn and what
 * gestures change. savedMatrix snapshots currentMatrix at the start of each gesture, so moves are
 * applied relative to that start and don't accumulate. The base matrix can only be computed once
 * the view has a size, which is why onLayout retries it. Saved instance state keeps both matrices
 * and the zoom limits; they are applied on the next setBaseBitmap call that asks for a restore.
 */
package com.mobile.bizo.tattoolibrary;

import java.io.Serializable;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.widget.ImageView;

/** Base view for effect-like views supporting touch (based on ImageView) */
public class BaseEffectView extends ImageView {
    /**
     * The photo being drawn; nothing is drawn while it or baseMatrix is null.
     */
    protected Bitmap baseBitmap;
    protected Matrix baseMatrix;
    /**
     * Scale of the fitted photo; minScale and maxScale, derived from it, bound pinch zoom.
     */
    private float scale = 1.f;
    private float minScale;
    private float maxScale;
    private MoveMode moveMode = MoveMode.NONE;
    private PointF startTouch = new PointF();
    private PointF midPoint = new PointF();
    /**
     * Finger distance when a pinch started; each zoom factor is the current distance divided by
     * this.
     */
    private float startDistance = 1.f;
    private Matrix currentMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    protected boolean touchEnabled = true;
    protected boolean saveState = false;
    private BaseEffectSave restoredState;
    /**
     * Scratch arrays reused by matrix reads and point mapping, to avoid allocating during touch
     * handling.
     */
    private float[] matrixValues = new float[9];
    private float[] pointValues = new float[4];
    
    public BaseEffectView(Context context) {
        super(context);
    }

    public BaseEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseEffectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBaseTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }
    
    public void setSaveState(boolean saveState) {
        this.saveState = saveState;
    }

    /**
     * The old bitmap is recycled only when recycle is true and it differs from the new one, so
     * passing the same bitmap again never recycles it. A pending restored state is used once and
     * then cleared. Otherwise both matrices are recomputed for the new bitmap, or left unset until
     * layout if the view has no size yet.
     */
    public void setBaseBitmap(Bitmap bitmap, boolean recycle, boolean restoreState) {
        if (baseBitmap != null && baseBitmap != bitmap && recycle) {
            baseBitmap.recycle();
        }
        baseBitmap = bitmap;
        if(restoreState && baseBitmap != null && restoredState != null && restoredState.hasBaseMatrix()) {
            scale = restoredState.orgScale;
            minScale = restoredState.minScale;
            maxScale = restoredState.maxScale;
            baseMatrix = new Matrix();
            baseMatrix.setValues(restoredState.baseMatrixValues);

            currentMatrix.setValues(restoredState.matrixValues);
            restoredState = null;
            invalidate();
        }
        else {
            baseMatrix = null;
            initBaseMatrix();
        }
    }
    
    public Bitmap getBaseBitmap() {
        return baseBitmap;
    }
    
    public Matrix getBaseMatrix() {
        return baseMatrix;
    }
    
    public Matrix getBaseCurrentMatrix() {
        return currentMatrix;
    }

    /**
     * Does nothing once baseMatrix exists or while there is no bitmap. computeBaseMatrix returns
     * null before layout; Matrix.set(null) then resets currentMatrix to identity, and the next
     * onLayout tries again.
     */
    private void initBaseMatrix() {
        if (baseMatrix == null && baseBitmap != null) {
            baseMatrix = computeBaseMatrix(baseBitmap);
            currentMatrix.set(baseMatrix);
            if(baseMatrix != null) {
                baseMatrix.getValues(matrixValues);
                updateScaleLimits(matrixValues[Matrix.MSCALE_X]);
                invalidate();
            }
        }
    }
    
    /**
     * The zoom range runs from a tenth of the fitted scale up to twice it, but never caps below 5.
     * Example: fitted scale 0.5 gives min 0.05 and max 5; fitted scale 3 gives min 0.3 and max 6.
     */
    private void updateScaleLimits(float scale) {
        this.scale = scale;
        minScale = this.scale / 10.f;
        maxScale = Math.max(2.f * this.scale, 5.f);
    }
    
    protected Matrix computeBaseMatrix(Bitmap bitmap) {
        Matrix matrix = null;
        int width = getWidth();
        int height = getHeight();
        // Zero view or bitmap sizes yield null instead of a degenerate matrix. Example: a
        // 2000x1000 bitmap in a 1000x1000 view scales by 0.5 to 1000x500 and is shifted down 250
        // to center it.
        if(width != 0 && height != 0 && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
            matrix = new Matrix();
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        }
        return matrix;
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        initBaseMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (baseBitmap != null && baseMatrix != null) {
            canvas.drawBitmap(baseBitmap, currentMatrix, null);
        }
    }
    
    /**
     * Needs at least two pointers in the event; this is the straight-line distance between the
     * first two.
     */
    protected float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }
    
    protected void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Clamps the factor so the resulting scale stays within minScale..maxScale. The current scale
     * is the larger of the absolute scale-x and skew-x entries, so rotated matrices are measured
     * too. Example: current scale 1, factor 10, max 5 gives factor 5.
     */
    private void zoomMatrix(Matrix matrix, float scaleFactor, float px, float py) {
        matrix.getValues(matrixValues);
        float currScale = Math.max(Math.abs(matrixValues[Matrix.MSCALE_X]), Math.abs(matrixValues[Matrix.MSKEW_X]));
        float scaledScale = currScale * scaleFactor;
        if (scaledScale < minScale) {
            scaleFactor = minScale / currScale;
        } else if (scaledScale > maxScale) {
            scaleFactor = maxScale / currScale;
        }
        matrix.postScale(scaleFactor, scaleFactor, px, py);
    }
    
    /**
     * Zooms the photo about the view's center, within the pinch limits.
     */
    protected void zoomBase(float scaleFactor) {
        if (baseBitmap != null && baseMatrix != null) {
            zoomMatrix(currentMatrix, scaleFactor, getWidth() / 2f, getHeight() / 2f);
            centerMatrix(currentMatrix);
            saveState = false;
            invalidate();
        }
    }

    /**
     * Keeps the photo over the view's center. If its left or top edge moves past the middle, or
     * its right or bottom edge moves before the middle, it is shifted back to the middle.
     * getWidth()*2/4 is integer half-width. Example: in a 1000-wide view, a left edge at 600 is
     * shifted by -100.
     */
    private void centerMatrix(Matrix matrix) {
        pointValues[0] = 0;
        pointValues[1] = 0;
        pointValues[2] = baseBitmap.getWidth() - 1;
        pointValues[3] = baseBitmap.getHeight() - 1;
        matrix.mapPoints(pointValues);
        if(pointValues[0] > getWidth() * 2 / 4) {
            matrix.postTranslate(getWidth() * 2 / 4 - pointValues[0], 0);
        }
        else if(pointValues[2] < getWidth() / 2) {
            matrix.postTranslate(getWidth() / 2 - pointValues[2], 0);
        }

        if(pointValues[1] > getHeight() * 2 / 4) {
            matrix.postTranslate(0, getHeight() * 2 / 4 - pointValues[1]);
        }
        else if(pointValues[3] < getHeight() / 2) {
            matrix.postTranslate(0, getHeight() / 2 - pointValues[3]);
        }
    }

    /**
     * Touches are consumed only when a bitmap is set and base touch is enabled; otherwise
     * ImageView handles them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (baseBitmap != null && touchEnabled) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // Starting a drag clears saveState, so the view no longer counts as saved.
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(currentMatrix);
                startTouch.set(event.getX(), event.getY());
                moveMode = MoveMode.DRAG;
                saveState = false;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = spacing(event);
                // Pinches with fingers 10px or less apart are ignored, which keeps startDistance
                // away from tiny values that would make the zoom factor explode.
                if (startDistance > 10f) {
                    savedMatrix.set(currentMatrix);
                    midPoint(midPoint, event);
                    moveMode = MoveMode.ZOOM;
                }
                break;

            // Lifting any finger ends the gesture, so after a pinch the remaining finger does not
            // drag until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                moveMode = MoveMode.NONE;
                break;
            
            case MotionEvent.ACTION_MOVE:
                if (moveMode == MoveMode.DRAG) {
                    // Starting from savedMatrix makes the drag offset absolute from the touch-down
                    // point instead of adding up across move events.
                    currentMatrix.set(savedMatrix);
                    currentMatrix.postTranslate(event.getX() - startTouch.x, event.getY() - startTouch.y);
                }
                else if (moveMode == MoveMode.ZOOM) {
                    float currentDistance = spacing(event);
                    if (currentDistance > 10f) {
                        currentMatrix.set(savedMatrix);
                        float scaleFactor = currentDistance / startDistance;
                        zoomMatrix(currentMatrix, scaleFactor, midPoint.x, midPoint.y);
                    }
                }
                // Re-centering runs after every move, so neither a drag nor a zoom can leave the
                // photo clear of the view's center.
                centerMatrix(currentMatrix);
                break;
            }
            invalidate();
            return true;
        }
        else {
            return super.onTouchEvent(event);
        }
    }
    
    /**
     * Wraps the ImageView state and a serializable BaseEffectSave in one Bundle; the matrix arrays
     * are written only when a base matrix exists.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable p = super.onSaveInstanceState();
        Bundle b = new Bundle();
        b.putParcelable("baseEffectSuperState", p);
        BaseEffectSave state = new BaseEffectSave();
        state.orgScale = scale;
        state.minScale = minScale;
        state.maxScale = maxScale;
        if(baseMatrix != null) {
            state.baseMatrixValues = new float[9];
            baseMatrix.getValues(state.baseMatrixValues);

            state.matrixValues = new float[9];
            currentMatrix.getValues(state.matrixValues);
        }
        b.putSerializable("baseEffectState", state);
        return b;
    }
    
    /**
     * Expects the Bundle written by onSaveInstanceState. The restored values wait in restoredState
     * until setBaseBitmap is called with restoreState=true.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        Bundle b = (Bundle)parcelable;
        restoredState = (BaseEffectSave)b.getSerializable("baseEffectState");
        super.onRestoreInstanceState(b.getParcelable("baseEffectSuperState"));
    }

    /**
     * Serializable snapshot of the zoom limits and the two matrices as 9-value arrays; the arrays
     * stay null when no base matrix existed.
     */
    public static class BaseEffectSave implements Serializable {

        private static final long serialVersionUID = 1L;

        float[] baseMatrixValues;
        float[] matrixValues;
        float orgScale;
        float minScale;
        float maxScale;

        final boolean hasBaseMatrix() {
            return baseMatrixValues != null;
        }

    }

    /**
     * NONE ignores moves, DRAG translates with one finger, ZOOM scales about the pinch midpoint.
     */
    public static enum MoveMode {
        NONE, DRAG, ZOOM
    }
}
