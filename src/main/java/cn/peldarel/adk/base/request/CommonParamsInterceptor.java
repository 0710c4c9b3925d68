/*
 * HTTP interceptor that adds shared parameters to each outgoing message and then signs it. Every
 * message gets uId and netType. Three commands get ssl=1, and apiVersion is added when version
 * info exists. Cached coordinates are added unless both are already present. Requests made while
 * not logged in also get app, OS, device and channel fields. Last, any old sig is removed, and for
 * every command except four, the JSON of all params is MD5-hashed and passed to the native
 * adapter, whose result becomes sig.
 */
package cn.peldarel.adk.base.request;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.base.mananger.AccountManager;
import cn.peldarel.adk.base.mananger.DeviceIdManager;
import cn.peldarel.adk.base.mananger.LocationManager;
import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.base.mananger.VersionManager;
import cn.peldarel.adk.core.data.VersionInfo;
import cn.peldarel.adk.core.util.Md5Util;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adp.framework.interceptor.HttpMessageInterceptor;
import cn.peldarel.adp.framework.message.HttpMessage;
import cn.peldarel.adp.lib.util.BdNetUtil;
import cn.peldarel.baobao.config.AppConfig;
import cn.peldarel.baobao.ndkadapter.NDKAdapterInterface;

import com.umeng.analytics.AnalyticsConfig;

import java.io.UnsupportedEncodingException;
import java.util.Random;

import org.json.JSONObject;

public class CommonParamsInterceptor extends HttpMessageInterceptor {

    private static Random random;

    static {
        random = new Random(System.currentTimeMillis());
    }

    public CommonParamsInterceptor(int priority) {
        super(priority);
    }

    @Override
    public HttpMessage process(HttpMessage httpMessage) {
        addCommonParams(httpMessage);
        return httpMessage;
    }

    private void addCommonParams(HttpMessage httpMessage) {
        VersionInfo versionInfo = VersionManager.getInstance().getVersionInfo();
        // The same instance is returned by process, so these additions change the caller's
        // message.
        httpMessage.addParam("uId", UserSettingsManager.getInstance().getNewUid());

        // 网络信息
        httpMessage.addParam("netType", BdNetUtil.getStatusInfoString());
        if(httpMessage.getCmd() == 1001001 ||
                httpMessage.getCmd() == 1033000 ||
                httpMessage.getCmd() == 1033001
        ){
            httpMessage.addParam("ssl", 1);
        }

        if (versionInfo != null){
            httpMessage.addParam("apiVersion", versionInfo.getInnerVersionName());
        }
        if (LocationManager.getInstance().cachedAddress != null
                && LocationManager.getInstance().cachedAddress.address != null) {
            // If either coordinate is missing, both are overwritten, so a message carrying only
            // longitude gets both replaced by the cached values.
            if (httpMessage.getKey("longitude") == null
                    || httpMessage.getKey("latitude") == null) {
                httpMessage.addParam("longitude", String.valueOf(LocationManager.getInstance().cachedAddress.address.getLongitude()));
                httpMessage.addParam("latitude", String.valueOf(LocationManager.getInstance().cachedAddress.address.getLatitude()));
            }
        }

        // Logged-in requests skip these identity fields.
        if (!AccountManager.getInstance().isLogined()) {
            httpMessage.addParam("appName", AppConfig.appName);
            httpMessage.addParam("deviceOs", "Android");
            httpMessage.addParam("deviceId", DeviceIdManager.getInstance().getDeviceId());
            // Uses pushToken when it is non-empty, otherwise the analytics channel of the
            // application context.
            httpMessage.addParam("channel", StringUtils.isNotEmpty(AppConfig.pushToken)?AppConfig.pushToken:AnalyticsConfig.getChannel(BaseApplication.getContext()));
        }

        //发送之前将原来的sig删除
        httpMessage.removeParam("sig");
        // 这些请求不签名
        if (httpMessage.getCmd() != 1007004 && httpMessage.getCmd() != 1007005
                && httpMessage.getCmd() != 1004003 && httpMessage.getCmd() != 1007007) {

            // Built after every param above has been added, so the hash covers all of them but not
            // the old sig removed just before.
            String sb = new JSONObject(httpMessage.getParams()).toString();
            if (sb != null) {
                try {
                    String sig = Md5Util.md5(sb.getBytes("UTF-8"));
                    String signServer = NDKAdapterInterface.sharedInstance().getRequestSign(sig);
                    // A null result from the native adapter sends the message without any sig.
                    if (signServer != null) {
                        httpMessage.addParam("sig", signServer);
                    }
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always supported by Java, so this branch exists only for the
                    // checked exception.
                    e.printStackTrace();
                }
            }
        }
    }
}
