package cn.peldarel.adk.core.prefs;

import cn.peldarel.adk.core.config.ConfigManager;

/**
 * Writes to the same settings store as ConfigManager.
 */
public class SharedPrefHelper {

    public static void putBoolean(String key, boolean value) {
        ConfigManager.putBoolean(key, value);
    }
}
