/*
 * Holds two debug flags as a lazily created singleton. Stored values are read from ConfigManager
 * only when ConnectionConfig reports more than one connection. Otherwise the initial values stay:
 * testMode false and debugConnectMode true.
 */
package cn.peldarel.adk.base.mananger;

import cn.peldarel.adk.core.config.ConfigManager;
import cn.peldarel.adk.core.env.ConnectionConfig;

public class DebugModeManager {
    private boolean testMode = false;
    private boolean debugConnectMode = true;
    private static DebugModeManager instance = null;

    public static DebugModeManager getInstance() {
        if (instance == null) {
            instance = new DebugModeManager();
        }
        return instance;
    }

    private DebugModeManager() {
        // Read once at construction; later ConfigManager changes are not picked up by this
        // instance.
        if (hasMultipleConnections()) {
            loadSettings();
        }
    }

    public boolean hasMultipleConnections() {
        return ConnectionConfig.getInstance().getConnectionCount() > 1 ? true : false;
    }

    private void loadSettings() {
        // The defaults match the field initial values, so a missing key gives the same result as
        // the single-connection case.
        debugConnectMode = ConfigManager.getBoolean("debug_connect_mode", true);
        testMode = ConfigManager.getBoolean("test_mode", false);
    }


    public boolean isTestMode() {
        return testMode;
    }

}
