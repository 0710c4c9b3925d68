/* Stand-in for Tencent Beacon's UserAction: it reports nothing. */
package com.tencent.beacon.event;

import android.content.Context;

public class UserAction {
    public static boolean initUserAction(Context ctx) {
        return ctx != null;
    }

    public static void setChannelID(String channel) {
    }
}
