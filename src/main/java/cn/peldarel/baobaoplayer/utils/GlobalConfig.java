package cn.peldarel.baobaoplayer.utils;

import android.content.Context;
import android.os.Environment;

import cn.peldarel.baobaoplayer.App;

public class GlobalConfig {
    public static String externalDir ;
    public static String testVideoName ;
    public static int maxRetries;
    public static Context context;
    static {
        // Runs once, on first use of this class; context keeps whatever App returned at that
        // moment.
        externalDir = Environment.getExternalStorageDirectory().getPath();

        testVideoName =  "MagicCamera_test.mp4";
        maxRetries = 5;
        context = App.getAppContext();
    }

}
