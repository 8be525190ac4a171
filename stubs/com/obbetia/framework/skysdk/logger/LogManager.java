// Stand-in for the vendor framework's log manager: an appender plus the lowest android.util.Log
// priority written (-1: all) and a size limit (not used by this stand-in).
package com.obbetia.framework.skysdk.logger;

public class LogManager {
    private final AndroidLogAppender appender;
    private final int level;

    public LogManager(AndroidLogAppender appender, int level, int maxSize) {
        this.appender = appender;
        this.level = level;
    }

    void log(int priority, String tag, String msg) {
        if (level < 0 || priority >= level) {
            appender.append(priority, tag, msg);
        }
    }
}
