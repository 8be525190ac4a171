// Stand-in for the vendor framework's plug-in parameter bag: String keys to Objects, in process.
package com.obbetia.framework.skysdk.plugins;

import java.util.LinkedHashMap;
import java.util.Map;

public class SkyPluginParam {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void add(String key, Object value) {
        values.put(key, value);
    }

    /**
     * The value under key as type; a text value is converted for String, Integer and Boolean.
     * Null when absent or of another type.
     */
    public <T> T get(String key, Class<T> type) {
        Object v = values.get(key);
        if (v == null || type.isInstance(v)) {
            return type.cast(v);
        }
        try {
            if (type == String.class) {
                return type.cast(v.toString());
            }
            if (type == Integer.class) {
                return type.cast(v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString().trim()));
            }
            if (type == Boolean.class && v instanceof String) {
                return type.cast(Boolean.parseBoolean(((String) v).trim()));
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
