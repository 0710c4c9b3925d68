package cn.peldarel.adk.base.mananger;

import cn.peldarel.adk.core.config.ConfigManager;

/**
 * The push token of each push channel, kept per channel type, and the channel in use.
 */
public class TokenManager {
    private static final String KEY_TOKEN = "push_token_";

    public static String getToken(int type) {
        return ConfigManager.getString(KEY_TOKEN + type, "");
    }

    public static void setToken(int type, String token) {
        ConfigManager.putString(KEY_TOKEN + type, token);
    }

    /**
     * The type set by PushTypeManager, 0 before any push channel is set up.
     */
    public static int getPushType() {
        return ConfigManager.getInt(PushTypeManager.KEY_PUSH_TYPE, 0);
    }
}
