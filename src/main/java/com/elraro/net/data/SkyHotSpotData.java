/*
 * Plain holder handed to startHotSpot; all three fields start null.
 */
package com.elraro.net.data;

/**
 * What the soft AP is started with: its name, its password and its security (a WifiCapabilities
 * name, NONE or WPA_PSK).
 */
public class SkyHotSpotData
{
    public String ssid = null;
    public String pwd = null;
    public String capabilities = null;
}
