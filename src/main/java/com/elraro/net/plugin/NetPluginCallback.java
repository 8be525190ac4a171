/*
 * Receives callbacks from the network plugin and hands them to the NetworkEventManager singleton.
 * Hotspot state changes are logged and then forwarded. Ethernet and Wi-Fi events are forwarded
 * with their parameter only when the event is non-null. Generic net state changes are only logged.
 */
package com.elraro.net.plugin;

import com.obbetia.framework.skysdk.plugins.SkyPluginParam;
import com.elraro.net.NetworkEventManager;
import com.elraro.net.define.NetworkDefs;
import com.elraro.net.interfaces.NetPluginListener;
import com.elraro.system.utils.SysLog;

public class NetPluginCallback implements NetPluginListener {

    @Override
    public void onNetStateChanged(String state, SkyPluginParam result) {
        SysLog.info("onEthNetStateChanged cmd = " + state);
    }

    @Override
    public void onWifiApStateChanged(NetworkDefs.HotspotState state) {
        SysLog.info("onWifiApStateChanged state = " + state);
        NetworkEventManager.getInstance().wifiApStateChanged(state);
    }

    @Override
    public void onEthEventHandler(NetworkDefs.EthEvent event, SkyPluginParam result) {
        // A null event is dropped here, so ethEventHandler never gets one through this callback;
        // the same guard applies to Wi-Fi events below.
        if (event != null) {
            NetworkEventManager.getInstance().ethEventHandler(event, result);
        }
    }

    @Override
    public void onWifiEventHandler(NetworkDefs.WifiEvent event, SkyPluginParam result) {
        if (event != null) {
            NetworkEventManager.getInstance().wifiEventHandler(event, result);
        }
    }
}
