// Stands in for the RenderScript support library (android.support.v8.renderscript): plain-Java replacement.
package android.support.v8.renderscript;

import android.content.Context;

/**
 * The context scripts and allocations belong to. Work runs on the calling thread in plain Java.
 */
public class RenderScript {
    private boolean destroyed;

    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        // The stub ignores context; the library builds its native context from it.
        return new RenderScript();
    }

    /**
     * Scripts of a destroyed context throw RSRuntimeException.
     */
    void validate() {
        if(destroyed) {
            throw new RSRuntimeException("RenderScript context was destroyed");
        }
    }

    public void destroy() {
        destroyed = true;
    }
}
