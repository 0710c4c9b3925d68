package cn.peldarel.adp.base;

import android.app.Application;

/** The running application, reachable from code that has no context. */
public class AdpApplication extends Application {
    private static AdpApplication instance;

    public AdpApplication() {
        instance = this;
    }

    public static AdpApplication getInstance() {
        return instance;
    }
}
