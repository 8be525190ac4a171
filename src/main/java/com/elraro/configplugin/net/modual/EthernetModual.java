/*
 * Adapts the platform Ethernet object held by TCPlatManager to the TCEthNode interface used by the
 * network layer. A single lazily created instance reads that object once, in its constructor.
 * TCPlatManager must therefore already hold it before getInstance is first called;
 * CreateSetsCallback.onCreateNetworkFinish is what sets it. Otherwise every later call would go to
 * a null reference. Connect calls build a TCEthernetDevInfo request, most queries pass straight
 * through, and the three state getters translate the platform's TC enums into the matching
 * NetworkDefs enums.
 */
package com.elraro.configplugin.net.modual;

import com.elraro.configplugin.platform.product.TCPlatManager;
import com.elraro.net.data.SkyIpInfo;
import com.elraro.net.define.NetworkDefs;
import com.elraro.net.netnode.TCEthNode;
import com.elraro.plugins.platform.net.TCBaseEthernet;
import com.elraro.plugins.platform.net.defines.TCEthernetDevInfo;
import com.elraro.plugins.platform.net.defines.TCNetworkDefs;

public class EthernetModual extends TCEthNode {

    /**
     * Created on the first getInstance call and reused after that; nothing resets it.
     */
    private static EthernetModual instance = null;
    /**
     * Fetched once from TCPlatManager, so this instance never sees a later change to the manager's
     * Ethernet object.
     */
    private TCBaseEthernet mEthernet = null;

    public static EthernetModual getInstance() {
        if (instance == null) {
            instance = new EthernetModual();
        }

        return instance;
    }

    private EthernetModual() {
        mEthernet = TCPlatManager.getInstance().getEthernet();
    }

    @Override
    public boolean connectNetworkByDhcp() {

        // Only connectMode is set here; unlike the static path, no address fields are copied into
        // the request.
        TCEthernetDevInfo info = new TCEthernetDevInfo();
        info.connectMode = TCNetworkDefs.TCIpAssignment.DHCP;
        return mEthernet.connectNetwork(info);
    }

    @Override
    public boolean connectNetworkByStatic(SkyIpInfo ipInfo) {
        // Copies each field of ipInfo one to one, with dns0 becoming the primary dns and dns1
        // becoming dns2. ipInfo must be non-null because its fields are read directly.
        TCEthernetDevInfo info = new TCEthernetDevInfo();
        info.ipAddress = ipInfo.ip;
        info.gateway = ipInfo.gateway;
        info.netMask = ipInfo.netmask;
        info.dns = ipInfo.dns0;
        info.dns2 = ipInfo.dns1;
        info.connectMode = TCNetworkDefs.TCIpAssignment.STATIC;

        return mEthernet.connectNetwork(info);
    }

    @Override
    public boolean disconnect() {
        return mEthernet.disconnect();
    }

    @Override
    public boolean isCableConnected() {
        return mEthernet.isCableConnected();
    }

    @Override
    public String getIpAddress() {
        return mEthernet.getIpAddress();
    }

    @Override
    public String getNetMask() {
        return mEthernet.getNetMask();
    }

    @Override
    public String getGateway() {
        return mEthernet.getGateway();
    }

    @Override
    public String getDns() {
        return mEthernet.getDns();
    }

    @Override
    public String getDns2() {
        return mEthernet.getDns2();
    }

    @Override
    public String getMac() {
        return mEthernet.getMac();
    }

    @Override
    public NetworkDefs.SkyIpAssignment getConnectMode() {
        // The switch has no default, so this stays null when the platform reports a mode outside
        // the six listed cases, and the caller gets null.
        NetworkDefs.SkyIpAssignment retIpAssignment = null;
        TCNetworkDefs.TCIpAssignment ipAssignment = mEthernet.getConnectMode();

        // Each case keeps both the addressing method and the link speed. For example, platform
        // DHCP_100M becomes SkyIpAssignment.DHCP_100M, never plain DHCP.
        switch (ipAssignment) {
            case STATIC:
                retIpAssignment = NetworkDefs.SkyIpAssignment.STATIC;
                break;
            case STATIC_1000M:
                retIpAssignment = NetworkDefs.SkyIpAssignment.STATIC_1000M;
                break;
            case STATIC_100M:
                retIpAssignment = NetworkDefs.SkyIpAssignment.STATIC_100M;
                break;
            case DHCP:
                retIpAssignment = NetworkDefs.SkyIpAssignment.DHCP;
                break;
            case DHCP_1000M:
                retIpAssignment = NetworkDefs.SkyIpAssignment.DHCP_1000M;
                break;
            case DHCP_100M:
                retIpAssignment = NetworkDefs.SkyIpAssignment.DHCP_100M;
                break;
        }
        return retIpAssignment;
    }

    @Override
    public boolean setEnabled(boolean data) {
        return mEthernet.setEnableState(data);
    }

    @Override
    public NetworkDefs.DevEnableState getEnableState() {
        TCNetworkDefs.TCDevEnableState state = mEthernet.getEnableState();
        NetworkDefs.DevEnableState retState;

        // Maps each platform enable state to the NetworkDefs value of the same name. The default
        // branch also yields UNKNOWN, so a platform value outside the five listed still returns
        // UNKNOWN rather than null.
        switch (state) {
            case ENABLED:
                retState = NetworkDefs.DevEnableState.ENABLED;
                break;
            case ENABLING:
                retState = NetworkDefs.DevEnableState.ENABLING;
                break;
            case DISABLED:
                retState = NetworkDefs.DevEnableState.DISABLED;
                break;
            case DISABLING:
                retState = NetworkDefs.DevEnableState.DISABLING;
                break;
            case UNKNOWN:
                retState = NetworkDefs.DevEnableState.UNKNOWN;
                break;
            default:
                retState = NetworkDefs.DevEnableState.UNKNOWN;
        }

        return retState;
    }

    @Override
    public String getApName() {
        return mEthernet.getApName();
    }

    @Override
    public boolean setApName(String apName) {
        return mEthernet.setApName(apName);
    }

    @Override
    public NetworkDefs.DevConnectStatus getConnectState() {
        TCNetworkDefs.TCDevConnectStatus state = mEthernet.getConnectState();
        NetworkDefs.DevConnectStatus retStatus;
        // Uses the same one-to-one mapping as getEnableState, and unmatched values also fall back
        // to UNKNOWN.
        switch (state) {
            case CONNECTED:
                retStatus = NetworkDefs.DevConnectStatus.CONNECTED;
                break;
            case CONNECTING:
                retStatus = NetworkDefs.DevConnectStatus.CONNECTING;
                break;
            case DISCONNECTED:
                retStatus = NetworkDefs.DevConnectStatus.DISCONNECTED;
                break;
            case DISCONNECTING:
                retStatus = NetworkDefs.DevConnectStatus.DISCONNECTING;
                break;
            case UNKNOWN:
                retStatus = NetworkDefs.DevConnectStatus.UNKNOWN;
                break;
            default:
                retStatus = NetworkDefs.DevConnectStatus.UNKNOWN;
        }
        return retStatus;
    }

    @Override
    public boolean isConfigured() {
        return mEthernet.isConfigured();
    }


    @Override
    public boolean clearSavedConfig() {
        return mEthernet.clearSavedConfig();
    }

}
