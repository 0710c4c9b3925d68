/*
 * Keeps the login flag and the current User as a lazily created singleton, with both stored as
 * strings in the shared DB cache. The constructor reads them back from the cache, turns the stored
 * JSON into a User and registers a listener for command 1001007. requestSyncStatus sends that
 * command with the device id. When an error-free SyncStatusResponseMessage comes back, the
 * listener passes its user to setUser. setLogined and setUser each write to the cache at once, so
 * both values are still there on the next start.
 */
package cn.peldarel.adk.base.mananger;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.connection.ConnectionManager;
import cn.peldarel.adk.core.dbcache.DbCacheManager;
import cn.peldarel.adk.core.util.StringUtils;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.JsonUtil;
import cn.peldarel.sweetcone.data.User;
import cn.peldarel.sweetcone.message.SyncStatusResponseMessage;

public class AccountManager {
    /**
     * Restored from "key_is_logined": a stored "1" means true, any other integer means false, and
     * a missing key falls back to "0".
     */
    private boolean isLogined = false;
    private User user;
    private String userInfoJson;
    /**
     * Read once from the cache with default 0; no method in this class writes it.
     */
    private int productType;
    private static AccountManager instance;

    private AccountManager() {
        // Integer.parseInt throws NumberFormatException on a non-numeric stored value, which
        // aborts construction.
        isLogined = Integer.parseInt(loadString("key_is_logined", "0")) == 1 ? true : false;
        productType = Integer.parseInt(loadString("key_product_type", String.valueOf(0)));
        userInfoJson = loadString("key_user_info", "");
        if (StringUtils.isNotEmpty(userInfoJson)) {
            try {
                // A parse failure is only printed; user stays null while userInfoJson keeps the
                // unparsed text.
                this.user = JsonUtil.fromJson(userInfoJson, User.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            user = null;
        }
        // The listener is registered in the constructor, so responses are handled only after
        // getInstance has been called once.
        MessageManager.getInstance().registerListener(syncStatusListener);
    }

    private HttpMessageListener syncStatusListener = new HttpMessageListener(1001007) {

        @Override
        public void onMessage(ResponsedMessage responsedMessage) {
            handleMessage((HttpResponsedMessage) responsedMessage);
        }

        public void handleMessage(HttpResponsedMessage message) {
            if (!message.hasError()) {
                if (message instanceof SyncStatusResponseMessage) {
                    User user = ((SyncStatusResponseMessage) message).getUser();
                    // Goes through getInstance rather than the enclosing object; both are the same
                    // instance once construction has finished.
                    AccountManager.getInstance().setUser(user);
                }
            }
        }
    };


    public static AccountManager getInstance() {
        // The second null test inside the lock stops two threads that both saw null from each
        // building an instance.
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    public int getProductType() {
        return productType;
    }

    public boolean isLogined() {
        return isLogined;
    }

    public void setLogined(boolean isLogined) {
        this.isLogined = isLogined;
        saveString("key_is_logined", Integer.toString(isLogined ? 1 : 0));
    }

    /**
     * Clears only the user and its cached JSON; the login flag is left as it is, so callers that
     * want isLogined false must also call setLogined(false).
     */
    public void logout() {
        setUser(null);
    }

    public void setUser(User user) {
        this.user = user;
        if (user != null) {
            this.userInfoJson = JsonUtil.toJson(user);
        } else {
            // An empty string is what the constructor treats as no user on the next start.
            userInfoJson = "";
        }
        saveString("key_user_info", userInfoJson);
    }

    public User getUser() {
        return this.user;
    }

    /**
     * Every key is written with the same expiry value, 315532800000L.
     */
    private void saveString(String key, String value) {
        DbCacheManager.getInstance()
                .getCache()
                .put(key, value, 315532800000L);
    }

    private String loadString(String key, String value) {
        String result = (String) DbCacheManager.getInstance()
                .getCache()
                .get(key);
        // The fallback is used only when the key is absent; an empty stored string is returned as
        // it is.
        return (result != null) ? result : value;
    }

    public void requestSyncStatus() {
        BBBaseHttpMessage message = new BBBaseHttpMessage(1001007);
        message.addParam("deviceId", DeviceIdManager.getInstance().getDeviceId());
        // The answer is not returned here; it arrives later through syncStatusListener.
        ConnectionManager.getInstance().sendMessage(message);
    }

}
