/*
 * Background task that turns a photo Uri into a LoadRequest: doInBackground calls loadImage, which
 * resolves the Uri, decodes it and wraps the bitmap, its optional ScaledBitmapPair and its source
 * file in a LoadResult. The setters must be called before the task runs, since decodeBitmap reads
 * maxSize, rotation and targetSize. The content resolver is read twice, once for the bounds and
 * once for the pixels. One matrix then combines the EXIF rotation, the extra rotation and the
 * target scaling, and draws onto a new bitmap. A failed decode gives an unsuccessful request
 * carrying the loading error text.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;

import com.mobile.bizo.common.BitmapHelper;
import com.mobile.bizo.common.Log;
import com.mobile.bizo.lovetattoo.R;
import com.mobile.bizo.tattoolibrary.RotateBitmapTask.RotationAngle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a photo from a gallery or camera Uri, downsampled to at most maxSize pixels. The EXIF
 * orientation and the extra rotation are applied, then the optional exact target size.
 */
public class LoadImageTask extends BaseLoadingTask {
    protected Uri imageUri;
    protected RotationAngle rotation;
    protected Point targetSize;
    protected boolean useScaledPair;
    /**
     * Set by resolveUri only for file Uris; passed on as the result's file.
     */
    protected File imageFile;
    /**
     * Becomes the task's result at the end of doInBackground.
     */
    protected LoadRequest request;
    /**
     * Zero by default, which skips downsampling.
     */
    private int maxSize;

    /**
     * With useScaledPair the result also carries a ScaledBitmapPair of the photo.
     */
    public LoadImageTask(Uri uri, Context context, boolean useScaledPair) {
        super(context, context.getString(R.string.loading_wait));
        this.imageUri = uri;
        this.useScaledPair = useScaledPair;
    }

    public final void setSize(int width, int height) {
        targetSize = new Point(width, height);
    }

    public final void setRotation(RotationAngle rotation) {
        this.rotation = rotation;
    }

