package com.mobile.bizo.lovetattoo;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a swipe when a touch travels further than the edge size of its direction, along its
 * main axis. Each handler returns whether it consumed the swipe; the defaults consume nothing.
 */
abstract class SwipeTouchListener implements View.OnTouchListener {

	private int edgeSizeLeft, edgeSizeRight, edgeSizeTop, edgeSizeBottom;
	private float startX, startY;

	SwipeTouchListener(Context context, int edgeSizeLeft, int edgeSizeRight, int edgeSizeTop, int edgeSizeBottom) {
		this.edgeSizeLeft = edgeSizeLeft;
		this.edgeSizeRight = edgeSizeRight;
		this.edgeSizeTop = edgeSizeTop;
		this.edgeSizeBottom = edgeSizeBottom;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startX = event.getX();
			startY = event.getY();
			return true;
		}
		if(event.getActionMasked() != MotionEvent.ACTION_UP) {
			return false;
		}
		float dx = event.getX() - startX;
		float dy = event.getY() - startY;
		if(Math.abs(dy) > Math.abs(dx)) {
			if(dy < -edgeSizeTop) {
				return onSwipeUp();
			} else if(dy > edgeSizeBottom) {
				return onSwipeDown();
			}
		} else if(dx < -edgeSizeLeft) {
			return onSwipeLeft();
		} else if(dx > edgeSizeRight) {
			return onSwipeRight();
		}
		return false;
	}

	public boolean onSwipeUp() {
		return false;
	}

	public boolean onSwipeDown() {
		return false;
	}

	public boolean onSwipeLeft() {
		return false;
	}

	public boolean onSwipeRight() {
		return false;
	}
}
