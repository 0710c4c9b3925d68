/*
 * Every read goes through value(), which fetches the stored object whatever its type. Every write
 * goes through put(), which picks the editor method by the value's runtime type. The many other
 * getters and setters only forward to these two paths. Writes use apply, so they land in memory at
 * once and reach disk asynchronously.
 */
package cn.peldarel.adk.core.config;

import android.content.Context;
import android.content.SharedPreferences;

import cn.peldarel.adk.BaseApplication;

/**
 * Small persistent settings, kept in one SharedPreferences file. A value is stored with the type
 * it is put with and read back converted to the type asked for, so a number put as long can be
 * read with getInt and a number stored as text with getLong.
 */
public class ConfigManager {
    private static final String PREFS_NAME = "adk_config";

    private static SharedPreferences prefs() {
        return BaseApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * getAll returns every entry untyped, so a key can be read whatever type it was put with; the
     * typed SharedPreferences getters would throw ClassCastException on such a mismatch.
     */
    private static Object value(String key) {
        return prefs().getAll().get(key);
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        Object v = value(key);
        // Any stored type turns into text here; for example, a stored Boolean true reads as
        // "true".
        return v == null ? defValue : v.toString();
    }

    public static String get(String key, String defValue) {
        return getString(key, defValue);
    }

    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    public static long getLong(String key, long defValue) {
        Object v = value(key);
        // Both Integer and Long values land here; for example, a stored Integer 5 reads as 5L.
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            // Text is trimmed first, so " 42 " reads as 42; text that is not a whole number, such
            // as "4.2" or a Boolean's "true", falls back to defValue.
            return v == null ? defValue : Long.parseLong(v.toString().trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        // The narrowing cast keeps only the low 32 bits, so a stored long 4294967297 reads as 1.
        return (int) getLong(key, defValue);
    }

    public static int loadInt(String key, int defValue) {
        return getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        Object v = value(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        // Text other than "true" in any letter case reads as false, and so does a number stored as
        // Integer or Long, since "1" is not "true".
        return v == null ? defValue : Boolean.parseBoolean(v.toString());
    }

    /**
     * Stores a String, Integer, Long or Boolean with its own type; anything else as its text.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        // A null value removes the key, so a later read returns the caller's default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Floats and Doubles also go in as text; a Float 1.5 stored as "1.5" therefore reads
            // through getLong as defValue.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static void setString(String key, String value) {
        put(key, value);
    }

    public static void putInt(String key, int value) {
        put(key, value);
    }

    public static void setInt(String key, int value) {
        put(key, value);
    }

    public static void saveInt(String key, int value) {
        put(key, value);
    }

    public static void putLong(String key, long value) {
        put(key, value);
    }

    public static void setLong(String key, long value) {
        put(key, value);
    }

    public static void saveLong(String key, long value) {
        put(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public static void setBoolean(String key, boolean value) {
        put(key, value);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
