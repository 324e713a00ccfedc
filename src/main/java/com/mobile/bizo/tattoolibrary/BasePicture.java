/*
 * Models one catalogue tattoo: metadata fixed by the constructor, a mutable tag set, a full bitmap
 * whose release depends on who owns it, and previous and next links for browsing. Its
 * createThumbnail override returns loadBitmap, and subclasses build that on the asset or file
 * decode helpers and openStream. Identity rests on the class and getName, which getId, getTitle,
 * equals and hashCode all share.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * A tattoo picture with search tags, free/new flags and a weight for ordering. The full bitmap is
 * set by the load task; loadBitmap gives a cached thumbnail-sized decode.
 */
public abstract class BasePicture extends ThumbnailLoader {
	private boolean free;
	private int weight;
	private boolean color;
	private boolean isNew;
	/**
	 * getTags returns this set itself, so callers add tags straight into it; a duplicate tag is
	 * stored once.
	 */
	private Set<String> tags = new HashSet<String>();

	private Bitmap bitmap;
	/**
	 * False for a bitmap taken from the shared tattoo pool, which goes back to the pool on recycle.
	 */
	private boolean ownsBitmap;

	/**
	 * Both links are null until setNeighbours is called, which sets them together.
	 */
	private BasePicture next;
	private BasePicture previous;

	protected BasePicture(String name, boolean free, int weight, boolean color, boolean isNew) {
		setName(name);
		this.free = free;
		this.weight = weight;
		this.color = color;
		this.isNew = isNew;
	}

	/**
	 * Returns null when the source cannot be opened. The caller closes the stream.
	 */
	public abstract InputStream openStream(Context context);

	public abstract Bitmap loadBitmap(Context context);

	/**
	 * Default true; isReusable follows whatever a subclass returns here.
	 */
	public boolean isAvailable() {
		return true;
	}

	@Override
	public Bitmap createThumbnail(Context context) {
		// The thumbnail is the same bitmap loadBitmap gives, not a separate scaled decode.
		return loadBitmap(context);
	}

	protected final Bitmap decodeBitmap(Context context, String assetName) {
		return loadFromAsset(context, assetName);
	}

	protected final Bitmap decodeBitmap(Context context, File file) {
		return loadFromFile(context, file);
	}

	public final String getId() {
		return getName();
	}

	public final String getTitle() {
		return getName();
	}

	public final boolean isFree() {
		return free;
	}

	public final int getWeight() {
		return weight;
	}

	public final boolean isColor() {
		return color;
	}

	public final boolean isNew() {
		return isNew;
	}

	public final Set<String> getTags() {
		return tags;
	}

	/**
	 * Only pictures that can be read now get their thumbnail while binding; others are preloaded.
	 */
	public final boolean isReusable() {
		return isAvailable();
	}

	/**
	 * Replaces the field without releasing any bitmap already set, so call recycle first if one is
	 * held.
	 */
	public final void setBitmap(Bitmap bitmap, boolean ownsBitmap) {
		this.bitmap = bitmap;
		this.ownsBitmap = ownsBitmap;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	public final void recycle() {
		// A second call does nothing, because bitmap is cleared below.
		if (bitmap != null) {
			if (ownsBitmap) {
				bitmap.recycle();
			} else if (MainActivity.getTattooMemoryCache() != null) {
				MainActivity.getTattooMemoryCache().recyclePoolItem(bitmap);
			}
			// Cleared in both branches, so getBitmap returns null after recycle.
			bitmap = null;
		}
	}

	final void setNeighbours(BasePicture previous, BasePicture next) {
		this.previous = previous;
		this.next = next;
	}

	public final BasePicture getNext() {
		return next;
	}

	public final BasePicture getPrevious() {
		return previous;
	}

	/**
	 * Pictures are equal when they have the same class and name, so a reloaded catalogue still
	 * matches the pictures shown before.
	 */
	@Override
	public boolean equals(Object o) {
		// Requires the exact same class, not instanceof, so two subclasses with the same name stay
		// unequal. getName must not be null.
		return o != null && o.getClass() == getClass() && getName().equals(((BasePicture) o).getName());
	}

	@Override
	public int hashCode() {
		// Matches equals: equal pictures share a name and so a hash. Different classes with one
		// name just collide.
		return getName().hashCode();
	}
}
