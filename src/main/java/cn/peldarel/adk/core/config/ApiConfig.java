package cn.peldarel.adk.core.config;

/**
 * Base addresses of the app's servers. Every API path is appended to one of the base URLs; the
 * host names stand for the app's own API, pay and passport servers.
 */
public class ApiConfig {
    public static final String PELDAREL_HOST = "api.app.example";
    public static final String PAY_HOST = "pay.app.example";
    public static final String PASSPORT_HOST = "passport.app.example";

    public static final String BASE_URL = "http://" + PELDAREL_HOST + "/";
    public static final String baseUrl = BASE_URL;
    public static final String SERVER_URL = BASE_URL;
    public static final String SERVER_ADDRESS = BASE_URL;
    public static final String API_ADDRESS = BASE_URL;
    public static final String ACCOUNT_URL = "http://" + PASSPORT_HOST + "/";

    private static final String ROOT_DIR = "liao";

    /**
     * The app's folder name under external storage, for caches that must survive a reinstall.
     */
    public static String getRootDir() {
        return ROOT_DIR;
    }
}
