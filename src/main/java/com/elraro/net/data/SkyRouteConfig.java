/*
 * Mutable, all-public row holder. Every field starts null, and dns is a single string rather than
 * the two slots of SkyIpInfo.
 */
package com.elraro.net.data;

/**
 * Address settings kept per router (routeName and capabilities) in the route_config table.
 */
public class SkyRouteConfig
{
    public String routeName = null;
    public String ip_assignment = null;
    public String ip = null;
    public String netmask = null;
    public String gateway = null;
    public String dns = null;
    public String capabilities = null;

    public SkyRouteConfig()
    {
    }
}
