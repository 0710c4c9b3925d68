/*
 * Receives the payment SDK's result intent, shows an outcome toast and reports the result for the
 * pending order to the server. onCreate and onNewIntent pass the intent to the SDK, which calls
 * back onResp. pendingOrder must be set through PayOrderManager before payment starts; otherwise
 * success and failure are shown but nothing is sent.
 */
package cn.peldarel.baobao.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.peldarel.adk.R;
import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.base.mananger.BuildConfigManager;
import cn.peldarel.adk.core.connection.ConnectionManager;
import cn.peldarel.adk.core.data.OrderData;
import cn.peldarel.adp.lib.util.ImageSelectUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class PayResultActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    /**
     * Static, so it is shared with subclasses and outlives any single activity instance.
     */
    public static OrderData pendingOrder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        // The API is built with the app id from the build config, and handleIntent dispatches the
        // launch intent to onReq or onResp on this object.
        wxApi = WXAPIFactory.createWXAPI(this, BuildConfigManager.getInstance().getBuildConfigInfo().weixinAppId);
        wxApi.handleIntent(getIntent(), this);
        mStatusText = (TextView) findViewById(R.id.pay_status);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent reflects the latest result when the activity is
        // reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    private TextView mStatusText;

    @Override
    public void onResp(BaseResp baseResp) {
        String msg;
        // 5: payment result
        if (baseResp.getType() == 5) {
            // Success sends command 1033001 with pType 3, the orderId and pResult 1. Any code
            // other than success or user cancel sends the same message with pResult 2. A cancel
            // sends nothing.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    msg = "支付成功";
                    if (pendingOrder != null) {
                        BBBaseHttpMessage msg1 = new BBBaseHttpMessage(1033001);
                        msg1.addParam("pType", 3);
                        msg1.addParam("orderId", pendingOrder.orderId);
                        msg1.addParam("pResult", 1);
                        ConnectionManager.getInstance().sendMessage(msg1);
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    msg = "支付取消";

                    break;
                default:
                    msg = "支付失败";
                    if (pendingOrder != null) {
                        BBBaseHttpMessage msg1 = new BBBaseHttpMessage(1033001);
                        msg1.addParam("pType", 3);
                        msg1.addParam("orderId", pendingOrder.orderId);
                        msg1.addParam("pResult", 2);
                        ConnectionManager.getInstance().sendMessage(msg1);
                    }
                    break;
            }
            ImageSelectUtils.showToast(this, msg);
        }

        // Runs for every response type, so the screen closes even when the response is not a
        // payment result.
        finish();
    }
}
