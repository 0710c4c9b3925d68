/*
 * Scales a bitmap to an exact size with bilinear filtering enabled.
 */
package cn.peldarel.adp.lib.util;

import android.graphics.Bitmap;

public class BitmapScaleUtil {

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
