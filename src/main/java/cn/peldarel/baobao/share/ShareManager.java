/*
 * Registers WeChat, QQ and Weibo SDK handles for a context and turns a reported successful share
 * into counter updates and analytics events. Instances come only from create, whose constructor
 * registers all three handles at once. Success runs from listener's onComplete into
 * onShareSucceeded, which reads the static shareFrom tag to choose which AdTimeManager counter to
 * raise, and then calls callback if one is set. shareFrom and the timeline flag are static, so
 * every instance reads and writes the same values.
 */
package cn.peldarel.baobao.share;

import android.content.Context;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.base.mananger.BuildConfigManager;
import cn.peldarel.adk.data.ShareSyncData;
import cn.peldarel.adp.lib.util.ImageSelectUtils;
import cn.peldarel.adp.lib.util.LogUtil;
import cn.peldarel.baobao.admanager.AdTimeManager;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

public class ShareManager {
    /**
     * Public and static; onShareSucceeded compares it with fixed tags, and a null or unknown tag
     * only logs the generic success event.
     */
    public static String shareFrom = null;
    public static boolean wxTimelineSupported = true;
    private IWXAPI wxApi;
    private Tencent qqApi = null;
    private IWeiboShareAPI weiboApi = null;
    private ShareSyncData syncData = null;
    private Context context = null;
    private String source = null;
    private boolean busy = false;
    private ShareCallback callback = null;
    /**
     * Only onComplete leads to onShareSucceeded; errors are just logged and cancels do nothing.
     */
    private IUiListener listener = new IUiListener() {

        @Override
        public void onError(UiError arg0) {
            LogUtil.e(arg0.errorMessage + arg0.errorMessage);
        }

        @Override
        public void onComplete(Object arg0) {
            ImageSelectUtils.showToast(BaseApplication.getContext(), "分享成功");
            onShareSucceeded();
        }

        @Override
        public void onCancel() {
        }
    };

    private ShareManager(Context context, String source) {
        this.context = context;
        this.source = source;
        init();
    }

    public static ShareManager create(Context context, String source) {
        return new ShareManager(context, source);
    }

    /**
     * The share count is read before incrementing: a location-unlock success at count 0 logs the
     * first-unlock event, at 1 the second-unlock event, and at 2 or more only increments.
     */
    public void onShareSucceeded() {
        MobclickAgent.onEvent(BaseApplication.getContext(), "share_succ_count");
        LogUtil.d("ShareMananger share succ from=" + shareFrom);
        if (shareFrom != null) {
            if (shareFrom.equals("share_from_location_unlock")) {
                if (AdTimeManager.getInstance().getShareTime() == 0) {
                    MobclickAgent.onEvent(BaseApplication.getContext(), "unlock_first_succ");
                } else if (AdTimeManager.getInstance().getShareTime() == 1) {
                    MobclickAgent.onEvent(BaseApplication.getContext(), "unlock_second_succ");
                }
                AdTimeManager.getInstance().incrementShareTime();

            } else if (shareFrom.equals("share_from_location_invite")) {
                // an invite counts as two shares
                AdTimeManager.getInstance().incrementShareTime();
                AdTimeManager.getInstance().incrementShareTime();
            } else if (shareFrom.equals("share_from_font_download")) {
                AdTimeManager.getInstance().incrementFontShareTime();
                MobclickAgent.onEvent(BaseApplication.getContext(), "share_wx_font");
            } else if (shareFrom.equals("share_from_random_chat")) {
                AdTimeManager.getInstance().incrementShowTime();
                MobclickAgent.onEvent(BaseApplication.getContext(), "share_wx_truth");
            } else if (shareFrom.equals("share_from_random_phone")) {
                AdTimeManager.getInstance().incrementRandomChatShowTime();
                MobclickAgent.onEvent(BaseApplication.getContext(), "share_wx_phone");
            } else if (shareFrom.equals("share_from_find_friend")) {
                AdTimeManager.getInstance().incrementFindFriendTime();
                MobclickAgent.onEvent(BaseApplication.getContext(), "share_wx_exchange_photo");
            }
        }
        // The callback runs for every success, whatever shareFrom holds.
        if (null != callback) {
            callback.onShared();
        }
    }

    /**
     * Public, so calling it again re-creates all three handles.
     */
    public void init() {
        registerWx();
        registerQq();
        registerWeibo();
    }

    /**
     * Registration runs only when the Weibo app is installed, and exceptions are swallowed, so a
     * failed creation leaves weiboApi at its previous value.
     */
    private void registerWeibo() {
        try {
            // 创建微博 SDK 接口实例
            weiboApi = WeiboShareSDK.createWeiboAPI(context, BuildConfigManager.getInstance().getBuildConfigInfo().weiboApiKey);
            // 注册新浪微博
            if (weiboApi.isWeiboAppInstalled()) {
                if (!weiboApi.registerApp()) {
                    LogUtil.e("WB REGIST ERROR");
                }
            }
        } catch (Exception e) {

        }
    }

    private void registerQq() {
        qqApi = Tencent.createInstance(BuildConfigManager.getInstance().getBuildConfigInfo().qqAppId, context);
    }

    /**
     * Same support check as the helper class's registration, but it writes this class's own static
     * flag, which is kept separately.
     */
    private void registerWx() {
        wxApi = WXAPIFactory.createWXAPI(BaseApplication.getContext(), BuildConfigManager.getInstance().getBuildConfigInfo().weixinAppId);
        if (!wxApi.registerApp(BuildConfigManager.getInstance().getBuildConfigInfo().weixinAppId)) {
            LogUtil.e("WX REGIST ERROR");
        } else {
            if (wxApi.getWXAppSupportAPI() < 0x21020001) {
                wxTimelineSupported = false;
            } else {
                wxTimelineSupported = true;
            }
        }
    }

    /**
     * Invoked at the end of onShareSucceeded, after the counters have been updated.
     */
    public interface ShareCallback {
        void onShared();
    }


}
