package cn.peldarel.sweetcone.push;

import android.content.Context;
import android.content.Intent;

/**
 * The unread count on the launcher icon, sent as the launchers' badge broadcast.
 */
public class BadgeUtils {

    public static void setBadge(Context context, int count) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", "cn.peldarel.sweetcone.LauncherActivity");
        context.sendBroadcast(intent);
    }

    public static void resetBadge(Context context) {
        setBadge(context, 0);
    }
}
