/*
 * List adapter that shows each EffectFilter as a row labelled with the filter's name resource,
 * shrunk to fit by a shared TextFitter. Rows are recycled through a view holder stored in the
 * row's tag. Each row's height is set to half the list's current width.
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

public final class FilterAdapter extends ArrayAdapter<EffectFilter> {
    private LayoutInflater inflater;
    private int layoutResId;
    private TextFitter textFitter;

    public FilterAdapter(Context context, TextFitter textFitter, EffectFilter[] filters) {
        this(context, R.layout.filters_row, textFitter, filters);
    }

    private FilterAdapter(Context context, int resource, TextFitter textFitter, EffectFilter[] filters) {
        super(context, resource, filters);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutResId = resource;
        this.textFitter = textFitter;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextFitTextView textView;
        // A new row looks up its text view once and caches it in a holder. A recycled row reads
        // the holder back from its tag, which assumes every convertView came from this adapter.
        if(convertView == null) {
            convertView = inflater.inflate(layoutResId, parent, false);
            textView = (TextFitTextView) convertView.findViewById(R.id.filter_name);
            convertView.setTag(new FilterViewHolder(textView));
        } else {
            textView = ((FilterViewHolder)convertView.getTag()).textView;
        }

        EffectFilter filter = getItem(position);
        int parentWidth = parent.getWidth();

        ViewGroup.LayoutParams rowLayoutParams = convertView.getLayoutParams();
        // Row height is half the parent width: a list 720 px wide gives rows 360 px high.
        rowLayoutParams.height = (int) (parentWidth * 0.5f); // magic number

        convertView.setLayoutParams(rowLayoutParams);
        textView.setMaxLines(2);
        textView.setText(filter.nameResId);
        // Fitting runs after the text and the two-line limit are set, so it measures the final
        // text.
        textFitter.fit(textView);
        return convertView;
    }
}
