// Stand-in for the vendor log server client (another program): submitted logs are only printed,
// and duration anchors are kept in memory.
package com.obbetia.framework.skysdk.logger;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SkyServerLogger {

    public enum LOGTYPE {
        AppInfo, Action, Error
    }

    public static class LogDurationData {
        public boolean isNeedSubmit;
        public String anchorKey;
        public long startTime;
        public long endTime;
    }

    /** Start anchors by key; an anchor ends with anchorEnd or with the next anchorStart of its key. */
    public static class LogDurationCreator {
        private static final Map<String, Long> starts = new HashMap<String, Long>();

        /** Opens an anchor; if one was still open for the key, its span is returned to submit. */
        public static synchronized LogDurationData anchorStart(Context context, String key, Object extra) {
            long now = System.currentTimeMillis();
            Long open = starts.put(key, now);
            LogDurationData data = new LogDurationData();
            data.anchorKey = key;
            data.isNeedSubmit = open != null;
            data.startTime = open != null ? open : now;
            data.endTime = now;
            return data;
        }

        /** Closes the key's anchor; null when none is open. */
        public static synchronized LogDurationData anchorEnd(Context context, String key) {
            Long open = starts.remove(key);
            if (open == null) {
                return null;
            }
            LogDurationData data = new LogDurationData();
            data.anchorKey = key;
            data.isNeedSubmit = true;
            data.startTime = open;
            data.endTime = System.currentTimeMillis();
            return data;
        }
    }

    public static boolean submitAppLog(Context context, String productId, LOGTYPE type, String typeName,
                                       int level, Map<String, String> log, boolean immediately) {
        System.out.println("LOGSERVER submit product=" + productId + " type=" + type + " name=" + typeName
                + " level=" + level + " immediately=" + immediately + " log=" + log);
        return true;
    }
}
