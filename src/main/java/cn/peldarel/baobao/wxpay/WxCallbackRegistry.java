/*
 * Routes a result callback to the entry class that matches the app version, so one call site works
 * for both builds. ResultCallback is the single-method listener that receives the SDK's BaseResp.
 */
package cn.peldarel.baobao.wxpay;

import cn.peldarel.adk.base.mananger.BuildConfigManager;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.alt.wxpay.AltWxEntry;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WxCallbackRegistry {
    public static void bindCallback(ResultCallback callback) {
        String version = BuildConfigManager.getInstance().getAppVersion();
        if (StringUtils.isNotEmpty(version) && "fastlove".equals(version)) {
            AltWxEntry.setCallback(callback);
        } else {
            // setCallback is WxBaseActivity's static method, so this fills its weakly held
            // callback slot.
            WxEntryActivity.setCallback(callback);
        }
    }

    public interface ResultCallback {
        void onResult(BaseResp resp);
    }
}
