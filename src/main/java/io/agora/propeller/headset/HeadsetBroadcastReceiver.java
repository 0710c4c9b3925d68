package io.agora.propeller.headset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes a wired headset plug in (state 1) or out (state 0) on to HeadsetPlugManager.
 */
public class HeadsetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) && intent.hasExtra("state")) {
            HeadsetPlugManager.getInstance().notifyHeadsetPlugged(intent.getIntExtra("state", 0) == 1);
        }
    }
}
