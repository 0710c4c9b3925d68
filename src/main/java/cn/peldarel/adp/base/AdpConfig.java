package cn.peldarel.adp.base;

import android.content.pm.ApplicationInfo;

public class AdpConfig {

    /** True in a debuggable build of the app. */
    public static boolean isDebug() {
        AdpApplication app = AdpApplication.getInstance();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
