/* Stand-in for the old WeChat SDK's WXAPIFactory and the WeChat app behind it: a request is
 * answered at once and the answer reaches the app's entry activity (<package>.wxapi.WXEntryActivity,
 * WXPayEntryActivity for payments) as an intent that its handleIntent decodes. Sign-in gives a code
 * made from the request; a share with content succeeds; a payment answers unpaid (ERR_COMM) unless
 * a test has called answerPaymentsWith. WeChat counts as installed when the package com.tencent.mm is. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.UUID;

/**
 * sendReq and handleIntent agree on the extras type, errCode and transaction, plus code and state
 * for a sign-in. handleIntent returns false for an intent with no type extra, or with a type other
 * than 1, 2 or 5.
 */
public class WXAPIFactory {
    private static final String TYPE = "type";
    private static final String ERR = "errCode";
    private static final String TRANSACTION = "transaction";
    private static final String CODE = "code";
    private static final String STATE = "state";
    private static int payAnswer = BaseResp.ErrCode.ERR_COMM;

    /** Sets the errCode of the payments that follow; only tests call this. */
    public static void answerPaymentsWith(int errCode) {
        payAnswer = errCode;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * checkSignature is ignored here, whereas the real SDK can verify WeChat's signing
     * certificate.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context.getApplicationContext(), appId);
    }

    private static class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return appId != null && !appId.isEmpty() && isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public int getWXAppSupportAPI() {
            // This is a fixed value whenever WeChat is installed, whereas the real SDK reads the
            // level from the installed WeChat app.
            return isWXAppInstalled() ? 0x21020001 : 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            boolean pay = req instanceof PayReq;
            if (req == null || !isWXAppInstalled() || (pay && !((PayReq) req).checkArgs())) {
                return false;
            }
            String pkg = context.getPackageName();
            String entry = pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
            Intent answer = new Intent().setClassName(pkg, pkg + entry)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra(TYPE, req.getType()).putExtra(TRANSACTION, req.transaction);
            int err = pay ? payAnswer : BaseResp.ErrCode.ERR_OK;
            if (req instanceof SendAuth.Req) {
                SendAuth.Req auth = (SendAuth.Req) req;
                String seed = appId + "|" + auth.scope + "|" + auth.state + "|" + req.transaction + "|"
                        + System.nanoTime();
                answer.putExtra(CODE, UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", ""))
                        .putExtra(STATE, auth.state);
            } else if (req instanceof SendMessageToWX.Req) {
                SendMessageToWX.Req send = (SendMessageToWX.Req) req;
                if (send.message == null || send.message.mediaObject == null) {
                    err = BaseResp.ErrCode.ERR_COMM;
                }
            }
            context.startActivity(answer.putExtra(ERR, err));
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(TYPE)) {
                return false;
            }
            BaseResp resp;
            switch (intent.getIntExtra(TYPE, 0)) {
                case 1:
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(CODE);
                    auth.state = intent.getStringExtra(STATE);
                    resp = auth;
                    break;
                case 2:
                    resp = new SendMessageToWX.Resp();
                    break;
                case 5:
                    resp = new PayResp();
                    break;
                default:
                    return false;
            }
            resp.errCode = intent.getIntExtra(ERR, BaseResp.ErrCode.ERR_COMM);
            resp.transaction = intent.getStringExtra(TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
