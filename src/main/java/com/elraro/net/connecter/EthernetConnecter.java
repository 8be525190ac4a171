/*
 * Ethernet connector singleton that serves every Connecter and ISkyEthernet call by delegating to
 * one TCEthNode. The node is chosen lazily on first use, either from PluginConfig or a
 * DefaultTCEthernetNode, and cached, so every later call talks to the same node. Results from the
 * node are translated into strings or a SkyIpInfo.
 */
package com.elraro.net.connecter;

import com.elraro.net.DefaultNetNode.DefaultTCEthernetNode;
import com.elraro.net.data.SkyIpInfo;
import com.elraro.net.define.NetworkDefs;
import com.elraro.net.interfaces.ISkyEthernet;
import com.elraro.net.netnode.TCEthNode;
import com.elraro.system.plugin.PluginConfig;
import com.elraro.system.tools.TCSystemUtil;
import com.elraro.system.utils.SysLog;

public class EthernetConnecter extends Connecter implements ISkyEthernet {

    private static EthernetConnecter instance = null;

    private TCEthNode mEthNode = null;

    private EthernetConnecter() {
        super(NetworkDefs.NetworkDevices.ETHERNET);
    }

    public static EthernetConnecter getInstance() {
        if (instance == null) {
            instance = new EthernetConnecter();
        }

        return instance;
    }

    /**
     * The check runs only on the first call; the chosen node is kept for the life of the
     * singleton.
     */
    private TCEthNode getEthNode() {
        if (mEthNode == null) {
            if (TCSystemUtil.isPureAndroidCoocaaOS()) {
                mEthNode = (TCEthNode) PluginConfig.getInstance().getNetNode(NetworkDefs.NetworkDevices.ETHERNET);
            }else {
                mEthNode = new DefaultTCEthernetNode();
            }
        }

        return mEthNode;
    }

    @Override
    public SkyIpInfo getIpInfo() {
        // Each field is read from the node separately, so the values are not taken as one
        // snapshot.
        SkyIpInfo ipInfo = new SkyIpInfo();
        ipInfo.ip = getEthNode().getIpAddress();
        ipInfo.gateway = getEthNode().getGateway();
        ipInfo.netmask = getEthNode().getNetMask();
        ipInfo.mac = getEthNode().getMac();
        ipInfo.dns0 = getEthNode().getDns();
        ipInfo.dns1 = getEthNode().getDns2();
        SysLog.info("ipInfo = " + ipInfo);
        return ipInfo;
    }

    @Override
    public String getConnectMode() {
        String ret = null;

        NetworkDefs.SkyIpAssignment ipAssignment = getEthNode().getConnectMode();
        // A null assignment from the node makes this switch throw NullPointerException.
        switch (ipAssignment) {
            case DHCP:
                ret = "dhcp";
                break;

            case DHCP_1000M:
                ret = "dhcp_1000M";
                break;

            case DHCP_100M:
                ret = "dhcp_100M";
                break;

            case STATIC:
                ret = "manual";
                break;

            case STATIC_1000M:
                ret = "manual_1000M";
                break;

            case STATIC_100M:
                ret = "manual_100M";
                break;

            // Any assignment not listed leaves ret null, so callers can receive null.
            default:
                break;
        }

        SysLog.info("test_eth", "eth getConnectMode = " + ret);

        return ret;
    }

    @Override
    public boolean isCableConnected() {
        return getEthNode().isCableConnected();
    }

    @Override
    public boolean isEnabled() {
        // Only ENABLED counts; every other DevEnableState reports false.
        return getEthNode().getEnableState() == NetworkDefs.DevEnableState.ENABLED;
    }

    @Override
    public boolean setEnabled(boolean enable) {
        return getEthNode().setEnabled(enable);
    }

    private boolean connectByDhcp() {
        return getEthNode().connectNetworkByDhcp();
    }

    private boolean connectByStatic(SkyIpInfo ipInfo) {
        return getEthNode().connectNetworkByStatic(ipInfo);
    }

    @Override
    public String getConnectState() {
        // The state enum's toString is returned, so callers compare against its constant names.
        return getEthNode().getConnectState().toString();
    }

    @Override
    public boolean connect(NetworkDefs.SkyIpAssignment ipAssignment, Object info) {
        boolean ret = false;
        // Only plain DHCP and STATIC are handled; the speed variants such as DHCP_100M fall to
        // default and return false without touching the node.
        switch (ipAssignment) {
            case DHCP:
                ret = connectByDhcp();
                break;

            case STATIC:
                // info must be a SkyIpInfo here, otherwise the cast throws ClassCastException.
                ret = connectByStatic((SkyIpInfo)info);
                break;

            default:
                break;
        }

        return ret;
    }

    /**
     * Intentionally empty for Ethernet; calling it has no effect.
     */
    @Override
    public void updateRouteInfo() {
        
    }

    @Override
    public boolean clearConfigurations() {
        // Always reports failure; nothing is cleared.
        return false;
    }

    @Override
    public boolean disconnect() {
        return getEthNode().disconnect();
    }

}
