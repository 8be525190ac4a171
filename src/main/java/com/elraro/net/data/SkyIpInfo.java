/*
 * Mutable holder of one device's addresses, with two DNS slots.
 */
package com.elraro.net.data;

/**
 * Address set of one network device; it travels as the static-connect body and the
 * GET_IP_INFO reply.
 */
public class SkyIpInfo
{
    public String ip = null;
    public String gateway = null;
    public String netmask = null;
    public String mac = null;
    public String dns0 = null;
    public String dns1 = null;

    /**
     * Leaves every field null; callers fill them one by one, and toString prints null fields as
     * "null".
     */
    public SkyIpInfo()
    {
    }

    @Override
    public String toString()
    {
        return "SkyIpInfo{ip=" + ip + ", gateway=" + gateway + ", netmask=" + netmask + ", mac=" + mac + ", dns0=" + dns0
                + ", dns1=" + dns1 + "}";
    }
}
