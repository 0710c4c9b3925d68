/*
 * Stores the install referrer from a Google Play broadcast: the referrer extra is logged and saved
 * through ConfigManager under google_play_referrer, and null is passed on when the extra is
 * absent.
 */
package cn.peldarel.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.peldarel.adk.core.config.ConfigManager;

/**
 * 接收 Google Play 的 referrer 广播并保存
 */
public class GooglePlayReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String refer = intent.getStringExtra("referrer");
        Log.i("GooglePlay", "google referrer " + refer);
        ConfigManager.putString("google_play_referrer", refer);
    }

}
