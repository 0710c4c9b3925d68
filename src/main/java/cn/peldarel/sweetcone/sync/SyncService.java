/*
 * Runs the sys/init sync as an Android started service and applies the server's answer across the
 * app. Callers start it through startSync or startForcedSync. onStartCommand uses the force flag,
 * the stored uid and the static lastSyncTime to decide whether to register sysInitListener and
 * send a SysInitRequestMessage. The listener takes the response for command 1001000 and caches the
 * SysInitData in SysInitCache. It then pushes polling times, connection and HTTP strategies, hosts
 * and retry limits into ConfigManager, LongConnectionManager, NDKAdapterInterface and HostManager.
 * onDestroy unregisters the listener.
 */
package cn.peldarel.sweetcone.sync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.fraudmetrix.android.FMAgent;
import cn.peldarel.adk.base.mananger.UserSettingsManager;
import cn.peldarel.adk.core.config.ConfigManager;
import cn.peldarel.adk.core.connection.ConnectionManager;
import cn.peldarel.adk.core.connection.LongConnectionManager;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.baobao.host.HostManager;
import cn.peldarel.baobao.ndkadapter.NDKAdapterInterface;
import cn.peldarel.baobao.share.ShareStore;
import cn.peldarel.baobao.update.UpdateChecker;
import cn.peldarel.sweetcone.config.LayoutConfig;
import cn.peldarel.sweetcone.message.SysInitRequestMessage;
import cn.peldarel.sweetcone.message.SysInitResponsedMessage;
import cn.peldarel.sweetcone.sync.data.SysInitData;

public class SyncService extends Service {

    /**
     * Read from the intent on each start and passed to requestSysInit. A request carrying this
     * update flag makes the response handler stop the service instead of applying the data.
     */
    private boolean forceUpdate = false;
    private boolean forceUpdateGift = false;

    /**
     * Registered only when onStartCommand sends a request, and removed in onDestroy. 1001000 is
     * the command id that SyncStatic maps to the sys/init URL.
     */
    private HttpMessageListener sysInitListener = new HttpMessageListener(1001000) {

        @Override
        public void onMessage(ResponsedMessage message) {
            HttpResponsedMessage response = (HttpResponsedMessage) message;
            handleResponse(response);
        }

        public void handleResponse(HttpResponsedMessage message) {
            // Error responses and other message types are ignored, so lastSyncTime keeps the send
            // time set in requestSysInit.
            if (message instanceof SysInitResponsedMessage && !message.hasError()) {
                // Success time feeds the ten-minute gate in onStartCommand.
                lastSyncTime = System.currentTimeMillis();
                // The stored referrer is dropped after any successful sys/init, whether or not it
                // was an update request.
                if(StringUtils.isNotEmpty(ConfigManager.getString("google_play_referrer", ""))){
                    ConfigManager.remove("google_play_referrer");
                }
                SysInitRequestMessage req = (SysInitRequestMessage) message.getOrginalMessage();
                boolean update = req.isUpdate();
                // A request sent with the update flag only refreshes the timestamp and the
                // referrer, then stops the service; its data is never cached or applied.
                if (update) {
                    stopSelf();
                    return;
                }
                SysInitData data = ((SysInitResponsedMessage) message).getData();
                if (data == null) {
                    return;
                }

                // Caching happens before conf is checked, so a response without conf is still
                // persisted.
                SysInitCache.getInstance().setData(data);

                onConfigApplied();
                ShareStore.sysInitData = data.share;

                ConfigManager.put("app_polling_time", (long) data.statusPollingTime);
                ConfigManager.put("chatroom_polling_time", (long) data.zmsgPollingTime);
                ConfigManager.put("wait_accept_polling_time", (long) data.waitPollingTime);

                LayoutConfig.getInstance().setMaxWidth(data.statusPollingTime);
                LayoutConfig.getInstance().setItemWidth(data.zmsgPollingTime);
                LayoutConfig.getInstance().setItemHeight(data.waitPollingTime);
                LayoutConfig.getInstance().setSpacing(data.chatMsgPollingTime);

                // Runs before the conf null check, so the version check happens whenever data is
                // present.
                UpdateChecker.getInstance().checkUpdate(false, data.version);

                // 服务器配置请求
                if (data.conf == null) {
                    return;
                }
                // 连接策略
                if (data.conf.longConnectStrategy == 1) {
                    // The native adapter is initialized only for strategy 1, and before the
                    // strategy is stored and handed to LongConnectionManager.
                    NDKAdapterInterface.sharedInstance().init();
                }

                ConfigManager.put("connect_server_key", data.conf.longConnectStrategy);
                LongConnectionManager.getInstance().setConnectStrategy(data.conf.longConnectStrategy);
                //Http策略
                NDKAdapterInterface.sharedInstance().BBCDP_setLibcurlFlag(data.conf.libcurlHttpStrategy);
                ConfigManager.put("http_server_key", data.conf.libcurlHttpStrategy);
                //网络日志
                ConfigManager.put("cdp_upload_nwlog_key", data.conf.cdpUploadNetworkLog);
                // 自定义重试策略和ip地址
                HostManager.getInstance().setRetryLimits(data.conf.peldarelErrorThd, data.conf.mediaErrorThd, data.conf.pipeErrorThd, data.conf.payErrorThd);
                HostManager.getInstance().setHosts(data.conf.peldarelIp, data.conf.mediaIp, data.conf.pipeIp, data.conf.payIp);

                //IM超时下线
                ConfigManager.put("im_time_out", data.conf.imTimeOut);
            }
        }
    };

