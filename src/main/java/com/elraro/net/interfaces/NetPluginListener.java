/*
 * The only way back from a plug-in to the service: general state as a string, soft AP state as an
 * enum, and per-device events with an optional SkyPluginParam payload.
 */
package com.elraro.net.interfaces;

import com.obbetia.framework.skysdk.plugins.SkyPluginParam;
import com.elraro.net.define.NetworkDefs;

/**
 * Events a network plug-in (or the platform's Ethernet receiver) reports back to this service.
 */
public interface NetPluginListener
{
    void onNetStateChanged(String state, SkyPluginParam result);

    void onWifiApStateChanged(NetworkDefs.HotspotState state);

    void onEthEventHandler(NetworkDefs.EthEvent event, SkyPluginParam result);

    void onWifiEventHandler(NetworkDefs.WifiEvent event, SkyPluginParam result);
}
