package cn.peldarel.adp.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** Bitmap scaling, JPEG encoding and saving. */
public class BitmapUtil {
    private static final BitmapUtil instance = new BitmapUtil();

    public static BitmapUtil getInstance() {
        return instance;
    }

    /** JPEG bytes of the bitmap at the given quality (0-100). */
    public static byte[] bitmapToBytes(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    public static byte[] toBytes(Bitmap bitmap, int quality) {
        return bitmapToBytes(bitmap, quality);
    }

    public static byte[] compressToBytes(Bitmap bitmap, int quality) {
        return bitmapToBytes(bitmap, quality);
    }

    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return resize(bitmap, width, height);
    }

    public static Bitmap scaleToSize(Bitmap bitmap, int width, int height) {
        return resize(bitmap, width, height);
    }

    /** Scales down so that the longer side is at most max; smaller bitmaps come back as they are. */
    public static Bitmap resizeToMax(Bitmap bitmap, int max) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= max) {
            return bitmap;
        }
        return resize(bitmap, bitmap.getWidth() * max / longer, bitmap.getHeight() * max / longer);
    }

    public static Bitmap scaleToMaxSize(Bitmap bitmap, int max) {
        return resizeToMax(bitmap, max);
    }

    /** The camera's JPEG scaled by scaleRate; its orientation is left to the EXIF tag. */
    public static Bitmap createBackCameraBitmap(byte[] data, float scaleRate, int facing) {
        Bitmap src = BitmapFactory.decodeByteArray(data, 0, data.length);
        Matrix m = new Matrix();
        m.postScale(scaleRate, scaleRate);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
    }

    /** As createBackCameraBitmap, mirrored as the front camera's preview shows it. */
    public static Bitmap createFrontCameraBitmap(byte[] data, float scaleRate, int facing) {
        Bitmap src = BitmapFactory.decodeByteArray(data, 0, data.length);
        Matrix m = new Matrix();
        if (facing == 90 || facing == 270) {
            m.postScale(scaleRate, -scaleRate);
        } else {
            m.postScale(-scaleRate, scaleRate);
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
    }

    /**
     * Saves the bitmap as JPEG under FileUtil's folder: at path, or in it under a time name when
     * path is a folder. Returns the file, or null when saving failed.
     */
    public static File saveBitmap(String path, Bitmap bitmap) {
        File file = FileUtil.getFile(path);
        if (file.isDirectory()) {
            file = new File(file, System.currentTimeMillis() + ".jpg");
        }
        try {
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file;
        } catch (Exception e) {
            LogUtil.e("saveBitmap " + path + ": " + e);
            return null;
        }
    }
}
