/*
 * Handles responses from the WeChat SDK for payment, login authorisation and other request types,
 * then closes. Callers register a ResultCallback through the static setCallback, usually via
 * WxCallbackRegistry. onResp delivers login and other non-payment responses to that callback. A
 * successful payment or other successful non-login response is also reported to ShareManager as a
 * share success.
 */
package cn.peldarel.baobao.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.peldarel.adk.base.mananger.BuildConfigManager;
import cn.peldarel.adp.lib.util.ImageSelectUtils;
import cn.peldarel.baobao.share.ShareManager;
import cn.peldarel.baobao.wxpay.WxCallbackRegistry.ResultCallback;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

public class WxBaseActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Weakly held: if the caller keeps no strong reference, the callback may be collected, and
     * results are then dropped without error.
     */
    private static WeakReference<ResultCallback> callbackRef;

    /**
     * Replaces any earlier callback; only one can be registered at a time.
     */
    public static void setCallback(ResultCallback callback) {
        callbackRef = new WeakReference<>(callback);
    }

    private IWXAPI wxApi = null;

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, BuildConfigManager.getInstance().getBuildConfigInfo().weixinAppId, false);
        // Exceptions while parsing the launch intent are printed, and the activity stays open
        // instead of crashing.
        try {
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Guards against onCreate having failed before wxApi was assigned.
        if (wxApi != null) {
            wxApi.handleIntent(intent, this);
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        String msg;
        // 5: payment result
        if (resp.getType() == 5) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    msg = "支付成功";
                    // A successful payment is also counted as a share success.
                    ShareManager.create(this, "").onShareSucceeded();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    msg = "支付取消";
                    break;
                default:
                    msg = "支付失败";
                    break;
            }
            // Payment results show a toast but are never passed to the registered callback.
            ImageSelectUtils.showToast(this, msg);
        } else if (resp.getType() == 1) {
            // 1: login authorization result
            if (callbackRef != null) {
                ResultCallback callback = callbackRef.get();
                if (callback != null) {
                    callback.onResult(resp);
                }
            }
        } else {
            // Other response types mark a share success only on ERR_OK, then hand every response
            // to the callback whatever its error code.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    ShareManager.create(this, "").onShareSucceeded();
                    break;
            }
            if (callbackRef != null) {
                ResultCallback callback = callbackRef.get();
                if (callback != null) {
                    callback.onResult(resp);
                }
            }
        }
        // Always closes, so each SDK response opens and finishes one instance.
        finish();
    }
}
