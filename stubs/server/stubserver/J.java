/*
 * Part of the server's stand-in (stubs/server), not the real service: small JSON helpers over gson.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;

/**
 * Builds gson JSON trees from plain Java values and reads fields back with fallbacks: o pairs keys
 * with values converted by v, which recurses into collections, while s and i return the default
 * when the object, key or value is absent or JSON null.
 */
final class J {
    private J() {
    }

    /** An object from key/value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        // kv alternates key and value, so o("a", 1, "b", null) gives {"a":1,"b":null}; an odd
        // count throws on the last key, and a non-String key throws ClassCastException.
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], v(kv[i + 1]));
        }
        return o;
    }

    static JsonElement v(Object x) {
        if (x == null) {
            return JsonNull.INSTANCE;
        } else if (x instanceof JsonElement) {
            return (JsonElement) x;
        } else if (x instanceof Number) {
            return new JsonPrimitive((Number) x);
        } else if (x instanceof Boolean) {
            return new JsonPrimitive((Boolean) x);
        } else if (x instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object e : (Collection<?>) x) {
                a.add(v(e));
            }
            return a;
        }
        // Anything else, such as a String or an enum, becomes its String.valueOf text.
        return new JsonPrimitive(String.valueOf(x));
    }

    static String s(JsonObject o, String k, String def) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : def;
    }

    static int i(JsonObject o, String k, int def) {
        // A string "7" gives 7, while a non-numeric string throws NumberFormatException rather
        // than returning def.
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : def;
    }
}
