/*
 * Routes touches on a tattoo page between a pinch-scale detector and a swipe listener. Every event
 * goes to the scale detector. Until a scale gesture has been seen since the last ACTION_DOWN, the
 * swipe listener decides the result; after that, the detector's return value does.
 */
package com.mobile.bizo.lovetattoo;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

final class GestureTouchListener implements View.OnTouchListener {
private ScaleGestureDetector scaleDetector;
		private boolean scaling;
		private SwipeTouchListener swipeListener;
		
		GestureTouchListener(TattooPagerAdapter adapter, ScaleGestureDetector scaleDetector, SwipeTouchListener swipeListener) {
			this.scaleDetector = scaleDetector;
			this.swipeListener = swipeListener;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				scaling = false;
			}
			
			// once a scale gesture started, swipes are ignored until the next touch down
			scaling = scaling || scaleDetector.isInProgress();
			
			// The detector is fed before the choice is made, so it sees the whole gesture,
			// including events that the swipe listener handles.
			boolean scaleConsumed = scaleDetector.onTouchEvent(event);
			
			boolean eventConsumed;
			
			if(!scaling) {
				eventConsumed = swipeListener.onTouch(v, event); 
			} else {
				eventConsumed = scaleConsumed;
			}
			
			return eventConsumed;
		}
}
