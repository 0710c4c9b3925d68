/* Stand-in for Umeng analytics' MobclickAgent: the events it is given go nowhere. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void openActivityDurationTrack(boolean open) {
    }
}
