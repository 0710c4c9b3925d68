package cn.peldarel.baobao.wxpay;

import cn.peldarel.adk.base.mananger.BuildConfigManager;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.wechat.entry.BaseModel;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WxCallbackRegistry {
    public static void bindCallback(ResultCallback callback) {
        String version = BuildConfigManager.getInstance().getAppVersion();
        // The "fastlove" app version routes the callback to BaseModel. Every other or empty
        // version uses WxEntryActivity.
        if (StringUtils.isNotEmpty(version) && "fastlove".equals(version)) {
            BaseModel.setCallback(callback);
        } else {
            WxEntryActivity.setCallback(callback);
        }
    }

    public interface ResultCallback {
        void onResult(BaseResp resp);
    }
}
