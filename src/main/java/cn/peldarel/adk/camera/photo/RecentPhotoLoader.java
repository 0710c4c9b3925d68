/*
 * Finds the device's DCIM camera folder once, at class load, and loads a 100x100 thumbnail of the
 * newest photo. PhotoSaver reads cameraDir to pick its save directory. getLatestPhoto tries
 * MediaStore first, then the app's default photo directory, and finally returns a blank bitmap, so
 * it never returns null on those paths.
 */
package cn.peldarel.adk.camera.photo;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.core.util.IOUtil;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adp.lib.util.FileUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;

public class RecentPhotoLoader {

    private static final String[] projection = new String[]{"_id", "_data"};
    /**
     * Either null or an absolute path ending in a separator; the static block never leaves it
     * empty.
     */
    public static String cameraDir;

    static {
        File rootFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (rootFile != null) {
            File[] files = rootFile.exists() ? rootFile.listFiles() : null;
            if (files != null) {
                for (File file : files) {
                    // The name match ignores case. If several entries match, the last one listed
                    // is kept.
                    if ("camera".equalsIgnoreCase(file.getName())) {
                        cameraDir = file.getAbsolutePath();
                    }
                }
            }
        }

        if(StringUtils.isNotEmpty(cameraDir)){
            if(!cameraDir.endsWith(File.separator)){
                cameraDir += File.separator;
            }
        }else{
            // An empty result is turned into null, so callers only have to test one "not found"
            // state.
            cameraDir = null;
        }
    }

    public static Bitmap getLatestPhoto() {
        Cursor cursor = null;
        try {
            cursor = BaseApplication.getContext().getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.ImageColumns.DATE_ADDED);
            if (cursor.moveToLast()) {
                int nameIndex = cursor.getColumnIndex(projection[0]);
                String name = cursor.getString(cursor.getColumnIndex(projection[1]));
                File file = new File(name);
                if (file.exists()) {
                    // loadImageSync blocks the calling thread while the 100x100 image is decoded.
                    return ImageLoader.getInstance().loadImageSync(Uri.fromFile(file).toString(), new ImageSize(100, 100));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed here before the fallback runs, including when the query path
            // returned early.
            IOUtil.closeQuietly(cursor);
        }
        try {
            File file = FileUtil.getDir(PhotoSaver.getDefaultDir());
            if (file.exists() && !file.isFile()) {
                File latestFile = null;
                // The last .jpg in listFiles order is the one taken; it is not sorted by date.
                for (File f : file.listFiles()) {
                    if ((f.getName().endsWith(".jpg")) && f.lastModified() >= 0) {
                        latestFile = f;
                    }
                }
                return  ImageLoader.getInstance().loadImageSync(Uri.fromFile(latestFile).toString(), new ImageSize(100, 100));
            }
        } catch (Exception e){
        }
        // Used when both sources fail, so callers always get a 100x100 RGB_565 bitmap.
        return Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
    }

}
