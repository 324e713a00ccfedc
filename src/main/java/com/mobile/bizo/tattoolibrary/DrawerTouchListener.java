/*
 * Touch handler for the overlay's touch views. It turns short taps into clicks and forwards every
 * other event, shifted to screen coordinates, to the DrawerLayout so the drawer can be dragged
 * from the overlay.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

final class DrawerTouchListener implements View.OnTouchListener {
    private long lastDownTime;
    private DrawerOverlay overlay;

    DrawerTouchListener(DrawerOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastDownTime = System.currentTimeMillis();
                break;
            }

            case MotionEvent.ACTION_UP: {
                long currentUp = System.currentTimeMillis();
                // An up event less than 200 ms after the down counts as a tap. For example, 150 ms
                // performs a click and consumes the event, while 250 ms is forwarded like a drag.
                if ((currentUp - lastDownTime) < 200) {
                    v.performClick();
                    return true;
                }
                break;
            }
        }

        MotionEvent e = MotionEvent.obtain(event);
        e.setEdgeFlags(MotionEvent.EDGE_TOP | MotionEvent.EDGE_BOTTOM | MotionEvent.EDGE_LEFT | MotionEvent.EDGE_RIGHT);
        float offset = 0;
        // The raw x is shifted by half the content width: left for a left or start drawer, right
        // otherwise. For example, with 200 px content, a raw x of 500 becomes 400 or 600.
        if (overlay.gravity != Gravity.LEFT && overlay.gravity != Gravity.START) {
            offset = overlay.contentView.getWidth() / 2;
        } else {
            offset = -overlay.contentView.getWidth() / 2;
        }

        float adjustedX = event.getRawX() + offset;
        e.setLocation(adjustedX, event.getRawY());
        overlay.drawerLayout.onTouchEvent(e);
        e.recycle();
        // Every event is consumed, so the touch views never run their own default touch handling.
        return true;
    }
}
