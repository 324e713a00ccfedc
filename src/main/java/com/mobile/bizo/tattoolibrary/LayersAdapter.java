/*
 * Adapts a list of LayerItem rows to views inflated from the filters row layout. The background
 * row gets a fixed photo label and every other row gets its tattoo's name, then the shared
 * TextFitter shrinks the text to fit.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.mobile.bizo.lovetattoo.R;
import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextFitter;

import java.util.List;

/**
 * Rows of the layers list: the photo, then each tattoo by name. Uses the filter row layout.
 */
public final class LayersAdapter extends ArrayAdapter<LayerItem> {
    private LayoutInflater inflater;
    private TextFitter textFitter;

    public LayersAdapter(Context context, TextFitter textFitter, List layers) {
        super(context, R.layout.filters_row, layers);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.textFitter = textFitter;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; the limit, the text and the fitting are all set
        // again below, so no old name stays.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.filters_row, parent, false);
        }
        TextFitTextView textView = (TextFitTextView) convertView.findViewById(R.id.filter_name);
        LayerItem layer = getItem(position);
        // Set on every bind and before fit, so a reused row gets the same two-line limit.
        textView.setMaxLines(2);
        if(layer.isBackground) {
            textView.setText(R.string.layer_photo);
        } else {
            textView.setText(layer.tattoo.getName());
        }
        textFitter.fit(textView);
        return convertView;
    }
}
