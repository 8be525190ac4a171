/*
 * Holds the loaded network plugin in a lazily created singleton and hands out its Wi-Fi node and
 * listener registration. init must run after the plugin manager has stored a plugin. Until then
 * mPlugin is null, getWifiNode returns the default node, and listener registration only logs a
 * warning.
 */
package com.elraro.net.plugin;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.elraro.net.DefaultNetNode.DefaultTCWifiNode;
import com.elraro.net.define.NetworkDefs;
import com.elraro.net.interfaces.NetPluginListener;
import com.elraro.net.netnode.TCWifiNode;
import com.elraro.system.utils.SysLog;

public class NetPluginControl {

    private NetPlugin mPlugin = null;

    private TCWifiNode mWifiNode = null;

    private NetPluginControl() {
    }

    /**
     * Holder class: the instance is built on the first getInstance call, and Java class
     * initialization runs that only once.
     */
    private static class Instance {
        static NetPluginControl instance = new NetPluginControl();
    }

    public static NetPluginControl getInstance() {
        return Instance.instance;
    }

    public void init() {
        // getNetPlugin returns null before loading finishes, so calling init too early leaves
        // mPlugin null.
        mPlugin = (NetPlugin) NetPluginManager.getInstance(SkyContext.context).getNetPlugin();
    }

    public TCWifiNode getWifiNode() {
        // The plugin's Wi-Fi node is fetched once and cached, and a later init does not reset
        // mWifiNode.
        return mPlugin == null ? DefaultTCWifiNode.getInstance() :
                (mWifiNode == null ? (mWifiNode = (TCWifiNode) mPlugin.getNetNode(NetworkDefs.NetworkDevices.WIFI)) : mWifiNode);
    }

    /**
     * 注册, wifi连接结果回调
     *
     * @param netPluginLisent
     */
    public void startPluginNetListener(NetPluginListener netPluginLisent) {
        if (null != mPlugin && null != netPluginLisent) {
            mPlugin.startPluginNetListener(netPluginLisent);
        } else {
            SysLog.warn("net plugin null...");
        }
    }
}
