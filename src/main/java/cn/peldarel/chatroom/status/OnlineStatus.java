/*
 * Process-wide online flag, created eagerly, loaded from ConfigManager under online_status and
 * saved back there on every setStatus.
 */
package cn.peldarel.chatroom.status;

import cn.peldarel.adk.core.config.ConfigManager;

public class OnlineStatus {
    private static OnlineStatus instance = new OnlineStatus();

    public static synchronized OnlineStatus getInstance() {
        return instance;
    }

    public static int STATUS_OFFLINE = 0;
    public static int STATUS_ONLINE = 1;

    private int status = STATUS_OFFLINE;

    private OnlineStatus() {
        // The default of 0 equals STATUS_OFFLINE.
        status = ConfigManager.loadInt("online_status", 0);
    }

    public void setStatus(int status) {
        this.status = status;
        ConfigManager.saveInt("online_status", status);
    }

    public int getStatus() {
        return status;
    }
}
