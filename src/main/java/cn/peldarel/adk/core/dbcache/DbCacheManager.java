package cn.peldarel.adk.core.dbcache;

import android.content.Context;

import cn.peldarel.adk.BaseApplication;
import cn.peldarel.adp.lib.cache.DataCache;
import cn.peldarel.adp.lib.cache.KVCache;

/**
 * The app's persistent key-value stores: a cache whose entries may have a lifetime, a store
 * for data that is kept, and a cache of chat texts.
 */
public class DbCacheManager {
    private static DbCacheManager instance;
    private final Cache cache;
    private final DataCache<String> store;
    private final DataCache<String> stringCache;

    private DbCacheManager() {
        Context context = BaseApplication.getContext();
        cache = new Cache(context, "db_cache");
        store = new DataCache<String>(context, "db_store");
        stringCache = new DataCache<String>(context, "db_string_cache");
    }

    public static synchronized DbCacheManager getInstance() {
        if (instance == null) {
            instance = new DbCacheManager();
        }
        return instance;
    }

    public Cache getCache() {
        return cache;
    }

    public DataCache<String> getStore() {
        return store;
    }

    public DataCache<String> getStringCache() {
        return stringCache;
    }

    /**
     * A cache whose entries put with a lifetime (in milliseconds) read as absent once it is over;
     * entries put without one are kept.
     */
    public static class Cache extends KVCache<String> {
        private static final String EXPIRES = "#expires";

        Cache(Context context, String name) {
            super(context, name);
        }

        @Override
        public void put(String key, String value) {
            prefs.edit().remove(key + EXPIRES).apply();
            super.put(key, value);
        }

        public void put(String key, String value, long maxAge) {
            super.put(key, value);
            prefs.edit().putLong(key + EXPIRES, System.currentTimeMillis() + maxAge).apply();
        }

        @Override
        public String get(String key) {
            if (System.currentTimeMillis() > prefs.getLong(key + EXPIRES, Long.MAX_VALUE)) {
                remove(key);
                return null;
            }
            return super.get(key);
        }
    }
}
