// Stand-in for the vendor push client (the push service is another program). It keeps the
// callback given to init; deliver(msg) hands it a push message as the service would.
package com.obbetia.framework.skysdk.push;

import android.content.Context;

public class SkyPushHelper {

    public interface SkyPushCallbackInterface {
        void onCallbackWhenRegID(int result, String regid);

        void onCallbackWhenMsg(String msgContent);
    }

    private static final SkyPushHelper instance = new SkyPushHelper();
    private static SkyPushCallbackInterface callback;

    public static SkyPushHelper getInstance() {
        return instance;
    }

    public void init(Context context, SkyPushCallbackInterface cb) {
        callback = cb;
        System.out.println("PUSH init callback=" + (cb == null ? null : cb.getClass().getName()));
    }

    public void exit() {
        callback = null;
        System.out.println("PUSH exit");
    }

    /** Hands msg to the registered callback; false when none is registered. */
    public static boolean deliver(String msg) {
        SkyPushCallbackInterface cb = callback;
        System.out.println("PUSH message " + msg + (cb == null ? " (no callback registered)" : ""));
        if (cb == null) {
            return false;
        }
        cb.onCallbackWhenMsg(msg);
        return true;
    }
}
