// Stands in for the RenderScript support library (android.support.v8.renderscript): plain-Java replacement.
package android.support.v8.renderscript;

/**
 * Gaussian blur of an RGBA allocation, done as two separable passes. Like the real intrinsic it
 * blurs premultiplied colors, so transparent pixels do not darken their neighbours.
 */
public class ScriptIntrinsicBlur {
    private final RenderScript rs;
    private float radius = 5f;
    private Allocation input;

    private ScriptIntrinsicBlur(RenderScript rs) {
        this.rs = rs;
    }

    /**
     * Element e is ignored here; the library throws RSIllegalArgumentException unless it is U8 or
     * U8_4.
     */
    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        rs.validate();
        return new ScriptIntrinsicBlur(rs);
    }

    /**
     * The radius must be in (0, 25].
     */
    public void setRadius(float radius) {
        if(radius <= 0 || radius > 25) {
            // The library throws RSIllegalArgumentException, a subclass, here; catching
            // RSRuntimeException works for both.
            throw new RSRuntimeException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    public void setInput(Allocation ain) {
        input = ain;
    }

    /**
     * The blur runs synchronously on the caller's thread here, whereas the library queues it on
     * the RenderScript context.
     */
    public void forEach(Allocation aout) {
        rs.validate();
        int w = input.type.x, h = input.type.y;
        int r = (int) Math.ceil(radius);
        // The same sigma the RenderScript intrinsic derives from its radius.
        double sigma = 0.4 * radius + 0.6;
        float[] kernel = new float[2 * r + 1];
        float sum = 0;
        for(int i = -r; i <= r; i++) {
            kernel[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += kernel[i + r];
        }
        for(int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }

        float[][] channels = new float[4][w * h];
        for(int i = 0; i < w * h; i++) {
            int p = input.pixels[i];
            float a = (p >>> 24) / 255f;
            channels[0][i] = p >>> 24;
            channels[1][i] = ((p >> 16) & 0xff) * a;
            channels[2][i] = ((p >> 8) & 0xff) * a;
            channels[3][i] = (p & 0xff) * a;
        }
        float[] tmp = new float[w * h];
        for(float[] c : channels) {
            pass(c, tmp, w, h, kernel, r, 1, 0);
            pass(tmp, c, w, h, kernel, r, 0, 1);
        }
        for(int i = 0; i < w * h; i++) {
            float a = channels[0][i];
            int r8 = a > 0 ? clamp(channels[1][i] * 255f / a) : 0;
            int g8 = a > 0 ? clamp(channels[2][i] * 255f / a) : 0;
            int b8 = a > 0 ? clamp(channels[3][i] * 255f / a) : 0;
            aout.pixels[i] = (clamp(a) << 24) | (r8 << 16) | (g8 << 8) | b8;
        }
    }

    /**
     * One 1D pass along (dx, dy); samples past the edge repeat the edge pixel.
     */
    private static void pass(float[] src, float[] dst, int w, int h, float[] kernel, int r, int dx, int dy) {
        for(int y = 0; y < h; y++) {
            for(int x = 0; x < w; x++) {
                float v = 0;
                for(int k = -r; k <= r; k++) {
                    int sx = Math.min(w - 1, Math.max(0, x + k * dx));
                    int sy = Math.min(h - 1, Math.max(0, y + k * dy));
                    v += src[sy * w + sx] * kernel[k + r];
                }
                dst[y * w + x] = v;
            }
        }
    }

    private static int clamp(float v) {
        return Math.min(255, Math.max(0, Math.round(v)));
    }
}
