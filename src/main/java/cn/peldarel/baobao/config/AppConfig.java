/*
 * Holds app-wide static identifiers and counters; init must run before appName is read, or readers
 * get the built-in default.
 */
package cn.peldarel.baobao.config;

import android.content.Context;

import cn.peldarel.adk.R;

// App-wide identifiers; the API app name is loaded from resources.
public class AppConfig {

    public static String appName = "app_sc";

    public static int launchCount;
    public static int crashCount;

    public static String packageName = "cn.peldarel.baobao";

    public static String pushToken;
    public static String deviceToken;



    public static void init(Context context) {
        // Replaces the "app_sc" default with the value from the api_app_name string resource.
        String apiAppName = context.getString(R.string.api_app_name);
        appName = apiAppName;
    }
}
