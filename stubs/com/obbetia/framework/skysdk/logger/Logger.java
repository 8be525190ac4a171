// Stand-in for the vendor framework's static logger: writes through the LogManager set with
// setManager, or straight to android.util.Log before that.
package com.obbetia.framework.skysdk.logger;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";
    private static LogManager manager;

    public static void setManager(LogManager logManager) {
        manager = logManager;
    }

    private static void log(int priority, String tag, String msg) {
        LogManager m = manager;
        if (m != null) {
            m.log(priority, tag, msg);
        } else {
            Log.println(priority, tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        log(Log.INFO, TAG, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void info(String msg) {
        log(Log.INFO, TAG, msg);
    }

    public static void warning(String msg) {
        log(Log.WARN, TAG, msg);
    }
}
