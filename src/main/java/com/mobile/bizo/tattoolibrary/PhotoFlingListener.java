/*
 * Turns horizontal flings on the photo into navigation: a swipe to the left shows the next photo
 * and a swipe to the right shows the previous one.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PhotoFlingListener extends GestureDetector.SimpleOnGestureListener {
    
    private ResultPhotoFragment fragment;
    private int minDistance;
    private int minVelocity;
    

    public PhotoFlingListener(ResultPhotoFragment fragment, int minDistance, int minVelocity) {
        this.fragment = fragment;
        this.minDistance = minDistance;
        this.minVelocity = minVelocity;
    }
    
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // e1 is the down event and e2 the end of the fling, so a positive e1.x minus e2.x means
        // the finger moved left. Both the distance and the horizontal speed must pass their
        // thresholds; vertical movement is ignored.
        if (e1.getX() - e2.getX() > minDistance && Math.abs(velocityX) > minVelocity) {
            fragment.showNextPhoto();
        } else if (e2.getX() - e1.getX() > minDistance && Math.abs(velocityX) > minVelocity) {
            fragment.showPreviousPhoto();
        } else {
            // Returning false leaves the fling unconsumed.
            return false;
        }
        
        return true;
    }
}
