package cn.peldarel.adk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.peldarel.adk.base.mananger.AppForegroundManager;

/**
 * Turning the screen off sends the app to the background; unlocking brings it back.
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            AppForegroundManager.getInstance().onAppBackground();
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            AppForegroundManager.getInstance().onAppForeground();
        }
    }
}
