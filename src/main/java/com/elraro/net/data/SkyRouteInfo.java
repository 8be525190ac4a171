/*
 * Mutable holder of one saved router: id starts at 0 and the rest at null.
 */
package com.elraro.net.data;

/**
 * A router this TV has connected to, as the aproutes table keeps it.
 */
public class SkyRouteInfo
{
    public int id = 0;
    public String name = null;
    public String password = null;
    /** SkyIpAssignment name: DHCP or STATIC. */
    public String ipAssignment = null;
    public SkyIpInfo ipInfo = null;
    public String capabilities = null;

    public SkyRouteInfo()
    {
    }

    @Override
    public String toString()
    {
        // password is left out, so a logged route carries no password.
        return "SkyRouteInfo{id=" + id + ", name=" + name + ", ipAssignment=" + ipAssignment + ", ipInfo=" + ipInfo
                + ", capabilities=" + capabilities + "}";
    }
}
