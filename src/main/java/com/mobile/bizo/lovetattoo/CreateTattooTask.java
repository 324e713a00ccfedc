/*
 * Background task that turns the editor page into a saved tattoo. The constructor draws the page's
 * views into a bitmap on the calling thread. doInBackground optionally blurs that bitmap, writes
 * it to a new file from PhotoRepository, loads it back as a FilePicture and recycles the bitmap.
 * The outcome goes into result as a LoadRequest with the picture as data. The static blurLevel is
 * read when the task runs, so it must be set before execution.
 */
package com.mobile.bizo.lovetattoo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.Log;
import android.view.ViewGroup;

import com.mobile.bizo.tattoolibrary.BaseLoadingTask;
import com.mobile.bizo.tattoolibrary.FilePicture;
import com.mobile.bizo.tattoolibrary.LoadRequest;
import com.mobile.bizo.tattoolibrary.PhotoRepository;
import com.mobile.bizo.tattoolibrary.SaveImageTask;
import com.mobile.bizo.tattoolibrary.TattooLoadTask;

import java.io.File;
import java.io.IOException;

/**
 * Renders the scheme page shown in the editor (picture and text) into a tattoo bitmap, writes it
 * as a PNG custom tattoo and returns it as a picture loaded from that file.
 */
public final class CreateTattooTask extends BaseLoadingTask {
    /**
     * Blur of the rendered tattoo: the page is scaled down by blurLevel + 1 and back up. 0
     * leaves it sharp.
     */
    public static int blurLevel = 0;

    /**
     * Owned by this task: filled in the constructor and recycled at the end of doInBackground, so
     * one instance can run only once.
     */
    private Bitmap bitmap;

    /**
     * Views are drawn on the UI thread, so the page is rendered here; saving runs in the
     * background.
     */
    public CreateTattooTask(Context context, ViewGroup layout) {
        super(context, context.getString(R.string.save_wait));
        // Sized from the layout's current width and height, so the layout must already be laid
        // out; a zero size makes createBitmap throw.
        bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
    }

    @Override
    protected Object doInBackground(Object[] params) {
        if (blurLevel > 0) {
            // blurLevel 1 passes scale 2, so a 400x300 page goes through a 200x150 copy.
            blur(bitmap, blurLevel + 1);
        }

        File file = PhotoRepository.newTattooFile(context);
        boolean success = true;
        try {
            SaveImageTask.saveBitmap(context, bitmap, file, Bitmap.CompressFormat.PNG, false);
        } catch (IOException e) {
            Log.e("CreateTattooTask", "Failed to save tattoo", e);
            // A failed write removes the partial file, and the result carries the save error text.
            file.delete();
            success = false;
        }

        // The picture is built on failure too, so the result always carries a data object.
        FilePicture picture = new FilePicture(file, file.getName(), true, 0, true, false);
        // Loaded from the file like any tattoo picture, so a layer restored from its saved state
        // gets the same bitmap size that its matrix and erased areas refer to.
        if (success) {
            TattooLoadTask.loadTattoo(context, picture);
        }
        // Recycled on both paths; after this the task no longer touches the bitmap.
        bitmap.recycle();
        result = new LoadRequest(true, success, success ? null : context.getString(R.string.save_error));
        result.setData(picture);
        // The outcome goes through the result field, not the return value.
        return null;
    }

    private static void blur(Bitmap bitmap, int scale) {
        // Math.max keeps each side at least 1 px; a 5 px wide page at scale 8 shrinks to width 1,
        // not 0.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / scale), Math.max(1, bitmap.getHeight() / scale), true);
        Canvas canvas = new Canvas(bitmap);
        // Cleared first so transparent areas stay transparent rather than mixing with the
        // unblurred pixels under the upscaled copy.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(small, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        small.recycle();
    }
}
