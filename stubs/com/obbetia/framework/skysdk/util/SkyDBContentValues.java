// Stand-in for the vendor framework's SQL value list: toString() gives "col='v',..." for an
// UPDATE ... SET, with quotes in values doubled.
package com.obbetia.framework.skysdk.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class SkyDBContentValues {
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public void put(String column, String value) {
        values.put(column, value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(e.getKey()).append('=');
            if (e.getValue() == null) {
                sb.append("NULL");
            } else {
                sb.append('\'').append(e.getValue().replace("'", "''")).append('\'');
            }
        }
        return sb.toString();
    }
}
