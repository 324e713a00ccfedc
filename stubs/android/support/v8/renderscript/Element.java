// Stands in for the RenderScript support library (android.support.v8.renderscript): plain-Java replacement.
package android.support.v8.renderscript;

/**
 * Cell format of an allocation. Only 4 unsigned bytes a cell (RGBA) is used.
 */
public class Element {

    private Element() {
    }

    /**
     * A new, empty Element on each call; the library caches one.
     */
    public static Element U8_4(RenderScript rs) {
        rs.validate();
        return new Element();
    }
}
