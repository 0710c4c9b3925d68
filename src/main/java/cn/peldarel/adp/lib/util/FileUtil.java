/*
 * Resolves app file names against one storage root and wraps folder creation, recursive deletion
 * and storage-state checks. Every path helper goes through getFile, so changing the root moves all
 * of them.
 */
package cn.peldarel.adp.lib.util;

import android.content.Context;
import android.os.Environment;

import cn.peldarel.adp.base.AdpApplication;

import java.io.File;

/** Files under the app's storage folder; names are relative to it ("/BBfonts/a.ttf"). */
public class FileUtil {

    /**
     * Prefers the app's external files folder, then its internal files folder, and only without an
     * application context falls back to the shared external storage root.
     */
    private static File root() {
        Context context = AdpApplication.getInstance();
        File dir = context != null ? context.getExternalFilesDir(null) : null;
        if (dir == null) {
            dir = context != null ? context.getFilesDir() : Environment.getExternalStorageDirectory();
        }
        return dir;
    }

    public static File getFile(String name) {
        return new File(root(), name);
    }

    public static File getImageFile(String name) {
        return getFile(name);
    }

    public static File getDir(String dir) {
        return getFile(dir);
    }

    public static File getFileInDir(String dir, String name) {
        return new File(getFile(dir), name);
    }

    public static boolean fileExists(String dir, String name) {
        return getFileInDir(dir, name).exists();
    }

    public static boolean makeDirs(String dir) {
        File file = getFile(dir);
        // Also true when the folder already exists; false if a plain file has that name or
        // creation fails.
        return file.isDirectory() || file.mkdirs();
    }

    public static boolean createDirectory(String dir, String sub) {
        // A null sub means the folder itself, e.g. (a, null) makes a and (a, b) makes a/b.
        return makeDirs(sub == null ? dir : dir + "/" + sub);
    }

    public static boolean ensureDir(String dir, String sub) {
        return createDirectory(dir, sub);
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(File file) {
        // listFiles is null for a plain file, so files skip the loop; children go first because a
        // non-empty folder cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean isStorageAvailable() {
        // Checks shared external storage, not the root that root() chose.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isSdCardAvailable() {
        return isStorageAvailable();
    }

    public static boolean hasSdCard() {
        return isStorageAvailable();
    }
}
