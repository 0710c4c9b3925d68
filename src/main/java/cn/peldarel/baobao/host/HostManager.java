/*
 * Reroutes HTTP requests away from the main API address or the media base URL after repeated
 * failures on that address. onResponse watches each response and counts failures for whichever of
 * the two prefixes the request URL starts with, resetting that count on a success. switchHost is
 * called with a request URL and swaps the prefix for the stored host once the count has passed its
 * limit. The limits and hosts live in ConfigManager, so values saved by setRetryLimits or setHosts
 * are the ones a later construction reads. The constructor registers the instance with
 * MessageManager, so rerouting only happens after getInstance has been called once.
 */
package cn.peldarel.baobao.host;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.core.config.ApiConfig;
import cn.peldarel.adk.core.config.ConfigManager;
import cn.peldarel.adk.core.connection.LongConnectionManager;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.client.HostSwitcher;
import cn.peldarel.adp.lib.network.http.HttpContext;
import cn.peldarel.adp.lib.util.BdNetUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * API and Media host manager for multi-server failover.
 * Counts network errors per host and switches requests to the configured
 * alternate hosts once the error limit is exceeded.
 */
public class HostManager implements HostSwitcher {

    /**
     * Lazily created by getInstance; the constructor has the side effect of registering the
     * instance as the message layer's host switcher.
     */
    private static HostManager mInstance;

    // Error counting
    private volatile int mApiErrorCount = 0;
    /**
     * Counts failures since the last success on the media base URL; it is reset to zero by any
     * successful media response.
     */
    private volatile int mMediaErrorCount = 0;
    private volatile int mApiRetryCount = 0;
    private volatile int mMediaRetryCount = 0;

    // Error limits
    private int mApiErrorLimit = 10;
    private int mMediaErrorLimit = 10;
    private int mApiSwitchLimit = 10;
    private int mMediaSwitchLimit = 10;

    // Host URLs
    private String mAPIHost = null;
    private String mMediaHost = null;
    private String mAPIBackupHost = null;
    private String mMediaBackupHost = null;

    /**
     * Limits default to 10 when nothing is stored; hosts stay null until setHosts has saved them,
     * and switchHost then leaves URLs unchanged.
     */
    private HostManager() {
        mApiErrorLimit = ConfigManager.getInt(LongConnectionManager.KEY_API_ERROR_LIMIT, 10);
        mMediaErrorLimit = ConfigManager.getInt(LongConnectionManager.KEY_MEDIA_ERROR_LIMIT, 10);
        mApiSwitchLimit = ConfigManager.getInt(LongConnectionManager.KEY_API_SWITCH_LIMIT, 10);
        mMediaSwitchLimit = ConfigManager.getInt(LongConnectionManager.KEY_MEDIA_SWITCH_LIMIT, 10);

        mAPIHost = ConfigManager.getString(LongConnectionManager.KEY_API_HOST);
        mMediaHost = ConfigManager.getString(LongConnectionManager.KEY_MEDIA_HOST);
        mAPIBackupHost = ConfigManager.getString(LongConnectionManager.KEY_API_BACKUP_HOST);
        mMediaBackupHost = ConfigManager.getString(LongConnectionManager.KEY_MEDIA_BACKUP_HOST);

        MessageManager.getInstance().setHostSwitcher(this);
    }

    /**
     * Creates the instance on first call, which also hooks it into MessageManager.
     */
    public static HostManager getInstance() {
        if (mInstance == null) {
            mInstance = new HostManager();
        }
        return mInstance;
    }