    /**
     * Pixel budget of the decoded photo; 0 decodes it at full size.
     */
    public final void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The Object[] params are cast to Void[]; loadImage never reads them.
        loadImage((Void[]) params);
        // The outcome goes back through the inherited result field, not through the return value.
        result = request;
        return null;
    }

    protected Void loadImage(Void... params) {
        // A null Uri skips decoding and ends in the error request below.
        Uri correctedUri = resolveUri(imageUri);
        Bitmap bitmap = null;
        if (correctedUri != null) {
            try {
                bitmap = decodeBitmap(correctedUri);
            } catch (IOException e) {
                Log.e("LoadImageTask", "loading failed", e);
            }
        }
        if (bitmap == null) {
            request = createResult(true, false, context.getString(R.string.loading_error), null);
            return null;
        }

        // imageFile is passed on only when the resolved Uri is a file Uri; content Uris give no
        // file.
        File sourceFile = isFileUri(correctedUri) ? imageFile : null;
        request = createResult(true, true, null, new LoadResult(bitmap, useScaledPair ? new ScaledBitmapPair(bitmap) : null, sourceFile));
        return null;
    }

    private Bitmap decodeBitmap(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inScaled off, no density scaling is applied, so the pixel size is the one stored in
        // the file.
        options.inScaled = false;
        // Effects are later drawn into the photo itself, so it must be mutable.
        options.inMutable = true;
        // The first pass reads only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        decodeStream(uri, options);
        options.inJustDecodeBounds = false;
        if (maxSize > 0) {
            // The sample size comes from the bounds read above, so the second decode allocates the
            // smaller bitmap.
            options.inSampleSize = BitmapHelper.getMaxSizeSampleSize(options.outWidth, options.outHeight, maxSize);
        }
        // The stream is opened again because the first decode used up the earlier one.
        Bitmap decoded = decodeStream(uri, options);
        if (decoded == null) {
            return null;
        }

        // Starts from the EXIF rotation; the requested rotation is applied after it.
        Matrix matrix = getExifMatrix(context, uri);
        if (rotation != null) {
            matrix.postRotate(rotation.degrees);
        }
        RectF bounds = new RectF(0, 0, decoded.getWidth(), decoded.getHeight());
        // Mapping the decoded rectangle gives the rotated extent: a 400x300 bitmap turned 90
        // degrees maps to left -300, top 0, so it is 300 wide and 400 high.
        matrix.mapRect(bounds);
        if (targetSize != null) {
            // Scale factors are taken from the rotated bounds.
            matrix.postScale(targetSize.x / bounds.width(), targetSize.y / bounds.height());
            // The bounds are mapped again with the scale included, so the translate below uses the
            // final offset; in the example, a 600x800 target scales by 2 and moves left to -600.
            bounds.set(0, 0, decoded.getWidth(), decoded.getHeight());
            matrix.mapRect(bounds);
        }
        // With no EXIF rotation, no extra rotation and no target size, the decoded bitmap is
        // returned untouched and still mutable.
        if (matrix.isIdentity()) {
            return decoded;
        }

        // With a target size the output is exactly that size; otherwise it is the rounded mapped
        // bounds, 300x400 in the example.
        int width = targetSize != null ? targetSize.x : Math.round(bounds.width());
        int height = targetSize != null ? targetSize.y : Math.round(bounds.height());
        // The new bitmap is ARGB_8888 and mutable, like the decoded one.
        Bitmap transformed = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(transformed);
        // Rotation about the origin gives negative bounds; the translate moves them back to 0,0.
        canvas.translate(-bounds.left, -bounds.top);
        canvas.concat(matrix);
        canvas.drawBitmap(decoded, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        // Detaches the output bitmap from the canvas before it is handed on.
        canvas.setBitmap(null);
        // The decoded copy is freed at once, since only the transformed bitmap is returned.
        decoded.recycle();
        return transformed;
    }

    private Bitmap decodeStream(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream stream = openInputStream(context, uri);
        try {
            return BitmapFactory.decodeStream(stream, null, options);
        } finally {
            // The stream is closed even when decoding throws.
            stream.close();
        }
    }

    /**
     * A file Uri also sets imageFile. Returns null when there is nothing to load.
     */
    protected Uri resolveUri(Uri uri) {
        if (uri != null && isFileUri(uri)) {
            imageFile = new File(uri.getPath());
        }
        return uri;
    }

    protected boolean isFileUri(Uri uri) {
        // Only the file scheme counts; content Uris return false.
        return ContentResolver.SCHEME_FILE.equals(uri.getScheme());
    }

    protected LoadRequest createResult(boolean finished, boolean successful, String errorMessage, Object data) {
        // The constructor takes the finished flag, the success flag and the error message; the
        // data is set separately and may be null.
        LoadRequest loadRequest = new LoadRequest(finished, successful, errorMessage);
        loadRequest.setData(data);
        return loadRequest;
    }

    /**
     * The rotation stored in the photo's EXIF data; identity when there is none or it cannot be
     * read.
     */
    protected static Matrix getExifMatrix(Context context, Uri uri) {
        Matrix matrix = new Matrix();
        try {
            InputStream stream = openInputStream(context, uri);
            int orientation;
            try {
                // A missing tag reads as ORIENTATION_NORMAL, which leaves the matrix as identity.
                orientation = new ExifInterface(stream).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } finally {
                stream.close();
            }
            // Only the three plain rotations are applied; any other orientation value leaves the
            // identity.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
        } catch (IOException e) {
            // After a read failure the identity matrix is returned, so the photo still loads
            // unrotated.
            Log.e("LoadImageTask", "reading exif failed", e);
        }
        return matrix;
    }

    protected static InputStream openInputStream(Context context, Uri uri) throws IOException {
        return context.getContentResolver().openInputStream(uri);
    }
}
