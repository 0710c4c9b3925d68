package cn.peldarel.adk.core.connection;

/**
 * Knows whether the native long connection can carry requests: the library must have loaded and
 * initialised, the server's strategy must ask for the connection (1), and the last send over it
 * must not have failed. Until then every request goes over HTTP.
 */
public class LongConnectionManager {
    // Settings keys of the host switching (HostManager) and the native library's hosts.
    public static final String KEY_API_ERROR_LIMIT = "key_api_error_limit";
    public static final String KEY_MEDIA_ERROR_LIMIT = "key_media_error_limit";
    public static final String KEY_API_SWITCH_LIMIT = "key_api_switch_limit";
    public static final String KEY_MEDIA_SWITCH_LIMIT = "key_media_switch_limit";
    public static final String KEY_API_HOST = "key_api_host";
    public static final String KEY_MEDIA_HOST = "key_media_host";
    public static final String KEY_API_BACKUP_HOST = "key_api_backup_host";
    public static final String KEY_MEDIA_BACKUP_HOST = "key_media_backup_host";
    public static final String ERROR_NUM = "key_error_num";
    public static final String HOST = "key_host";
    public static final String ERROR_NUM_MEDIA = "key_error_num_media";
    public static final String MEDIA_HOST = "key_media_server_host";
    public static final String ERROR_NUM_PASSPORT = "key_error_num_passport";
    public static final String ERROR_NUM_PAY = "key_error_num_pay";
    public static final String PAY_HOST = "key_pay_host";
    public static final String PASSPORT_HOST = "key_passport_host";

    private static LongConnectionManager instance;

    private volatile boolean libLoaded;
    private volatile boolean initSucc;
    private volatile int connectStrategy;
    private volatile boolean sendFailed;

    public static synchronized LongConnectionManager getInstance() {
        if (instance == null) {
            instance = new LongConnectionManager();
        }
        return instance;
    }

    public void setLibLoaded(boolean libLoaded) {
        this.libLoaded = libLoaded;
    }

    public void setInitSucc(boolean initSucc) {
        this.initSucc = initSucc;
    }

    /**
     * 0 keeps no long connection, 1 keeps one.
     */
    public void setConnectStrategy(int strategy) {
        this.connectStrategy = strategy;
    }

    public void applyConfig(int longConnectStrategy) {
        setConnectStrategy(longConnectStrategy);
    }

    /**
     * The native send result: 0 went out on the long connection; anything else (100: the library
     * switched to HTTP, -100: not initialised) sends the following requests over HTTP until an
     * answer comes back on the long connection.
     */
    public void onSendResult(int result) {
        sendFailed = result != 0;
    }

    public void onResponseReceived() {
        sendFailed = false;
    }

    public boolean isConnected() {
        return libLoaded && initSucc && connectStrategy == 1 && !sendFailed;
    }
}
