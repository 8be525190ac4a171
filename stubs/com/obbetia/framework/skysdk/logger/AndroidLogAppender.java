// Stand-in for the vendor framework's log appender that writes to android.util.Log.
package com.obbetia.framework.skysdk.logger;

import android.util.Log;

public class AndroidLogAppender {
    public void append(int priority, String tag, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
    }
}
