package cn.peldarel.adp.lib.cache;

import android.content.Context;
import android.content.SharedPreferences;

/** A persistent store of text values by key, kept in a preferences file of its own. */
public class DataCache<T> {
    protected final SharedPreferences prefs;

    public DataCache(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public T get(String key) {
        return (T) prefs.getString(key, null);
    }

    public void put(String key, T value) {
        if (value == null) {
            remove(key);
        } else {
            prefs.edit().putString(key, value.toString()).apply();
        }
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