    /**
     * Applies the new limits at once and persists them under the same keys the constructor reads.
     */
    public void setRetryLimits(int apiErrLimit, int mediaErrLimit,
                               int apiSwitchLimit, int mediaSwitchLimit) {
        mApiErrorLimit = apiErrLimit;
        mMediaErrorLimit = mediaErrLimit;
        mApiSwitchLimit = apiSwitchLimit;
        mMediaSwitchLimit = mediaSwitchLimit;

        ConfigManager.putInt(LongConnectionManager.KEY_API_ERROR_LIMIT, mApiErrorLimit);
        ConfigManager.putInt(LongConnectionManager.KEY_MEDIA_ERROR_LIMIT, mMediaErrorLimit);
        ConfigManager.putInt(LongConnectionManager.KEY_API_SWITCH_LIMIT, mApiSwitchLimit);
        ConfigManager.putInt(LongConnectionManager.KEY_MEDIA_SWITCH_LIMIT, mMediaSwitchLimit);
    }

    public void setHosts(String apiHost, String mediaHost,
                         String apiBackupHost, String mediaBackupHost) {
        mAPIHost = String.format("http://%s/", apiHost);
        mMediaHost = String.format("http://%s/", mediaHost);
        mAPIBackupHost = String.format("http://%s/", apiBackupHost);
        mMediaBackupHost = String.format("http://%s/", mediaBackupHost);

        ConfigManager.putString(LongConnectionManager.KEY_API_HOST, mAPIHost);
        ConfigManager.putString(LongConnectionManager.KEY_MEDIA_HOST, mMediaHost);
        ConfigManager.putString(LongConnectionManager.KEY_API_BACKUP_HOST, mAPIBackupHost);
        ConfigManager.putString(LongConnectionManager.KEY_MEDIA_BACKUP_HOST, mMediaBackupHost);
    }

    @Override
    public String switchHost(String oldUrl) {
        String newUrl = oldUrl;
        if (null != oldUrl) {
            if (oldUrl.startsWith(ApiConfig.API_ADDRESS)) {
                if (mApiErrorCount > mApiErrorLimit) {
                    if (StringUtils.isNotEmpty(mAPIHost)) {
                        // Logged as an analytics event each time a request is rerouted, not once
                        // per switch.
                        MobclickAgent.onEvent(BaseApplication.getContext(), "api_host_back");
                        newUrl = oldUrl.replace(ApiConfig.API_ADDRESS, mAPIHost);
                    }
                }
            } else if (oldUrl.startsWith("http://cdn.service.example/")) {
                if (mMediaErrorCount > mMediaErrorLimit) {
                    if (StringUtils.isNotEmpty(mMediaHost)) {
                        MobclickAgent.onEvent(BaseApplication.getContext(), "media_host_back");
                        newUrl = oldUrl.replace("http://cdn.service.example/", mMediaHost);
                    }
                }
            }
        }

        return newUrl;
    }

    /**
     * Errors are counted only while a network is available, so failures caused by being offline do
     * not push a host toward its limit.
     */
    @Override
    public void onResponse(HttpContext networkResponse) {
        if (BdNetUtil.getNetType() != BdNetUtil.NetTpyeEnmu.UNAVAIL) {
            boolean result = networkResponse.getResponse().isSuccess();

            // A failure on a URL matching neither prefix changes no counter.
            if (!result) {
                if (networkResponse.getRequest().getUrl().startsWith(ApiConfig.API_ADDRESS)) {
                    MobclickAgent.onEvent(BaseApplication.getContext(), "api_host_error");
                    mApiErrorCount++;
                } else if (networkResponse.getRequest().getUrl().startsWith("http://cdn.service.example/")) {
                    MobclickAgent.onEvent(BaseApplication.getContext(), "media_host_error");
                    mMediaErrorCount++;
                }
            } else {
                // A single success clears that prefix's count, so only failures since the last
                // success build toward the limit.
                if (networkResponse.getRequest().getUrl().startsWith(ApiConfig.API_ADDRESS)) {
                    mApiErrorCount = 0;
                } else if (networkResponse.getRequest().getUrl().startsWith("http://cdn.service.example/")) {
                    mMediaErrorCount = 0;
                }
            }
        }
    }
}
