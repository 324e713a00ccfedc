package com.mobile.bizo.tattoolibrary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.io.File;

final class GalleryImageAdapter extends ArrayAdapter<File> {
    Activity activity;
    private LayoutInflater inflater;
    private int layoutResId;
    private int thumbSize;
    private int imageViewId;
    private BitmapCache cache;
    private BitmapPool bitmapPool;

    public GalleryImageAdapter(
            Activity context,
            int resource,
            int imageViewId,
            int thumbnailSize,
            File[] files,
            BitmapCache cache,
            BitmapPool bitmapPool)
    {
        super(context, resource, files);
        activity = context;
        layoutResId = resource;
        this.imageViewId = imageViewId;
        thumbSize = thumbnailSize;
        this.cache = cache;
        this.bitmapPool = bitmapPool;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        GalleryImageView image;
        ThumbHolder holder;
        // initialize if it's a new row
        File file = getItem(position);
        // A new row takes one bitmap from the pool and keeps it for every later load into that
        // row.
        if (convertView == null) {
            // Inflated without a parent, so the row has no layout params until they are set below.
            convertView = inflater.inflate(layoutResId, null);
            image = (GalleryImageView) convertView.findViewById(imageViewId);
            holder = new ThumbHolder(image, bitmapPool != null ? (Bitmap) bitmapPool.obtainPoolItem() : null, position);


            // we initialized this ourselves so we can store our holder in it
            convertView.setTag(holder);
        } else {
            // reuse holder
            holder = (ThumbHolder) convertView.getTag();
            image = holder.imageView;
        }
        // Set on every call so each cell, new or reused, is a thumbSize square.
        convertView.setLayoutParams(new AbsListView.LayoutParams(thumbSize, thumbSize));
        // set the position to which we want this holder to belong to
        holder.setPosition(position);
        // try to get bitmap from cache
        Bitmap bitmap = cache.getBitmap(file);
        // either update the image view immediately or create a task which
        // will update it once it has been loaded
        if (bitmap != null) {
            // On a miss the image is cleared first, so a reused row does not show the previous
            // item while loading.
            image.setThumbBitmap(bitmap);
        } else {
            // null out the bitmap
            image.setThumbBitmap(null);
            // trigger async loading
            ThumbLoadCallback callback = new ThumbLoadCallback(this, holder, position);
            // The load is tied to this position, so a result arriving after the row is reused for
            // another item is dropped.
            cache.loadBitmap(file, holder.reusableBitmap, callback);
        }

        return convertView;
    }
}
