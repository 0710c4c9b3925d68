/* Stand-in for the Facebook SDK's FacebookSdk: it hands out the running application. */
package com.facebook;

import android.app.ActivityThread;
import android.content.Context;

public final class FacebookSdk {
    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
