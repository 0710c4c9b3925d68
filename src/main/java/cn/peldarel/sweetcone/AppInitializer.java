/*
 * Runs one-time startup setup in a fixed order: push registration first, then early creation of
 * app-wide managers, an empty reserved step, and analytics channel setup last. Push picks one of
 * two providers by device vendor. It records which one was chosen in PushTypeManager as 2 or 3, so
 * other code can tell them apart.
 */
package cn.peldarel.sweetcone;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.peldarel.adk.base.mananger.PushTypeManager;
import cn.peldarel.adk.base.mananger.StrategyManager;
import cn.peldarel.adk.emoji.EmojiManager;
import cn.peldarel.adp.lib.util.ImageSelectUtils;
import cn.peldarel.baobao.host.HostManager;
import cn.peldarel.chatroom.gift.GiftManager;
import cn.peldarel.sweetcone.push.VendorUtils;

import com.facebook.FacebookSdk;
import com.igexin.sdk.PushManager;
import com.tencent.beacon.event.UserAction;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 启动时执行所有的初始化工作
 */
public class AppInitializer {

    public static void init(Context cxt) {
        initPush(cxt);
        initServices(cxt);
        initReserved(cxt);
        initUserAction();
    }

    private static void initUserAction() {
        String channel = ImageSelectUtils.getChannel();
        // Analytics is started only when a channel is known; with an empty channel, neither the
        // context nor the channel id is set.
        if (!"".equals(channel)) {
            UserAction.initUserAction(FacebookSdk.getApplicationContext());
            UserAction.setChannelID(channel);
        }
    }

    private static void initServices(Context cxt) {
        GiftManager.getInstance().refreshGiftList();
        HostManager.getInstance();

        StrategyManager.getInstance();

        EmojiManager.getEmojiItem("");
    }

    private static void initReserved(Context cxt) {
    }

    private static void initPush(Context cxt) {
        // A push exception is printed and swallowed so that init() still runs the service,
        // reserved and analytics steps after it.
        try {
            //初始化推送push
            //小米设备走mipush，否则走getui
            if (VendorUtils.isXiaomi()) {
                initMiPush(cxt);
                PushTypeManager.setPushType(2);
            } else {
                initGetuiPush(cxt);
                PushTypeManager.setPushType(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void initMiPush(Context cxt) {
        try {
            String packageName = cxt.getPackageName();
            // Reads the app id and key from manifest meta-data. A missing entry causes a
            // NullPointerException, which the catch below logs. The provider then stays
            // unregistered, while initPush still sets push type 2.
            ApplicationInfo appInfo = cxt.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            String appId = appInfo.metaData.getString("MI_PUSH_APPID");
            String appKey = appInfo.metaData.getString("MI_PUSH_APPKEY");
            // Both values have the "string_" prefix removed before they are passed to
            // registration.
            MiPushClient.registerPush(cxt, appId.replace("string_", ""), appKey.replace("string_", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void initGetuiPush(Context cxt) {
        PushManager.getInstance().initialize(cxt.getApplicationContext());
    }

}
