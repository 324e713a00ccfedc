/*
 * Feeds every touch on the photo view to the gesture detector and reports the event as consumed
 * whenever the detector consumes it.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class PhotoTouchListener implements View.OnTouchListener {
    
    private GestureDetector gestureDetector;

    PhotoTouchListener(ResultPhotoFragment fragment, GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }
    
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
