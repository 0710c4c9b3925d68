package cn.peldarel.adk.core.processor;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Stack blur over the given radius in pixels: neighbours weigh less the farther they are, in a
 * straight line (radius + 1 at the centre, 1 at the edge).
 */
public class StackBlurProcessor implements BitmapProcessor {
    private final float[] kernel;

    public StackBlurProcessor(int radius) {
        kernel = new float[2 * radius + 1];
        for (int i = -radius; i <= radius; i++) {
            kernel[i + radius] = radius + 1 - Math.abs(i);
        }
        BlurKernel.normalize(kernel);
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        return BlurKernel.blur(bitmap, kernel);
    }
}
