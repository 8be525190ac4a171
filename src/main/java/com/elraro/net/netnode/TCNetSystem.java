package com.elraro.net.netnode;

import com.elraro.net.define.NetworkDefs;

/**
 * Network rules of the platform.
 */
public abstract class TCNetSystem
{
    /**
     * True when enabling this device requires the other devices to be switched off first.
     */
    public abstract boolean isNeedReleaseDeviceNetwork(NetworkDefs.NetworkDevices device);
}
