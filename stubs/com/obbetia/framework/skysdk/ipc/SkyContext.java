// Stand-in for the vendor framework's process context holder: the context and command listener
// of the services of this process (set by SkyService.onCreate).
package com.obbetia.framework.skysdk.ipc;

import android.content.Context;

public class SkyContext {
    public static Context context;

    public static Context getContext() {
        return context;
    }

    /** The service registered last in this process, or null. */
    public static SkyApplication.SkyCmdConnectorListener getListener() {
        return SkyApplication.latest();
    }
}
