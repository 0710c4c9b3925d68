/* Stand-in for Umeng analytics' MobclickAgent: it counts the events it is given instead of sending them. */
package com.umeng.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    /** Event id (or "id:label") to the number of times it was reported. */
    public static final Map<String, Integer> EVENTS = new HashMap<>();
    public static boolean activityDurationTrack = true;

    public static void onEvent(Context context, String eventId) {
        record(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record(eventId + ":" + label);
    }

    public static void openActivityDurationTrack(boolean open) {
        activityDurationTrack = open;
    }

    private static synchronized void record(String key) {
        Integer n = EVENTS.get(key);
        EVENTS.put(key, n == null ? 1 : n + 1);
    }
}
