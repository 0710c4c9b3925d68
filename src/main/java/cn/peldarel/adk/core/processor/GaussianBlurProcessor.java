package cn.peldarel.adk.core.processor;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Gaussian blur over the given radius in pixels (sigma a third of the radius).
 */
public class GaussianBlurProcessor implements BitmapProcessor {
    private final float[] kernel;

    public GaussianBlurProcessor(int radius) {
        float sigma = Math.max(1f, radius / 3f);
        kernel = new float[2 * radius + 1];
        for (int i = -radius; i <= radius; i++) {
            kernel[i + radius] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
        }
        BlurKernel.normalize(kernel);
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        return BlurKernel.blur(bitmap, kernel);
    }
}
