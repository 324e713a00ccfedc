/*
 * Holds file thumbnails in memory. getBitmap answers hits at once, and loadBitmap decodes misses
 * one at a time on AsyncTask's serial executor, stores them in a byte-sized LruCache and calls
 * back only while the requester still wants the result. Every bitmap leaving the cache, by
 * eviction, replacement or onPhotoChanged, passes through releaseBitmap with its tag, which a
 * subclass can override to return it to a pool instead of recycling. decodeBitmap samples down by
 * the SampleSizeStrategy when one is set.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Memory cache of gallery thumbnails keyed by file, bounded by a byte budget. Misses are decoded
 * on a background thread and handed to a BitmapCallback that is still current. The activity
 * empties it when a new photo is loaded, to make room for the photo.
 */
public class BitmapCache {
    protected Context context;
    private LruCache<File, Entry> cache;
    private SampleSizeStrategy sampleSizeStrategy;

    public BitmapCache(Context context, int maxBytes) {
        this.context = context;
        // maxBytes works as a byte limit because sizeOf reports bytes; for example, 8 MB holds
        // about 32 thumbnails of 256 KB each.
        cache = new LruCache<File, Entry>(maxBytes) {
            @Override
            protected int sizeOf(File key, Entry value) {
                // Measured at insertion, so a cached bitmap must not change its allocation, or the
                // cache's running total goes wrong.
                return value.bitmap.getAllocationByteCount();
            }

            @Override
            protected void entryRemoved(boolean evicted, File key, Entry oldValue, Entry newValue) {
                // Putting the same bitmap again under its file must not release it. A different or
                // absent new value means the old bitmap has left for good.
                if (newValue == null || newValue.bitmap != oldValue.bitmap) {
                    releaseBitmap(oldValue.tag, oldValue.bitmap);
                }
            }
        };
    }

    public final void setSampleSizeStrategy(SampleSizeStrategy sampleSizeStrategy) {
        this.sampleSizeStrategy = sampleSizeStrategy;
    }

    /**
     * The cached thumbnail of file, or null.
     */
    public final Bitmap getBitmap(File file) {
        // A hit also marks the entry as most recently used, which delays its eviction.
        Entry entry = cache.get(file);
        return entry != null ? entry.bitmap : null;
    }

    /**
     * Decodes file in the background, caches it and passes it to callback. tag goes to
     * decodeBitmap and releaseBitmap.
     */
    public final void loadBitmap(final File file, final Object tag, final BitmapCallback callback) {
        // One at a time: BitmapPoolLoader decodes every thumbnail through the same template bitmap.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // The row may have been rebound meanwhile.
                if (!callback.isCurrent()) {
                    // A stale request skips the decode entirely and caches nothing.
                    return;
                }
                Bitmap bitmap = null;
                try {
                    bitmap = decodeBitmap(file, tag);
                } catch (IOException e) {
                    Log.e("BitmapCache", "Error while decoding thumbnail", e);
                }
                // A failed decode is not cached, so the next request tries again; the callback
                // still receives null.
                if (bitmap != null) {
                    cache.put(file, new Entry(bitmap, tag));
                }
                // Checked again because the row may have been rebound during the decode.
                // onBitmapLoaded runs on this background thread, so callers must post any UI work
                // themselves.
                if (callback.isCurrent()) {
                    callback.onBitmapLoaded(bitmap);
                }
            }
        });
    }

    /**
     * A new photo is being loaded: the thumbnails give their memory to it.
     */
    public final void onPhotoChanged() {
        // Every entry passes through entryRemoved, so all thumbnails are released.
        cache.evictAll();
    }

    /**
     * Called for a bitmap that leaves the cache.
     */
    protected void releaseBitmap(Object tag, Bitmap bitmap) {
        bitmap.recycle();
    }

    protected Bitmap decodeBitmap(File file, Object tag) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inJustDecodeBounds = false;
        if (sampleSizeStrategy != null) {
            // For example, a strategy that returns 4 for a 2000x1500 file decodes it at 500x375, a
            // sixteenth of the memory.
            options.inSampleSize = sampleSizeStrategy.calculateSampleSize(options.outWidth, options.outHeight);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            // decodeFile returns null on unreadable data instead of throwing, hence the explicit
            // check.
            throw new IOException("Cannot decode " + file);
        }
        return bitmap;
    }

    /**
     * Keeps the tag with its bitmap, so releaseBitmap gets the same tag that decodeBitmap
     * received.
     */
    private static final class Entry {
        final Bitmap bitmap;
        final Object tag;

        Entry(Bitmap bitmap, Object tag) {
            this.bitmap = bitmap;
            this.tag = tag;
        }
    }
}