    /**
     * Started-only service; binding returns no interface.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Unregistering stops the listener from handling later sys/init responses after the
        // service is gone.
        MessageManager.getInstance().unRegisterListener(sysInitListener);
        super.onDestroy();
    }

    public static void startForcedSync(Context context) {
        Intent intent = new Intent(context, SyncService.class);
        // The force flag skips the ten-minute gate and marks the request as an update, so the
        // service stops after the response without applying it.
        intent.putExtra("force_update", true);
        context.startService(intent);
    }

    /**
     * Static, so it outlives service instances and can be reset by startSync. Written in
     * milliseconds when a request is sent and again on a successful response.
     */
    private static long lastSyncTime = 0;

    public static void startSync(Context context) {
        Intent intent = new Intent(context, SyncService.class);
        // Resetting to zero makes the elapsed-time check in onStartCommand pass, so a non-forced
        // request goes out, provided a uid is stored.
        lastSyncTime = 0;
        context.startService(intent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int ret = super.onStartCommand(intent, flags, startId);
        // A null intent arrives when the system restarts the service after killing it; nothing is
        // requested then.
        if (intent == null) {
            stopSelf();
            return ret;
        }
        forceUpdate = intent.getBooleanExtra("force_update", false);
        forceUpdateGift = intent.getBooleanExtra("fore_update_gift", false);

        // Example: with a uid stored and the last sync 5 minutes ago, 300000 ms is below 600000
        // ms, so nothing is sent; at 10 minutes, or with force, a request is sent. With no uid the
        // condition passes, but requestSysInit sends nothing and only the listener is registered.
        if (forceUpdate || !StringUtils.isNotEmpty(UserSettingsManager.getInstance()
                    .getNewUid()) || System.currentTimeMillis() - lastSyncTime >= 10 * 60 * 1000) {
            MessageManager.getInstance().registerListener(sysInitListener);
            requestSysInit(this.forceUpdate);
        }
        return ret;
    }

    private SysInitRequestMessage sysInitRequest;

    /**
     * Sends only when a uid is stored. Setting the timestamp at send time keeps starts within ten
     * minutes from resending while a response is pending.
     */
    private void requestSysInit(boolean forceUpdate) {
        if (StringUtils.isNotEmpty(UserSettingsManager.getInstance()
                                                   .getNewUid())) {
            sysInitRequest = new SysInitRequestMessage();
            // 添加同盾参数
            String blackBox = FMAgent.a(this);
            sysInitRequest.addParam("tdBlackBox", blackBox);
            lastSyncTime = System.currentTimeMillis();
            sysInitRequest.setIsUpdate(forceUpdate);
            ConnectionManager.getInstance().sendMessage(sysInitRequest);
        }
    }

    private void onConfigApplied() {
    }
}
