/*
 * Common read and control calls that every device node implements: address getters, enable
 * switching, network name, connect state and saved configuration. TCWifiNode and TCEthNode extend
 * it.
 */
package com.elraro.net.netnode;

import com.elraro.net.define.NetworkDefs;

/**
 * One network device as a plug-in or the platform provides it.
 */
public abstract class TCNetNode
{
    public abstract String getIpAddress();

    public abstract String getNetMask();

    public abstract String getGateway();

    public abstract String getDns();

    public abstract String getDns2();

    public abstract String getMac();

    /** Null when the device has no assignment. */
    public abstract NetworkDefs.SkyIpAssignment getConnectMode();

    public abstract boolean setEnabled(boolean enable);

    public abstract NetworkDefs.DevEnableState getEnableState();

    /** Name of the network the device is on (unquoted SSID for Wi-Fi), or null. */
    public abstract String getApName();

    public abstract boolean setApName(String apName);

    public abstract NetworkDefs.DevConnectStatus getConnectState();

    /**
     * Takes no argument, unlike TCWifiNode's per-AP isConfigured(SkyWifiAPItem) overload.
     */
    public abstract boolean isConfigured();

    public abstract boolean clearSavedConfig();
}
