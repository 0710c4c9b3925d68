/* Stand-in for the Tencent QQ SDK's Tencent class: sign-in and share complete here, as the SDK's
 * web flow reports them, with the openid made from the app id and the device and a fresh token. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Keeps one session, a token and its expiry, per instance: login fills it and posts success to the
 * main looper, logout clears it, and isSessionValid checks it. Shares only check their parameters,
 * and the static readers turn a result intent's extras into listener calls.
 */
public class Tencent {
    private static final long EXPIRES_IN = 7776000L;
    private final String appId;
    private final Context context;
    private String accessToken;
    private long expiresAt;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }

    /**
     * Finishes at once with success and shows neither the QQ app nor an authorization page,
     * whereas the SDK waits for the user to approve.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String openId = hex(appId + "|" + device + "|" + context.getPackageName());
        accessToken = hex(openId + "|" + scope + "|" + System.nanoTime());
        expiresAt = System.currentTimeMillis() + EXPIRES_IN * 1000;
        final JSONObject json = new JSONObject();
        try {
            json.put("ret", 0).put("openid", openId).put("access_token", accessToken)
                    .put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        post(listener, json, null);
        return 0;
    }

    public void logout(Context context) {
        accessToken = null;
        expiresAt = 0;
    }

    /** A link share (req_type 1) needs title and targetUrl; an image share (5) imageLocalUrl. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        // Nothing is sent to QQ here, unlike the SDK; the parameter check alone decides between
        // ret 0 and error -6.
        boolean image = params.getInt("req_type", 1) == 5;
        share(listener, image ? has(params, "imageLocalUrl")
                : has(params, "title") && has(params, "targetUrl"));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(listener, has(params, "title") && has(params, "targetUrl"));
    }

    /** Reads a result intent of the QQ app (response / errorCode extras). */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null || listener == null) {
            return false;
        }
        int code = data.getIntExtra("errorCode", 0);
        String response = data.getStringExtra("response");
        if (code != 0) {
            listener.onError(new UiError(code, data.getStringExtra("errorMessage"),
                    data.getStringExtra("errorDetail")));
        } else if (response != null) {
            try {
                listener.onComplete(new JSONObject(response));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "bad response", response));
            }
        } else {
            return false;
        }
        return true;
    }

    /** Only the request code 10100 is read. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
            IUiListener listener) {
        if (requestCode != 10100) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED && data == null) {
            listener.onCancel();
            return true;
        }
        return handleResultData(data, listener);
    }

    private void share(IUiListener listener, boolean valid) {
        try {
            post(listener, valid ? new JSONObject().put("ret", 0) : null,
                    valid ? null : new UiError(-6, "share parameters missing", null));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean has(Bundle params, String key) {
        return !TextUtils.isEmpty(params.getString(key));
    }

    private static void post(final IUiListener listener, final Object response, final UiError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onError(error);
                } else {
                    listener.onComplete(response);
                }
            }
        });
    }

    private static String hex(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "").toUpperCase();
    }
}
