package cn.peldarel.sweetcone.push;

import android.content.Context;
import android.os.Bundle;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;

/**
 * 华为SDK广播接收器
 */

public class HuaWeiPushMessageReceiver extends PushEventReceiver {
    /**
     * Every override hands the call to PushEventReceiver. A message goes to PushNotifier once, from
     * onPushMsg(Context, byte[], String), which the Bundle overload reaches through
     * PushEventReceiver. Tokens are not forwarded to TokenManager.
     */
    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        super.onEvent(context, event, extras);
    }

    @Override
    public void onToken(Context context, String token, Bundle ext) {
        super.onToken(context, token, ext);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            new String(msg, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The returned value is always the superclass's result.
        return super.onPushMsg(context, msg, bundle);
    }

    @Override
    public void onPushMsg(Context context, byte[] msg, String token) {
        super.onPushMsg(context, msg, token);
        try {
            PushNotifier.getInstance().onPushJson(new String(msg, "UTF-8"), 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPushState(Context context, boolean pushState) {
        super.onPushState(context, pushState);
    }

    @Override
    public void onToken(Context context, String token) {
        super.onToken(context, token);
    }


}
