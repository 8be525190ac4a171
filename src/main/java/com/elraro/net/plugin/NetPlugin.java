/*
 * Contract between the service and a network plug-in: the service asks it for device nodes and
 * registers one listener to receive events.
 */
package com.elraro.net.plugin;

import com.obbetia.framework.skysdk.plugins.SkyPlugin;
import com.elraro.net.define.NetworkDefs;
import com.elraro.net.interfaces.NetPluginListener;
import com.elraro.net.netnode.TCNetNode;

/**
 * The network plug-in as this service sees it (NetworkPlugin.jar's com.elraro.plugin.NetPlugin
 * extends it): it hands out the node of a device and reports events to a listener.
 */
public abstract class NetPlugin extends SkyPlugin
{
    /**
     * The node of that device (a TCWifiNode for WIFI), or null when the plug-in has none.
     */
    public abstract TCNetNode getNetNode(NetworkDefs.NetworkDevices device);

    /**
     * From this call on, the plug-in reports through the listener's four callbacks.
     */
    public abstract void startPluginNetListener(NetPluginListener listener);
}
