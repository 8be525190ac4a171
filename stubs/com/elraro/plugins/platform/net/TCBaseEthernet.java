// Stand-in for the TV platform SDK's TCBaseEthernet: the wired port a platform implements. Its
// events travel as Android broadcasts named by getEthernetBroadcastAction().
package com.elraro.plugins.platform.net;

import android.content.Intent;

import com.elraro.plugins.platform.net.defines.TCEthernetDevInfo;
import com.elraro.plugins.platform.net.defines.TCNetworkDefs;

import java.util.List;

public abstract class TCBaseEthernet {

    public abstract boolean connectNetwork(TCEthernetDevInfo info);
    public abstract boolean disconnect();
    public abstract boolean isCableConnected();
    public abstract String getIpAddress();
    public abstract String getNetMask();
    public abstract String getGateway();
    public abstract String getDns();
    public abstract String getDns2();
    public abstract String getMac();
    public abstract TCNetworkDefs.TCIpAssignment getConnectMode();
    public abstract boolean setEnableState(boolean enable);
    public abstract TCNetworkDefs.TCDevEnableState getEnableState();
    public abstract String getApName();
    public abstract boolean setApName(String apName);
    public abstract TCNetworkDefs.TCDevConnectStatus getConnectState();
    public abstract boolean isConfigured();
    public abstract boolean clearSavedConfig();
    /** Actions of the broadcasts that carry this port's events. */
    public abstract List<String> getEthernetBroadcastAction();
    /**
     * The event a received broadcast carries: 0 none, 1 connected, 2 connect failed, 4 cable
     * unplugged, 5 cable plugged.
     */
    public abstract int getEthernetBroadcastAcionCarryEvent(String action, Intent intent);
}
