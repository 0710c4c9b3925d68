/* Stand-in for Tencent Beacon's UserAction: it keeps the context and channel it is given. */
package com.tencent.beacon.event;

import android.content.Context;

public class UserAction {
    public static Context context;
    public static String channelId;

    public static boolean initUserAction(Context ctx) {
        context = ctx;
        return ctx != null;
    }

    public static void setChannelID(String channel) {
        channelId = channel;
    }
}
