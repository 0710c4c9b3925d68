package cn.peldarel.baobaoplayer.storage;

import cn.peldarel.baobaoplayer.App;

import java.io.File;

/**
 * The player's working files (recorded, transcoded and exported clips) live in the app's cache
 * folder; each is deleted once uploaded.
 */
public class FileStorage {

    public static File getFile(String name) {
        return new File(App.getAppContext().getCacheDir(), name);
    }
}
