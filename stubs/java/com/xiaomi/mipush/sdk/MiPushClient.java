/* Stand-in for Xiaomi push's MiPushClient: registration answers at once with a registration id made
 * from the app id, the app key and the device, broadcast to the app's PushMessageReceiver as the
 * "register" command. */
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.UUID;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String regId = UUID.nameUUIDFromBytes((appId + "|" + appKey + "|" + device + "|"
                + context.getPackageName()).getBytes()).toString();
        ArrayList<String> args = new ArrayList<>();
        args.add(regId);
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra("command", "register").putStringArrayListExtra("command_arguments", args));
    }

    /** Clears the notifications shown for pushed messages. */
    public static void f(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
