/*
 * Holds the thumbnail, loading spinner and report button of one tattoo row, looked up once when
 * the row is inflated.
 */
package com.mobile.bizo.tattoolibrary;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mobile.bizo.lovetattoo.R;

public final class TattooViewHolder extends RecyclerView.ViewHolder {
    /**
     * Also serves as the source of the bitmap that onViewRecycled returns to the pool.
     */
    protected final GridPictureImageView thumbView;
    protected final ProgressBar loadingView;
    protected final ImageView reportButton;
    
    public TattooViewHolder(View itemView) {
        super(itemView);

        thumbView = (GridPictureImageView) itemView.findViewById(R.id.tattooChooser_tattooThumb);
        loadingView = (ProgressBar) itemView.findViewById(R.id.tattooChooser_tattooLoading);
        reportButton = (ImageView) itemView.findViewById(R.id.tattooChooser_tattooReport);
    }
}
