// Stands in for the RenderScript support library (android.support.v8.renderscript): plain-Java replacement.
package android.support.v8.renderscript;

/**
 * Shape of an allocation: its element and its size in cells.
 */
public class Type {
    final Element element;
    final int x, y;

    Type(Element element, int x, int y) {
        this.element = element;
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
