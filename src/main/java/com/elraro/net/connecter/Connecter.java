/*
 * Abstract base for one network device's connector; it fixes the device type at construction and
 * declares the operations each device implements: reading IP data, connection mode and state,
 * connecting, enabling, disconnecting, route updates and clearing configurations.
 */
package com.elraro.net.connecter;

import com.elraro.net.data.SkyIpInfo;
import com.elraro.net.define.NetworkDefs;

public abstract class Connecter {

    public Connecter(NetworkDefs.NetworkDevices device) {
        this.mNetworkDevices = device;
    }

    private NetworkDefs.NetworkDevices mNetworkDevices = null;

    public NetworkDefs.NetworkDevices getmNetworkDevices() {
        return mNetworkDevices;
    }

    public abstract SkyIpInfo getIpInfo();

    public abstract String getConnectMode();

    public abstract String getConnectState();

    /**
     * The meaning of info depends on ipAssignment; each subclass chooses which modes it supports.
     */
    public abstract boolean connect(NetworkDefs.SkyIpAssignment ipAssignment, Object info);

    public abstract boolean isEnabled();

    public abstract boolean setEnabled(boolean enable);

    public abstract boolean disconnect();

    public abstract void updateRouteInfo();

    public abstract boolean clearConfigurations();
}
