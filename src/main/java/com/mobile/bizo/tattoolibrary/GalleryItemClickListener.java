/*
 * Handles taps on gallery cells. An existing file is passed, with the whole list and its index, to
 * the fragment's callback; a deleted file shows a toast instead. Either way the first visible item
 * is stored so the next populateGrid scrolls back there.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mobile.bizo.lovetattoo.R;

final class GalleryItemClickListener implements AdapterView.OnItemClickListener {

    private GalleryFragment fragment;

    GalleryItemClickListener(GalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(final AdapterView parent, View view, int position, long id) {
        // pass the selected file on, or tell the user it is missing
        if (fragment.files[position].exists()) {
            fragment.callback.onFileSelected(fragment, fragment.files, position);
        } else {
            Toast.makeText(fragment.getActivity(), R.string.gallery_missing_photo, Toast.LENGTH_SHORT).show();
        }
        fragment.scrollPosition = fragment.getFirstVisiblePosition();
    }
}
