package cn.peldarel.adk.core.processor;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a separable kernel: each row, then each column, is replaced by the weighted
 * sum of its neighbours, edges repeating the border pixel. The source bitmap is left as it is.
 */
class BlurKernel {

    static Bitmap blur(Bitmap src, float[] kernel) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        pass(pixels, tmp, w, h, 1, w, kernel);
        pass(tmp, pixels, h, w, w, 1, kernel);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Blurs lines of length len (count of them); step moves along a line, lineStep to the next.
     */
    private static void pass(int[] in, int[] out, int len, int count, int step, int lineStep, float[] kernel) {
        int r = kernel.length / 2;
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                float a = 0, red = 0, g = 0, b = 0;
                for (int k = -r; k <= r; k++) {
                    int j = Math.min(len - 1, Math.max(0, i + k));
                    int p = in[base + j * step];
                    float f = kernel[k + r];
                    a += f * (p >>> 24);
                    red += f * ((p >> 16) & 0xff);
                    g += f * ((p >> 8) & 0xff);
                    b += f * (p & 0xff);
                }
                out[base + i * step] = (Math.round(a) << 24) | (Math.round(red) << 16) | (Math.round(g) << 8) | Math.round(b);
            }
        }
    }

    /**
     * Weights that sum to 1.
     */
    static float[] normalize(float[] kernel) {
        float sum = 0;
        for (float f : kernel) {
            sum += f;
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        return kernel;
    }
}
