/*
 * Touch listener that records where a touch went down and, on lift, compares the travel along each
 * axis. A mostly vertical move larger than the top or bottom threshold calls onSwipeUp or
 * onSwipeDown. Subclasses supply those two handlers.
 */
package com.mobile.bizo.lovetattoo;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a vertical swipe when a touch travels up or down further than the top or bottom edge
 * size, along its main axis. The left and right sizes go unused: no page handles a horizontal
 * swipe, the pager turns pages itself. Each handler returns whether it consumed the swipe.
 */
abstract class SwipeTouchListener implements View.OnTouchListener {

	private int edgeSizeTop, edgeSizeBottom;
	private float startX, startY;

	/**
	 * The context and the left and right sizes are accepted but not stored.
	 */
	SwipeTouchListener(Context context, int edgeSizeLeft, int edgeSizeRight, int edgeSizeTop, int edgeSizeBottom) {
		this.edgeSizeTop = edgeSizeTop;
		this.edgeSizeBottom = edgeSizeBottom;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startX = event.getX();
			startY = event.getY();
			// Consuming the down event keeps the later events of the gesture, including the lift,
			// coming to this listener.
			return true;
		}
		if(event.getActionMasked() != MotionEvent.ACTION_UP) {
			// Moves and every other action pass through unconsumed.
			return false;
		}
		float dx = event.getX() - startX;
		float dy = event.getY() - startY;
		// Only mostly vertical travel counts: with edgeSizeTop 100, dx 30 and dy -120 call
		// onSwipeUp, while dy -80 returns false.
		if(Math.abs(dy) > Math.abs(dx)) {
			if(dy < -edgeSizeTop) {
				return onSwipeUp();
			} else if(dy > edgeSizeBottom) {
				return onSwipeDown();
			}
		}
		return false;
	}

	public abstract boolean onSwipeUp();

	public abstract boolean onSwipeDown();
}
