package cn.peldarel.adk.base.mananger;

import android.provider.Settings;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adk.core.config.ConfigManager;
import cn.peldarel.adk.core.util.StringUtils;

import java.util.UUID;

/**
 * The id the server knows this device by: the system's Android id, or a random one where the
 * system has none. It is stored at the first start and kept from then on.
 */
public class DeviceIdManager {
    private static final String KEY_DEVICE_ID = "device_id";
    private static DeviceIdManager instance;
    private String deviceId;

    private DeviceIdManager() {
        deviceId = ConfigManager.getString(KEY_DEVICE_ID);
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(BaseApplication.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (StringUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            ConfigManager.putString(KEY_DEVICE_ID, deviceId);
        }
    }

    public static void init() {
        getInstance();
    }

    public static synchronized DeviceIdManager getInstance() {
        if (instance == null) {
            instance = new DeviceIdManager();
        }
        return instance;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
