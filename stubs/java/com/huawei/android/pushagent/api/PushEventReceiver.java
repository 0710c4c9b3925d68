/* Stand-in for Huawei push's PushEventReceiver: it takes the SDK's broadcasts and hands them to the
 * app's overrides: ...push.intent.REGISTRATION (extra "device_token" bytes) to onToken,
 * ...push.intent.RECEIVE (extra "msg_data" bytes) to onPushMsg, ...push.intent.CLICK to onEvent,
 * com.huawei.intent.action.PUSH_STATE (extra "push_state") to onPushState. */
package com.huawei.android.pushagent.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;

import java.nio.charset.StandardCharsets;

public class PushEventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = String.valueOf(intent.getAction());
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        if (action.equals("com.huawei.android.push.intent.REGISTRATION")) {
            byte[] token = intent.getByteArrayExtra("device_token");
            onToken(context, token == null ? "" : new String(token, StandardCharsets.UTF_8), extras);
        } else if (action.equals("com.huawei.android.push.intent.RECEIVE")) {
            byte[] msg = intent.getByteArrayExtra("msg_data");
            onPushMsg(context, msg == null ? new byte[0] : msg, extras);
        } else if (action.equals("com.huawei.android.push.intent.CLICK")) {
            onEvent(context, PushReceiver.Event.NOTIFICATION_OPENED, extras);
        } else if (action.equals("com.huawei.intent.action.PUSH_STATE")) {
            onPushState(context, intent.getBooleanExtra("push_state", false));
        }
    }

    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
    }

    public void onToken(Context context, String token, Bundle extras) {
        onToken(context, token);
    }

    public void onToken(Context context, String token) {
    }

    /** Hands the message on with the device token of the bundle; false: not consumed here. */
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        onPushMsg(context, msg, bundle.getString("device_token"));
        return false;
    }

    public void onPushMsg(Context context, byte[] msg, String token) {
    }

    public void onPushState(Context context, boolean pushState) {
    }
}
