// Stands in for the RenderScript support library (android.support.v8.renderscript): plain-Java replacement.
package android.support.v8.renderscript;

/**
 * Shape of an allocation: its size in cells.
 */
public class Type {
    final int x, y;

    Type(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
