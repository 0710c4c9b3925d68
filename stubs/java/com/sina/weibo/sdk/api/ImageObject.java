/* Stand-in for the Sina Weibo SDK's ImageObject: the picture of a share, kept as JPEG bytes. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {
    public byte[] imageData;
    public byte[] thumbData;

    public void setImageObject(Bitmap bitmap) {
        imageData = jpeg(bitmap);
    }

    public void setThumbImage(Bitmap bitmap) {
        thumbData = jpeg(bitmap);
    }

    private static byte[] jpeg(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
