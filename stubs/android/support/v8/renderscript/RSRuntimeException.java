// Stands in for the RenderScript support library (android.support.v8.renderscript): plain-Java replacement.
package android.support.v8.renderscript;

/**
 * Thrown when a RenderScript context or script cannot be used.
 */
public class RSRuntimeException extends RuntimeException {

    public RSRuntimeException(String detailMessage) {
        super(detailMessage);
    }
}
