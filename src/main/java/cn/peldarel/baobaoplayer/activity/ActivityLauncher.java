package cn.peldarel.baobaoplayer.activity;

import android.app.Activity;
import android.content.Intent;

import cn.peldarel.baobaoplayer.data.IntentData;

/**
 * Starts the player's screens for a result. The IntentData travels as the "data" extra and its
 * uri as the intent's data, where BaseActivity reads them back.
 */
public class ActivityLauncher {

    public static void startActivity(Activity activity, int requestCode, Class<?> cls) {
        startActivity(activity, requestCode, cls, null);
    }

    public static void startActivity(Activity activity, int requestCode, Class<?> cls, IntentData data) {
        Intent intent = new Intent(activity, cls);
        if (data != null) {
            intent.setData(data.uri);
            intent.putExtra("data", data);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
