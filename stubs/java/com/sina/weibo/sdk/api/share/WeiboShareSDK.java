/* Stand-in for the Sina Weibo SDK's WeiboShareSDK and the Weibo app behind it: a share is answered
 * at once by an intent back to the sharing activity (it arrives through onNewIntent, where
 * handleWeiboResponse decodes it); a share with text or a picture succeeds. Weibo counts as
 * installed when the package com.sina.weibo is. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.constant.WBConstants;

/**
 * registerApp must succeed before sendRequest, or sendRequest returns false. The answering intent
 * carries errCode and transaction, which handleWeiboResponse turns back into a BaseResponse.
 */
public class WeiboShareSDK {
    private static final String ERR = "errCode";
    private static final String TRANSACTION = "transaction";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new Api(context.getApplicationContext(), appKey);
    }

    private static class Api implements IWeiboShareAPI {
        private final Context context;
        private final String appKey;
        private boolean registered;

        Api(Context context, String appKey) {
            this.context = context;
            this.appKey = appKey;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /**
         * This only checks that Weibo is installed, whereas the real SDK also checks that the
         * installed version supports the API.
         */
        @Override
        public boolean isWeiboAppSupportAPI() {
            return isWeiboAppInstalled();
        }

        @Override
        public boolean registerApp() {
            registered = appKey != null && !appKey.isEmpty() && isWeiboAppInstalled();
            return registered;
        }

        @Override
        public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
            if (!registered || request == null) {
                return false;
            }
            WeiboMultiMessage m = request.multiMessage;
            boolean content = m != null && ((m.textObject != null && m.textObject.text != null)
                    || (m.imageObject != null && m.imageObject.imageData != null));
            activity.startActivity(new Intent(activity, activity.getClass())
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra(ERR, content ? WBConstants.ErrorCode.ERR_OK : WBConstants.ErrorCode.ERR_FAIL)
                    .putExtra(TRANSACTION, request.transaction));
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra(ERR)) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(ERR, WBConstants.ErrorCode.ERR_FAIL);
            response.transaction = intent.getStringExtra(TRANSACTION);
            handler.onResponse(response);
            return true;
        }
    }
}
