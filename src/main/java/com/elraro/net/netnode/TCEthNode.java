/*
 * Adds the wired connect, disconnect and cable calls to TCNetNode; static connect takes a
 * SkyIpInfo, while DHCP takes nothing.
 */
package com.elraro.net.netnode;

import com.elraro.net.data.SkyIpInfo;

/**
 * A wired port.
 */
public abstract class TCEthNode extends TCNetNode
{
    public abstract boolean connectNetworkByDhcp();

    public abstract boolean connectNetworkByStatic(SkyIpInfo ipInfo);

    public abstract boolean disconnect();

    public abstract boolean isCableConnected();
}
