/*
 * Pairs an AP with the static addresses to use on it. Public fields and getter/setter pairs reach
 * the same two values, both null until set.
 */
package com.elraro.net.data;

/**
 * An access point together with the fixed addresses to use on it.
 */
public class SkyWifiAPStaticItem
{
    public SkyWifiAPItem wifiAPItem = null;
    public SkyIpInfo ipInfo = null;

    public SkyWifiAPItem getWifiAPItem()
    {
        return wifiAPItem;
    }

    public void setWifiAPItem(SkyWifiAPItem wifiAPItem)
    {
        this.wifiAPItem = wifiAPItem;
    }

    public SkyIpInfo getIpInfo()
    {
        return ipInfo;
    }

    public void setIpInfo(SkyIpInfo ipInfo)
    {
        this.ipInfo = ipInfo;
    }
}
