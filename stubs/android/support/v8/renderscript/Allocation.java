// Stands in for the RenderScript support library (android.support.v8.renderscript): plain-Java replacement.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

/**
 * A block of RGBA cells, held as ARGB ints the way Bitmap.getPixels gives them.
 */
public class Allocation {
    public static final int USAGE_SCRIPT = 0x0001;

    public enum MipmapControl {
        MIPMAP_NONE
    }

    final RenderScript rs;
    final Type type;
    final int[] pixels;

    private Allocation(RenderScript rs, Type type) {
        rs.validate();
        this.rs = rs;
        this.type = type;
        this.pixels = new int[type.x * type.y];
    }

    /**
     * The mips and usage arguments are ignored in this stub; the library's createFromBitmap uses
     * them for mipmaps and the allocation's usage.
     */
    public static Allocation createFromBitmap(RenderScript rs, Bitmap b, MipmapControl mips, int usage) {
        Allocation allocation = new Allocation(rs, new Type(b.getWidth(), b.getHeight()));
        b.getPixels(allocation.pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return allocation;
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(rs, type);
    }

    public Type getType() {
        return type;
    }

    public void copyTo(Bitmap b) {
        rs.validate();
        b.setPixels(pixels, 0, type.x, 0, 0, type.x, type.y);
    }

    public void copyTo(int[] d) {
        rs.validate();
        System.arraycopy(pixels, 0, d, 0, pixels.length);
    }

    public void copyFrom(int[] d) {
        rs.validate();
        System.arraycopy(d, 0, pixels, 0, pixels.length);
    }
}
