/* Stand-in for the Sina Weibo SDK's SsoHandler: a sign-in completes here, as the SDK's web flow
 * reports it, with a uid made from the app key and the device and a fresh token. */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
    private final Activity activity;
    private final AuthInfo info;

    public SsoHandler(Activity activity, AuthInfo info) {
        this.activity = activity;
        this.info = info;
    }

    public void authorize(final WeiboAuthListener listener) {
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = info.appKey + "|" + device + "|" + activity.getPackageName();
        String uid = String.valueOf(Math.abs((long) seed.hashCode()));
        String token = UUID.nameUUIDFromBytes((uid + "|" + info.scope + "|" + info.redirectUrl + "|"
                + System.nanoTime()).getBytes()).toString().replace("-", "");
        final Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", token);
        values.putString("expires_in", "157679999");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    /** The sign-in answers in authorize, without an activity whose result would come here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
