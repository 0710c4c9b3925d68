package cn.peldarel.adk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.peldarel.adk.base.BaseActivity;

import java.io.Serializable;

/**
 * A screen that others start with data, often for a result. The data travels as the "data"
 * extra and comes back from getIntentData.
 */
public class ActivityLauncher extends BaseActivity {

    private static Intent intent(Context context, Class<?> cls, Serializable data) {
        Intent intent = new Intent(context, cls);
        if (data != null) {
            intent.putExtra("data", data);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Starts cls with data for requestCode; from a context that is no activity it is only
     * started, with no result to come back.
     */
    public static void launchForResult(Context context, Class<?> cls, Serializable data, int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent(context, cls, data), requestCode);
        } else {
            context.startActivity(intent(context, cls, data));
        }
    }

    public static void startForResult(Context context, Class<?> cls, Serializable data, int requestCode) {
        launchForResult(context, cls, data, requestCode);
    }

    public static void start(Context context, Class<?> cls, Serializable data) {
        context.startActivity(intent(context, cls, data));
    }

    public Serializable getIntentData() {
        return getIntent().getSerializableExtra("data");
    }
}
