/*
 * Click handler for the report button on a tattoo thumbnail. A tattoo that is already marked as
 * reported gets a short toast. Otherwise the report dialog opens, with a ReportCallback that
 * records the result.
 */
package com.mobile.bizo.tattoolibrary;

import android.view.View;
import android.widget.Toast;

import com.mobile.bizo.lovetattoo.R;

final class ReportClickListener implements View.OnClickListener {
    final TattooChooserAdapter adapter;
    final BasePicture tattoo;
    
    ReportClickListener(TattooChooserAdapter adapter, BasePicture tattoo) {
        this.adapter = adapter;
        this.tattoo = tattoo;
    }
    
    @Override
    public final void onClick(View view) {
        // After the adapter's release the activity is null, and the click does nothing.
        if(adapter.activity != null) {
            if(PhotoFinder.isReported(adapter.activity, tattoo.getId())) {
                Toast.makeText(adapter.activity, R.string.tattoo_already_reported, Toast.LENGTH_SHORT).show();
            } else {
                // The launcher is kept in ReportSession.reportLauncher.
                ReportSession.reportLauncher = com.mobile.bizo.tattoolibrary.social.ReportLauncher.launch(adapter.activity, new ReportCallback(this));
            }
        }
    }
}
