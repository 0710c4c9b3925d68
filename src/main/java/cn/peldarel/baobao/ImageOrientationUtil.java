/*
 * readDegree opens the image through the app's content resolver, reads its EXIF orientation tag
 * and turns it into degrees. rotateBitmap takes those degrees and returns a new, turned bitmap.
 */
package cn.peldarel.baobao;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import cn.peldarel.adk.BaseApplication;

import java.io.InputStream;

/**
 * Reads the rotation an image's EXIF data asks for and applies it to a bitmap.
 */
public class ImageOrientationUtil {

    /**
     * 0, 90, 180 or 270; 0 when the image has no orientation or can't be read.
     */
    public static int readDegree(Uri uri) {
        InputStream in = null;
        try {
            in = BaseApplication.getContext().getContentResolver().openInputStream(uri);
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are mapped. Mirrored orientations such as flips and
            // transposes fall to 0, and so does a missing tag, which reads as ORIENTATION_NORMAL.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // Any failure while opening or parsing the image counts as no rotation.
            return 0;
        } finally {
            // The stream is closed on every path, including the returns inside the switch. A
            // failed close is ignored.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Filtering is on, so the turned pixels are smoothed. With degree 90, a 400 by 300 bitmap
        // comes back as 300 by 400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
