/*
 * Application subclass that registers itself as the shared Context in ActivityRouter during
 * onCreate.
 */
package cn.peldarel.baobaoplayer;

import android.app.Application;
import android.content.Context;

/**
 * Main Application
 */
public class App extends Application {
    private static App instance = null;

    /**
     * Goes through the router instead of the static field, and returns null before onCreate.
     */
    public static Context getAppContext() {
        return ActivityRouter.getInstance().getContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // This is also the first use of the router, which loads it and registers it with EventBus.
        ActivityRouter.getInstance().setContext(this);
    }
}
