package cn.peldarel.adp.framework.message;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request sent over HTTP. Params keep their types (a byte[] goes out as a multipart file part)
 * and their order.
 */
public class HttpMessage<T> extends NetMessage<T> {
    private final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

    public HttpMessage(int cmd) {
        super(cmd);
    }

    public void addParam(String key, Object value) {
        params.put(key, value);
    }

    public void removeParam(String key) {
        params.remove(key);
    }

    /** The value of the param {@code key}, null when absent. */
    public Object getKey(String key) {
        return params.get(key);
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public List<Map.Entry<String, Object>> encodeEntriesInBackGround() {
        return new ArrayList<Map.Entry<String, Object>>(params.entrySet());
    }
}
