package cn.peldarel.adk.core.env;

/**
 * The server connections the app can choose from. A release build knows only the one in
 * ApiConfig; debug settings apply only where there is a choice.
 */
public class ConnectionConfig {
    private static ConnectionConfig instance;

    public static synchronized ConnectionConfig getInstance() {
        if (instance == null) {
            instance = new ConnectionConfig();
        }
        return instance;
    }

    public int getConnectionCount() {
        return 1;
    }
}
