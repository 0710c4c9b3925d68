/*
 * Keeps the device's last known position in two slots and reports it to the server. cachedAddress
 * holds the position the server sends back, and innerAddress holds the raw result from the
 * location provider. getAddress asks BdLocationMananger for a fix through locationCallback. On
 * success the callback saves innerAddress and, for a logged-in user, posts a sync request for
 * command 1004004. syncPositionListener handles the reply: it rebuilds and caches an address,
 * stamps lastSyncTime and notifies any waiting listeners. The constructor loads both slots from
 * the DB cache in the background and forces a fresh fix whenever the app returns to the
 * foreground.
 */
package cn.peldarel.adk.base.mananger;

import android.location.Address;
import android.os.Handler;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.base.message.SyncPositionRequestMessage;
import cn.peldarel.adk.base.message.SyncPositionRsponseMessage;
import cn.peldarel.adk.base.request.CommonParamsInterceptor;
import cn.peldarel.adk.core.config.ApiConfig;
import cn.peldarel.adk.core.config.ConfigManager;
import cn.peldarel.adk.core.connection.ConnectionManager;
import cn.peldarel.adk.core.data.ActivityStateData;
import cn.peldarel.adk.core.data.PositionData;
import cn.peldarel.adk.core.dbcache.DbCacheManager;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adk.core.util.TaskRunner;
import cn.peldarel.adk.core.util.TimeUtil;
import cn.peldarel.adk.core.message.ActivityStateMessage;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.CustomMessageListener;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.framework.task.HttpMessageTask;
import cn.peldarel.adp.lib.util.CodePointUtil;
import cn.peldarel.adp.lib.lbs.BdLocationMananger;
import cn.peldarel.adp.lib.util.JsonUtil;
import cn.peldarel.adp.lib.util.LogUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Locale;

public class LocationManager {
    private static LocationManager instance = null;
    /**
     * Position built from the last good server reply, persisted under "lbs_address_cache_v1" and
     * reloaded by the constructor.
     */
    public BdLocationMananger.CustomAddress cachedAddress;
    /**
     * Raw provider result, persisted with a timestamp; syncPosition reuses it while it is under 30
     * minutes old.
     */
    public BdLocationMananger.CustomAddress innerAddress;
    /**
     * Static flag set by each getAddress call and copied into the next request built, then reset,
     * so only one request carries it.
     */
    private static boolean forceRefresh = false;

    static {
        // The static block runs when the class loads, so the task and its parameter interceptor
        // are registered before any 1004004 request is sent.
        MessageManager messageManager = MessageManager.getInstance();

        // 注册消息协议
        HttpMessageTask syncPositionTask = new HttpMessageTask(1004004, ApiConfig.SERVER_ADDRESS + "sync/position");
        syncPositionTask.setResponsedClass(SyncPositionRsponseMessage.class);
        messageManager.registerTask(syncPositionTask);

        CommonParamsInterceptor syncParamRule = new CommonParamsInterceptor(1004004);
        messageManager.addMessageRule(syncParamRule);
    }

    /**
     * Only initializes the provider with the application context; nothing in this method reads or
     * sends a position.
     */
    public void requestLocation() {
        //手机需要定位，进行回调
        BdLocationMananger.getInstance().init(BaseApplication.getContext(), "baobao");
    }

    /**
     * Sends a sync without asking for a new fix; the server's answer arrives through
     * syncPositionListener.
     */
    public void refreshPosition() {
        syncPosition();
    }

    /**
     * Created in the constructor, so posted sends run on the thread that first called getInstance,
     * which therefore needs a Looper.
     */
    private Handler handler = null;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    public BdLocationMananger.CustomAddress getAddress(boolean isRefresh) {
        return getAddress(isRefresh, false);
    }

    /**
     * 获取地理位置信息
     *
     * @param isRefresh True如果需要刷新地理位置信息, false如果使用缓存
     * @return 地理位置信息
     */
    public BdLocationMananger.CustomAddress getAddress(boolean isRefresh, boolean bolForceRefresh) {
        // With isRefresh true this returns null, and the position arrives only through
        // locationCallback. Otherwise it returns the cached address and starts a background fix
        // when more than 120,000 ms have passed since the last good sync. Because lastSyncTime
        // starts at 0, the first cached read after startup always triggers a fix.
        BdLocationMananger.CustomAddress addr = null;
        // Overwritten on every call, including the cached path, so passing false clears a pending
        // true.
        forceRefresh = bolForceRefresh;
        if (isRefresh) {
            BdLocationMananger.getInstance().getAddress(isRefresh, locationCallback);
        } else {
            addr = getCachedAddress();

            if (System.currentTimeMillis() - lastSyncTime > 1000 * 60 * 2) {
                //如果超过2分钟，后台刷新定位值
                BdLocationMananger.getInstance().getAddress(true, locationCallback);
            }
        }
        return addr;
    }

