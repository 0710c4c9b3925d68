package cn.peldarel.adk.base.mananger;

import cn.peldarel.adk.core.config.ConfigManager;

/**
 * The push channel this device registered with (2 Xiaomi, 3 Getui); TokenManager reads it back.
 */
public class PushTypeManager {
    static final String KEY_PUSH_TYPE = "push_type";

    public static void setPushType(int type) {
        ConfigManager.putInt(KEY_PUSH_TYPE, type);
    }
}
