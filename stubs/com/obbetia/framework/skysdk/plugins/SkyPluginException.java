// Stand-in for the vendor framework's plug-in exception.
package com.obbetia.framework.skysdk.plugins;

public class SkyPluginException extends Exception {
    public SkyPluginException(String msg) {
        super(msg);
    }

    public SkyPluginException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
