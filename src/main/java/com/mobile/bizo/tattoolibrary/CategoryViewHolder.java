/*
 * Holds the title, link text and link icon views of one category header row in the tattoo chooser.
 * The views are looked up once, when the row is inflated, so that TattooChooserAdapter can rebind
 * them without searching the layout again.
 */
package com.mobile.bizo.tattoolibrary;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.bizo.lovetattoo.R;
import com.mobile.bizo.widget.TextFitTextView;

public final class CategoryViewHolder extends RecyclerView.ViewHolder {
    protected final TextView titleView;
    /**
     * TattooChooserAdapter limits this view to one line with a maximum size of 20, and shows it
     * together with linkIconView only when the category has a link.
     */
    protected final TextFitTextView linkView;
    protected final ImageView linkIconView;
    
    public CategoryViewHolder(View itemView) {
        super(itemView);
        
        titleView = (TextView) itemView.findViewById(R.id.tattooChooser_categoryTitle);
        linkView = (TextFitTextView) itemView.findViewById(R.id.tattooChooser_categoryLink);
        linkIconView = (ImageView) itemView.findViewById(R.id.tattooChooser_categoryLinkIcon);
    }
}
