/* Stand-in for Umeng analytics' AnalyticsConfig: it keeps the channel it is given. */
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AnalyticsConfig {
    private static String channel;

    public static void setChannel(String name) {
        channel = name;
    }

    /** The channel set last; without one, the manifest's UMENG_CHANNEL meta-data, or null. */
    public static String getChannel(Context context) {
        if (channel != null) {
            return channel;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
