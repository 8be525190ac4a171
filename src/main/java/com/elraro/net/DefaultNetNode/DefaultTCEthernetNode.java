/*
 * Reads Ethernet state from ConnectivityManager, which is looked up again on every call through
 * SkyContext.context, so the node keeps no state and needs no call order. Address getters go
 * through ethLink, which takes the link properties of the first connected Ethernet network, and
 * ipv4, which takes that link's first IPv4 address. The mask text is rebuilt from the address's
 * prefix length. The static connectStatus mapping is shared with the Wi-Fi node.
 */
package com.elraro.net.DefaultNetNode;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.RouteInfo;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.elraro.net.data.SkyIpInfo;
import com.elraro.net.define.NetworkDefs;
import com.elraro.net.netnode.TCEthNode;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.List;

/**
 * The wired port as plain Android shows it through ConnectivityManager, used when no platform
 * provides one. Android has no public call to configure or switch the port, so those report
 * false.
 */
public class DefaultTCEthernetNode extends TCEthNode
{
    public DefaultTCEthernetNode()
    {
    }

    private ConnectivityManager cm()
    {
        // SkyContext.context must be set before any getter runs, or this call fails with a
        // NullPointerException.
        return (ConnectivityManager) SkyContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private NetworkInfo ethInfo()
    {
        // The type-based lookup may return null, and every caller treats that as no Ethernet.
        return cm().getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
    }

    /**
     * Link properties of the connected Ethernet network, or null.
     */
    private LinkProperties ethLink()
    {
        // Each network is queried in turn and the first connected Ethernet one wins, so when there
        // are several, the order of getAllNetworks decides.
        for (Network network : cm().getAllNetworks())
        {
            NetworkInfo info = cm().getNetworkInfo(network);
            if (info != null && info.getType() == ConnectivityManager.TYPE_ETHERNET && info.isConnected())
                return cm().getLinkProperties(network);
        }
        return null;
    }

    private LinkAddress ipv4()
    {
        LinkProperties link = ethLink();
        if (link != null)
        {
            for (LinkAddress address : link.getLinkAddresses())
            {
                // IPv6 addresses are skipped, so a link with only IPv6 makes getIpAddress,
                // getNetMask and getConnectMode return null.
                if (address.getAddress() instanceof Inet4Address)
                    return address;
            }
        }
        return null;
    }

    private String dns(int index)
    {
        LinkProperties link = ethLink();
        List<InetAddress> servers = link == null ? null : link.getDnsServers();
        // Index 0 is the first listed server and 1 the second; a missing link or a shorter list
        // gives null.
        return servers == null || servers.size() <= index ? null : servers.get(index).getHostAddress();
    }

    @Override
    public boolean connectNetworkByDhcp()
    {
        return false;
    }

    @Override
    public boolean connectNetworkByStatic(SkyIpInfo ipInfo)
    {
        return false;
    }

    @Override
    public boolean disconnect()
    {
        return false;
    }

    @Override
    public boolean isCableConnected()
    {
        NetworkInfo info = ethInfo();
        // Availability, not connection, is the cable test; a null info gives false.
        return info != null && info.isAvailable();
    }

    @Override
    public String getIpAddress()
    {
        LinkAddress address = ipv4();
        return address == null ? null : address.getAddress().getHostAddress();
    }

    @Override
    public String getNetMask()
    {
        LinkAddress address = ipv4();
        if (address == null)
            return null;
        // A prefix of 24 gives -1 << 8 = 0xFFFFFF00, printed high octet first as 255.255.255.0. A
        // prefix of 0 is handled apart because Java uses only the low five bits of an int shift
        // count: -1 << 32 would stay -1 and print 255.255.255.255.
        int mask = address.getPrefixLength() == 0 ? 0 : -1 << (32 - address.getPrefixLength());
        return ((mask >>> 24) & 0xff) + "." + ((mask >>> 16) & 0xff) + "." + ((mask >>> 8) & 0xff) + "." + (mask & 0xff);
    }

    @Override
    public String getGateway()
    {
        LinkProperties link = ethLink();
        if (link != null)
        {
            for (RouteInfo route : link.getRoutes())
            {
                // Only a default route with an IPv4 gateway counts, and the first such route in
                // the list wins.
                if (route.isDefaultRoute() && route.getGateway() instanceof Inet4Address)
                    return route.getGateway().getHostAddress();
            }
        }
        return null;
    }

    @Override
    public String getDns()
    {
        return dns(0);
    }

    @Override
    public String getDns2()
    {
        return dns(1);
    }

    @Override
    public String getMac()
    {
        return null;
    }

    @Override
    public NetworkDefs.SkyIpAssignment getConnectMode()
    {
        // DHCP is reported whenever an IPv4 address exists, even for an address set some other
        // way; with no address the result is null.
        return ipv4() == null ? null : NetworkDefs.SkyIpAssignment.DHCP;
    }

    @Override
    public boolean setEnabled(boolean enable)
    {
        return false;
    }

    @Override
    public NetworkDefs.DevEnableState getEnableState()
    {
        // ENABLED only means the platform answers for the Ethernet type; DISABLED is never
        // reported.
        return ethInfo() != null ? NetworkDefs.DevEnableState.ENABLED : NetworkDefs.DevEnableState.UNKNOWN;
    }

    @Override
    public String getApName()
    {
        return null;
    }

    @Override
    public boolean setApName(String apName)
    {
        return false;
    }

    @Override
    public NetworkDefs.DevConnectStatus getConnectState()
    {
        return connectStatus(ethInfo());
    }

    /** The connect status of a network as Android reports it; also used by the Wi-Fi node. */
    static NetworkDefs.DevConnectStatus connectStatus(NetworkInfo info)
    {
        // A null info or a null state counts as disconnected, not unknown.
        if (info == null || info.getState() == null)
            return NetworkDefs.DevConnectStatus.DISCONNECTED;
        switch (info.getState())
        {
            case CONNECTED:
                return NetworkDefs.DevConnectStatus.CONNECTED;
            case CONNECTING:
                return NetworkDefs.DevConnectStatus.CONNECTING;
            case DISCONNECTING:
                return NetworkDefs.DevConnectStatus.DISCONNECTING;
            case DISCONNECTED:
                return NetworkDefs.DevConnectStatus.DISCONNECTED;
            // SUSPENDED and UNKNOWN fall through to UNKNOWN.
            default:
                return NetworkDefs.DevConnectStatus.UNKNOWN;
        }
    }

    @Override
    public boolean isConfigured()
    {
        return false;
    }

    @Override
    public boolean clearSavedConfig()
    {
        return false;
    }
}
