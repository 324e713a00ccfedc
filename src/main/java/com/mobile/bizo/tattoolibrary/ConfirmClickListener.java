/*
 * Confirm button handler for tattoo creation. Once the fragment is ready, it checks the selected
 * area against the unit square. A usable area goes to the activity listener together with the
 * source and processed bitmaps; otherwise a toast is shown.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.RectF;
import android.view.View;
import android.widget.Toast;

import com.mobile.bizo.lovetattoo.R;

final class ConfirmClickListener implements View.OnClickListener {
    private CreateTattooFragment fragment;

    ConfirmClickListener(CreateTattooFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Clicks that arrive before initEffect has succeeded are ignored.
        if (fragment.ready) {
            boolean valid = false;
            RectF r = fragment.tattooView.getSelectedOrgArea();
            RectF mainRect = new RectF(0, 0, 1, 1);
            // The area must overlap the unit square and have a positive size. For example, (1.2,
            // 0, 1.5, 1) lies wholly to the right of the square and is rejected.
            if (RectF.intersects(r, mainRect) && r.width() > 0 && r.height() > 0) {
                valid = true;
            }

            if (valid) {
                fragment.listener.onCreateTattoo(fragment.sourceBitmap, fragment.tattooBitmap, fragment.tattooView.getSelectedOrgArea());
            } else {
                Toast.makeText(fragment.getActivity(), R.string.create_tattoo_invalid_area, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
