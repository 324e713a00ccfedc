/*
 * Reuses the horizontal SeekBar by swapping width and height in measuring and sizing, and by
 * rotating the canvas before the base class draws. Touch handling is replaced: the Y position of
 * the touch sets the progress directly, and the listener kept in this class receives the start and
 * stop tracking calls. setProgress runs onSizeChanged again so the thumb follows every new value.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar turned upright: the maximum is at the top. Touches set the progress directly and are
 * reported to the listener as tracking start and stop.
 */
public class VerticalSeekBar extends SeekBar {
    /**
     * A copy of the listener passed to the base class, so onTouchEvent can call the tracking
     * callbacks itself.
     */
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Drawable getThumbDrawable() {
        return getThumb();
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
        super.setOnSeekBarChangeListener(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passes the sizes swapped, so the base class lays its track out along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures as a horizontal bar with the specs swapped, then swaps the result back so the
        // view ends up tall and narrow.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Together with the translate, a point the base class draws at (x, y) lands at (y, height
        // - x), so x = 0, the start of the track, is at the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false so the touch is not consumed.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (listener != null) listener.onStartTrackingTouch(this);
            // fall through
        case MotionEvent.ACTION_MOVE:
            // Inverts Y: with max 100 and height 200, a touch at y = 50 gives 100 - 25 = 75. A
            // drag past the top or bottom gives a value outside 0..max, which ProgressBar clamps.
            setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (listener != null) listener.onStopTrackingTouch(this);
            break;
        }
        // Returns true for every action, including ACTION_DOWN, so the MOVE and UP events of the
        // same gesture keep arriving.
        return true;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // The thumb is placed in onSizeChanged, so it is run again for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
