// Stand-in for the vendor framework's SkyData reader. Reads the SkyData text form; a list value
// is its items joined by ',' (e.g. "proclist=com.a%2Ccom.b" or, typed, "proclist=com.a,com.b").
package com.obbetia.framework.skysdk.util;

import java.util.ArrayList;
import java.util.List;

public class SkyDataDecomposer {
    private final SkyData data;

    public SkyDataDecomposer(String text) {
        data = new SkyData(text);
    }

    /** Null when absent. */
    public String getStringValue(String key) {
        return data.getString(key);
    }

    /** Null when absent; an empty value gives an empty list. */
    public List<String> getStringListValue(String key) {
        String v = data.getString(key);
        if (v == null) {
            return null;
        }
        List<String> list = new ArrayList<String>();
        for (String item : v.split(",")) {
            if (!item.trim().isEmpty()) {
                list.add(item.trim());
            }
        }
        return list;
    }

    /** Throws NumberFormatException when absent or not a number. */
    public int getIntValue(String key) {
        return data.getInt(key);
    }
}
