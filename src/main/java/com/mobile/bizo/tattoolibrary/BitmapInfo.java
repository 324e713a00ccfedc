/*
 * Describes a photo by its Uri, pixel size, rotation and an optional matrix, and carries these
 * across Parcels. The bitmap is held only in memory and is not written to a Parcel, so after
 * unparceling it is null while the stored width and height remain. setBitmap keeps the size in
 * step with the bitmap.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class BitmapInfo implements Parcelable {
    private Uri uri;
    private Bitmap bitmap;
    private int width;
    private int height;
    private int rotation;
    private Matrix matrix;

    public BitmapInfo(Uri uri) {
        this.uri = uri;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: Uri, width, height, rotation,
     * then a 1/0 flag followed by the 9 matrix values only when the flag is 1.
     */
    public BitmapInfo(Parcel src) {
        this((Uri) src.readParcelable(Uri.class.getClassLoader()));
        width = src.readInt();
        height = src.readInt();
        rotation = src.readInt();
        boolean hasMatrix = src.readInt() == 1;
        if (hasMatrix) {
            float[] data = src.createFloatArray();
            matrix = new Matrix();
            matrix.setValues(data);
        }
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Also resets width and height from the bitmap; a null bitmap sets both to 0.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        updateSize();
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int w) {
        width = w;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int h) {
        height = h;
    }

    public void updateSize() {
        setWidth(bitmap != null ? bitmap.getWidth() : 0);
        setHeight(bitmap != null ? bitmap.getHeight() : 0);
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(rotation);
        // The int flag tells the reader whether a float array follows, since a null matrix writes
        // nothing after it.
        if (matrix != null) {
            dest.writeInt(1);
            float[] data = new float[9];
            matrix.getValues(data);
            dest.writeFloatArray(data);
        }
        else {
            dest.writeInt(0);
        }
    }

    public static final Parcelable.Creator<BitmapInfo> CREATOR = new BitmapInfoCreator();
}
