package cn.peldarel.adp.base;

import android.content.Context;

/** The application base: keeps the app context in a static field and frees memory on demand. */
public class AdpBaseApplication extends AdpApplication {
    protected static Context appContext;

    /** Drops what can be rebuilt; subclasses add their caches. */
    public void releaseMemory() {
        System.gc();
    }
}