    /**
     * 获取缓存的地理位置
     */
    public BdLocationMananger.CustomAddress getCachedAddress() {
        return cachedAddress;
    }

    /**
     * A null address is ignored, so a failed lookup never erases the cached one.
     */
    public void updateAddress(BdLocationMananger.CustomAddress address) {
        if (address != null) {
            LogUtil.log("location=" + address.positionInfos);
            cachedAddress = address;
            saveAddress();
        }
    }

    /**
     * 缓存地理位置信息
     */
    public void saveAddress() {
        // Serialization or storage errors are printed and swallowed; the in-memory copy stays as
        // it is.
        try {
            String jsonStr = JsonUtil.toJson(cachedAddress);
            DbCacheManager.getInstance().getStore().put("lbs_address_cache_v1", jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveInnerAddress() {
        try {
            String jsonStr = JsonUtil.toJson(innerAddress);
            DbCacheManager.getInstance().getStore().put("lbs_inner_address_cache_v1", jsonStr);
            // Stored in ConfigManager as well, so the constructor restores the age after a restart
            // for the 30-minute check.
            innerAddressTime = TimeUtil.getCurrentTime();
            ConfigManager.setLong("lbs_last_time", innerAddressTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private long innerAddressTime = 0;
    private long lastSyncTime = 0;
    private ArrayList<SoftReference<BdLocationMananger.OnLocationListener>> listeners = new ArrayList();

    private BdLocationMananger.OnLocationListener locationCallback = new BdLocationMananger.OnLocationListener() {

        @Override
        public void onLocationResult(int state, String errorDes, BdLocationMananger.CustomAddress addr) {
            // A nonzero state passes the failure to listeners, then tries a sync, which can still
            // send the last inner address if it is fresh.
            if (state != 0) {
                notifyListeners(state, errorDes, addr);
                //同步位置
                syncPosition();
            } else {
                try {
                    // Stored and persisted before sending so that a later syncPosition can reuse
                    // it.
                    innerAddress = addr;

                    saveInnerAddress();

                    // The request is built only for a user with a non-empty id; the send itself is
                    // posted to the handler thread.
                    if (StringUtils.isNotEmpty(UserSettingsManager.getInstance().getNewUid())) {

                        final SyncPositionRequestMessage requestMessage = new SyncPositionRequestMessage();
                        requestMessage.mSocketCmd = 0;
                        requestMessage.SetSyncPositionParam(JsonUtil.toJson(addr),
                                String.valueOf(addr.address.getLongitude()),
                                String.valueOf(addr.address.getLatitude()),
                                addr.coordType, forceRefresh);
                        forceRefresh = false;

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ConnectionManager.getInstance().sendMessage(requestMessage);
                            }
                        });


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Returns true only when the fresh-cache path starts. For example, an inner address saved 10
     * minutes ago (600,000 < 1,800,000 ms) is serialized on a new thread, and the send is then
     * posted; the method returns true. A 40-minute-old or missing address makes it send the
     * request at once without position parameters and return false. An empty user id sends nothing
     * and returns false.
     */
    private boolean syncPosition() {
        if (StringUtils.isNotEmpty(UserSettingsManager.getInstance().getNewUid())) {
            final SyncPositionRequestMessage request = new SyncPositionRequestMessage();
            request.mSocketCmd = 0;

            if (innerAddress != null && innerAddress.address != null && (TimeUtil.getCurrentTime() - innerAddressTime) < 1000 * 60 * 30) {
                //如果更新的时间在半个小时以内，使用缓存位置进行刷新
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String locStr = JsonUtil.toJson(innerAddress);
                        String longtitude = String.valueOf(innerAddress.address.getLongitude());
                        String latitude = String.valueOf(innerAddress.address.getLatitude());
                        request.SetSyncPositionParam(locStr, longtitude, latitude, innerAddress.coordType, forceRefresh);
                        forceRefresh = false;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ConnectionManager.getInstance().sendMessage(request);
                            }
                        });
                    }
                });
                thread.start();
                return true;
            } else {
                ConnectionManager.getInstance().sendMessage(request);
            }
        }
        return false;
    }

    /**
     * Calls each listener whose referent is still alive and then clears the whole list, so every
     * registration gets at most one result.
     */
    private void notifyListeners(int state, String errorStr, BdLocationMananger.CustomAddress addr) {
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); ++i) {
                BdLocationMananger.OnLocationListener cb = listeners.get(i).get();
                if (cb != null) {
                    cb.onLocationResult(state, errorStr, addr);
                }
            }
            listeners.clear();
        }
    }

    private LocationManager() {
        // Registering here makes the response listener active from the first getInstance call.
        handler = new Handler();
        MessageManager.getInstance().registerListener(syncPositionListener);

        // The cache load runs off the calling thread; until it finishes, both addresses may still
        // be null and innerAddressTime 0.
        TaskRunner.execute(new TaskRunner.TaskCallback() {
            @Override
            public Object doInBackground() {
                try {
                    String jsonStr = (String) DbCacheManager.getInstance().getStore().get("lbs_address_cache_v1");
                    if (jsonStr != null) {
                        cachedAddress = JsonUtil.fromJson(jsonStr, BdLocationMananger.CustomAddress.class);
                    }
                    jsonStr = (String) DbCacheManager.getInstance().getStore().get("lbs_inner_address_cache_v1");
                    if (jsonStr != null) {
                        innerAddress = JsonUtil.fromJson(jsonStr, BdLocationMananger.CustomAddress.class);
                        // The timestamp is restored only together with a stored inner address.
                        innerAddressTime = ConfigManager.getLong("lbs_last_time");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(Object result) {

            }
        });


        // When command 2007000 reports the app in the foreground for a logged-in user, this forces
        // a fresh fix with the force flag set; the result flows through locationCallback.
        CustomMessageListener activityStateListener = new CustomMessageListener(2007000) {

            @Override
            public void onMessage(ResponsedMessage<?> responsedMessage) {
                handleActivityState((CustomResponsedMessage<?>) responsedMessage);
            }

            public void handleActivityState(CustomResponsedMessage<?> responsedMessage) {
                ActivityStateData data = (ActivityStateData) ((ActivityStateMessage) responsedMessage).getData();
                if (data.mIsBackground) {
                    return;
                }

                if (StringUtils.isNotEmpty(UserSettingsManager.getInstance().getNewUid())) {
                    LocationManager.getInstance().getAddress(true, true);
                }
            }
        };
        MessageManager.getInstance().registerListener(activityStateListener);

    }

    /**
     * 定位响应消息监听
     */
    private HttpMessageListener syncPositionListener = new HttpMessageListener(1004004) {

        @Override
        public void onMessage(ResponsedMessage<?> responsedMessage) {
            HttpResponsedMessage resMsg = (HttpResponsedMessage) responsedMessage;
            handleSyncPositionResponse(resMsg);
        }

        /**
         * 处理同步地址信息的返回
         */
        public void handleSyncPositionResponse(HttpResponsedMessage resMsg) {

            // Only error-free replies of this class count, and lastSyncTime is stamped even when
            // the reply lacks gps.
            if (resMsg instanceof SyncPositionRsponseMessage && !resMsg.hasError()) {

                lastSyncTime = System.currentTimeMillis();

                PositionData pos = ((SyncPositionRsponseMessage) resMsg).getData();
                BdLocationMananger.CustomAddress address = new BdLocationMananger.CustomAddress();
                address.address = new Address(Locale.getDefault());
                // Without gps the cache is left unchanged, but listeners still receive an address
                // holding only the default locale.
                if (pos.gps != null) {
                    double lat = CodePointUtil.toDouble(pos.gps.latitude, 0.0);
                    double lon = CodePointUtil.toDouble(pos.gps.longitude, 0.0);
                    address.address.setLatitude(lat);
                    address.address.setLongitude(lon);
                    if (pos.positionInfo != null) {
                        address.show = pos.positionInfo.show;
                        address.poiList = pos.positionInfo.poiList;
                    }
                    updateAddress(address);
                } else {
                    LogUtil.log("GET_U_POS_FAIL");
                }
                // State 0 tells listeners the sync succeeded.
                notifyListeners(0, null, address);
            }
        }

    };
}
