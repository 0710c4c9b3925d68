/* Stand-in for Xiaomi push's PushMessageReceiver: it takes the SDK's broadcasts (action
 * com.xiaomi.mipush.RECEIVE_MESSAGE) and hands them to the app's overrides: a command answer
 * (extras "command", "command_arguments") to a(Context, MiPushCommandMessage), a message (extras
 * "content", "pass_through") to a(Context, MiPushMessage), or to b(...) when "clicked" is true. */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra("command");
        if (command != null) {
            a(context, new MiPushCommandMessage(command,
                    intent.getStringArrayListExtra("command_arguments")));
            return;
        }
        MiPushMessage message = new MiPushMessage(intent.getStringExtra("content"),
                intent.getIntExtra("pass_through", 0));
        if (intent.getBooleanExtra("clicked", false)) {
            b(context, message);
        } else {
            a(context, message);
        }
    }

    /** A message arrived. */
    public void a(Context context, MiPushMessage message) {
    }

    /** The user opened a message's notification. */
    public void b(Context context, MiPushMessage message) {
    }

    /** A command was answered. */
    public void a(Context context, MiPushCommandMessage message) {
    }
}
