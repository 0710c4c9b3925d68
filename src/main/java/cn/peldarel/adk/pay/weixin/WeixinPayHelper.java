/*
 * Builds a WeChat client for the app id held in the build config, reports whether WeChat is
 * installed, and passes a prepared order to WeChat as a pay request.
 */
package cn.peldarel.adk.pay.weixin;

import android.app.Activity;

import cn.peldarel.adk.base.mananger.BuildConfigManager;
import cn.peldarel.adk.core.data.OrderData;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Hands an order's WeChat pay request to WeChat; its result comes back to the pay result screen.
 */
public class WeixinPayHelper {

    /**
     * A new client is built and registered with the app id on every call, so isInstalled and pay
     * each use a freshly registered one.
     */
    private static IWXAPI api(Activity activity) {
        String appId = BuildConfigManager.getInstance().getBuildConfigInfo().weixinAppId;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        api.registerApp(appId);
        return api;
    }

    public static boolean isInstalled(Activity activity) {
        return api(activity).isWXAppInstalled();
    }

    /**
     * Every field is copied unchanged from the order, sign included, so the order must already
     * carry its signature; nothing is signed here.
     */
    public static boolean pay(Activity activity, OrderData.WeixinOrder order) {
        PayReq req = new PayReq();
        req.appId = order.appId;
        req.partnerId = order.partnerId;
        req.prepayId = order.prepayId;
        req.packageValue = order.packageValue;
        req.nonceStr = order.nonceStr;
        req.timeStamp = order.timeStamp;
        req.sign = order.sign;
        return api(activity).sendReq(req);
    }
}
