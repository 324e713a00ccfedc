/*
 * Grid adapter over the item list of one TattooCategory, which it reads once in the constructor.
 * Each cell takes its thumbnail from the picture and asks PicsActivity whether to add the lock and
 * new-label overlays. State such as unlocks therefore lives in the activity, not in the adapter.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * The pictures of one category as square cells, each with the lock overlay while the picture is
 * not accessible and the "new" label while it is new.
 */
public final class PicsGridAdapter extends BaseAdapter {
	private Context context;
	private PicsActivity activity;
	private TattooCategory category;
	private List items;
	private int cellWidth;
	private int cellHeight;

	public PicsGridAdapter(Context context, PicsActivity activity, TattooCategory category, int cellWidth, int cellHeight) {
		this.context = context;
		this.activity = activity;
		this.category = category;
		this.items = category.getItems();
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is assumed to be a GridPictureImageView, the only view type this adapter
		// creates; its size and scale type are set once, when it is created.
		GridPictureImageView view = (GridPictureImageView) convertView;
		if(view == null) {
			view = new GridPictureImageView(context);
			view.setLayoutParams(new AbsListView.LayoutParams(cellWidth, cellHeight));
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		// Everything from here on is set on every bind, for new and recycled cells alike, because
		// a recycled cell last showed another position.
		view.setLockSizeObtainer(activity.getLockSizeObtainer());
		view.setNewLabelSizeObtainer(activity.getNewLabelSizeObtainer());

		BasePicture picture = (BasePicture) items.get(position);
		Bitmap lock = activity.isAccessible(picture, category) ? null : activity.getLockBitmap();
		Bitmap newLabel = activity.isNewLabelVisible(picture) ? activity.getNewLabelBitmap() : null;
		view.setImages(picture.createThumbnail(context), lock, newLabel, null);
		return view;
	}
}
