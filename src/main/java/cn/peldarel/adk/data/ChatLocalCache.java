/*
 * Per-key local chat state stored as JSON in the string cache of DbCacheManager. getChatLocalCache
 * loads or creates an instance, and saveData writes it back under its key.
 */
package cn.peldarel.adk.data;

import cn.peldarel.adk.core.dbcache.DbCacheManager;
import cn.peldarel.adp.lib.cache.DataCache;
import cn.peldarel.adp.lib.util.JsonUtil;

import java.io.Serializable;

public class ChatLocalCache implements Serializable {

    private static final long serialVersionUID = 1L;

    public int postState = 0;
    public int zxhCount = 0;

    private String key;

    /**
     * Does nothing without a key, so an instance created for a null key or a missing cache is
     * never saved.
     */
    public void saveData() {
        if (key != null) {
            DbCacheManager.getInstance().getStringCache().put(key, JsonUtil.toJson(this));
        }
    }

    public static ChatLocalCache getChatLocalCache(String key) {
        DataCache<String> cache = DbCacheManager.getInstance().getStringCache();
        if (key == null || cache == null) {
            return new ChatLocalCache();
        } else {
            // A new instance gets the key only when no cached JSON exists or the JSON fails to
            // parse; that failure is swallowed and falls through to this path.
            String jsonData = cache.get(key);
            if (jsonData != null) {
                try {
                    return JsonUtil.fromJson(jsonData,
                            ChatLocalCache.class);
                } catch (Exception e) {
                }
            }
            ChatLocalCache data = new ChatLocalCache();
            data.key = key;
            return data;
        }
    }
}
