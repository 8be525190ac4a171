/*
 * Plugin-ready listener that, once the network plugin is loaded, initializes NetPluginControl,
 * then ConnectDirecctor, and then starts the Wi-Fi auto-connect receiver.
 */
package com.elraro.net.plugin;

import com.elraro.net.ConnectDirecctor;
import com.elraro.net.callback.WifiAutoConnectCallback;
import com.elraro.system.plugin.PluginListener;
import com.elraro.system.utils.SysLog;

public class NetPluginManagerCallback implements PluginListener {

    @Override
    public void pluginReady() {
        SysLog.info("---------- net plugin load fin --------");
        // Runs first, so NetPluginControl already holds the plugin when the next two start.
        NetPluginControl.getInstance().init();
        ConnectDirecctor.getInstance().init();
        WifiAutoConnectCallback.getInstance().startReceiver();
    }
}
