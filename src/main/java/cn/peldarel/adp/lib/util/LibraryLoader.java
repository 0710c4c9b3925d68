/*
 * Calls System.loadLibrary up to the given number of times and stops at the first success. Each
 * failure goes to LogUtil.e. The outcome is returned and also passed to an optional callback.
 */
package cn.peldarel.adp.lib.util;

/** Loads a native library, trying again on failure, and reports the result. */
public class LibraryLoader {
    /**
     * The loader has no fields, so this one instance serves every caller.
     */
    private static final LibraryLoader instance = new LibraryLoader();

    public static LibraryLoader getInstance() {
        return instance;
    }

    public boolean loadLibrary(String name, int tries, LoadCallback callback) {
        boolean loaded = false;
        // A count below 1 still gets one attempt: tries 0 or -3 gives Math.max(1, tries) = 1. With
        // tries 3 and success on the second call, the loop runs twice.
        for (int i = 0; i < Math.max(1, tries) && !loaded; i++) {
            // Throwable is caught rather than Exception because a library that cannot be linked
            // raises UnsatisfiedLinkError, which is an Error.
            try {
                System.loadLibrary(name);
                loaded = true;
            } catch (Throwable e) {
                LogUtil.e("load " + name + ": " + e);
            }
        }
        if (callback != null) {
            // The callback is told once, after every try has run, including when all of them
            // failed.
            callback.callback(loaded);
        }
        return loaded;
    }
}
