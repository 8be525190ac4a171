// Stand-in for the network plug-in device (NetworkPlugin.jar's com.elraro.plugin.NetPlugin). Its
// Wi-Fi node is the service's own DefaultTCWifiNode over Android's WifiManager; it has no other
// node and raises no events of its own (Android's Wi-Fi broadcasts carry them). It logs what it
// is given.
package com.elraro.plugin;

import com.obbetia.framework.skysdk.plugins.SkyPluginException;
import com.obbetia.framework.skysdk.plugins.SkyPluginParam;
import com.elraro.net.DefaultNetNode.DefaultTCWifiNode;
import com.elraro.net.define.NetworkDefs;
import com.elraro.net.interfaces.NetPluginListener;
import com.elraro.net.netnode.TCNetNode;

public class NetPlugin extends com.elraro.net.plugin.NetPlugin {

    private NetPluginListener listener = null;

    @Override
    public String getName() {
        return "SKY_PLUGIN_NET";
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    protected void init() throws SkyPluginException {
        System.out.println("NETPLUGIN init");
    }

    @Override
    public void release() throws SkyPluginException {
        System.out.println("NETPLUGIN release");
    }

    @Override
    public SkyPluginParam setConfig(String cmd, SkyPluginParam param) throws SkyPluginException {
        System.out.println("NETPLUGIN setConfig " + cmd + " (none known)");
        return null;
    }

    @Override
    public SkyPluginParam getConfig(String cmd, SkyPluginParam param) throws SkyPluginException {
        System.out.println("NETPLUGIN getConfig " + cmd + " (none known)");
        return null;
    }

    @Override
    public TCNetNode getNetNode(NetworkDefs.NetworkDevices device) {
        System.out.println("NETPLUGIN getNetNode " + device);
        return device == NetworkDefs.NetworkDevices.WIFI ? DefaultTCWifiNode.getInstance() : null;
    }

    @Override
    public void startPluginNetListener(NetPluginListener netListener) {
        System.out.println("NETPLUGIN listener " + netListener);
        listener = netListener;
    }
}
