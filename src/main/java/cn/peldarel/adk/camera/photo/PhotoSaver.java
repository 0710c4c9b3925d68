/*
 * Chooses where photos go and writes camera JPEG data as an image file with an EXIF orientation
 * tag. The save directory is the DCIM camera folder found by RecentPhotoLoader when there is one,
 * otherwise defaultDir. saveImage builds the bitmap through BitmapUtil and then reopens the saved
 * file to edit its EXIF data.
 */
package cn.peldarel.adk.camera.photo;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.ExifInterface;

import cn.peldarel.adp.lib.util.BitmapUtil;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adp.lib.util.FileUtil;

import java.io.File;
import java.io.IOException;

public class PhotoSaver {

    public static String defaultDir = "baobao/";

    /**
     * Calls makeDirs on every request, so the directory exists before it is returned.
     */
    public static String getDefaultDir(){

        FileUtil.makeDirs(defaultDir);
        return defaultDir;
    }


    public static String getSaveDir() {
        if (StringUtils.isNotEmpty(RecentPhotoLoader.cameraDir)) {
            return RecentPhotoLoader.cameraDir;
        }
        return getDefaultDir();
    }



    /**
     * Chooses the back or front bitmap builder by comparing facing with CAMERA_FACING_BACK; any
     * other value takes the front path. m_facing feeds both the bitmap builder and the EXIF
     * orientation.
     */
    public static File saveImage(String dir, byte[] cameraData, int facing,
                                 float m_scaleRate, int m_facing) {
        /**bitmap转化成图片**/

        Bitmap bt;
        if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            bt = BitmapUtil.createBackCameraBitmap(cameraData, m_scaleRate, m_facing);
        } else {
            bt = BitmapUtil.createFrontCameraBitmap(cameraData, m_scaleRate, m_facing);
        }
        File r = BitmapUtil.saveBitmap(dir, bt);


        try {
            ExifInterface exifInterface = new ExifInterface(r.getAbsolutePath());
            // Only 90 and 270 set an orientation tag. Other values, such as 0 or 180, add no tag,
            // though saveAttributes still rewrites the file.
            switch (m_facing) {
                case 90:
                    exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
                    break;
                case 270:
                    exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));
                    break;

                default:
                    break;
            }
            exifInterface.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return r;
    }

}
