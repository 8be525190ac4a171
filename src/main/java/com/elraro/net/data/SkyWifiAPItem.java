/*
 * Builds AP items from a scan hit or from a saved configuration, classifying security as a
 * WifiCapabilities name, and orders them by signal. Items built from a configuration keep
 * signal_level at Integer.MIN_VALUE, so they sort after every scanned AP. updte lets one item
 * stand for several BSSIDs of one SSID by keeping the strongest. Only the scan path can add the
 * WPS-PBC suffix.
 */
package com.elraro.net.data;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import com.elraro.net.define.NetworkDefs.WifiCapabilities;

/**
 * One access point as callers see it. capabilities is a WifiCapabilities name; an AP seen in a scan
 * that offers push-button WPS carries " WPS-PBC" after it. Items sort strongest signal first.
 */
public class SkyWifiAPItem implements Comparable<SkyWifiAPItem>
{
    private static final String WPS_PBC = "WPS-PBC";

    public String ssid = null;
    public String bssid = null;
    public String capabilities = null;
    public String pwd = null;
    /** RSSI in dBm, as ScanResult.level; a saved network not yet seen has the lowest value. */
    public int signal_level = Integer.MIN_VALUE;

    public SkyWifiAPItem()
    {
    }

    public SkyWifiAPItem(ScanResult result)
    {
        ssid = result.SSID;
        bssid = result.BSSID;
        capabilities = capabilitiesOf(result.capabilities);
        signal_level = result.level;
    }

    /**
     * ssid is kept as the configuration holds it, i.e. quoted; callers strip the quotes.
     */
    public SkyWifiAPItem(WifiConfiguration config)
    {
        ssid = config.SSID;
        bssid = config.BSSID;
        // The enum name alone is stored, so a saved network never carries " WPS-PBC".
        capabilities = capabilitiesOf(config).toString();
    }

    /**
     * Refreshes the item with another scan hit of the same SSID; the strongest AP seen is kept.
     */
    public void updte(ScanResult result)
    {
        // Strict >, so an equal level keeps the earlier BSSID. Example: hits at -70 then -55
        // switch bssid to the second, and a later -60 changes nothing. capabilities is never
        // updated here.
        if (result.level > signal_level)
        {
            bssid = result.BSSID;
            signal_level = result.level;
        }
    }

    /**
     * Security class of a scan capability string, checked WEP, PSK, EAP, else NONE, plus
     * " WPS-PBC" when advertised.
     */
    public static String capabilitiesOf(String scanCapabilities)
    {
        String ret = WifiCapabilities.NONE.toString();
        if (scanCapabilities != null)
        {
            // Order decides ties: a string holding both "WEP" and "PSK" maps to WEP. Example:
            // "[WPA2-PSK-CCMP][WPS-PBC][ESS]" gives "WPA_PSK WPS-PBC", "[ESS]" gives "NONE", and
            // null gives "NONE" with no suffix.
            if (scanCapabilities.contains("WEP"))
                ret = WifiCapabilities.WEP.toString();
            else if (scanCapabilities.contains("PSK"))
                ret = WifiCapabilities.WPA_PSK.toString();
            else if (scanCapabilities.contains("EAP"))
                ret = WifiCapabilities.WPA_EAP.toString();
            if (scanCapabilities.contains(WPS_PBC))
                ret = ret + " " + WPS_PBC;
        }
        return ret;
    }

    /**
     * Security class of a saved network: PSK, then EAP/802.1X, then WEP when key 0 is set, else NONE.
     */
    public static WifiCapabilities capabilitiesOf(WifiConfiguration config)
    {
        // PSK is checked first, so a config that allows both PSK and EAP reports WPA_PSK.
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK))
            return WifiCapabilities.WPA_PSK;
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X))
            return WifiCapabilities.WPA_EAP;
        // Only key slot 0 is looked at; keys in other slots still yield NONE.
        return config.wepKeys != null && config.wepKeys[0] != null ? WifiCapabilities.WEP : WifiCapabilities.NONE;
    }

    @Override
    public int compareTo(SkyWifiAPItem another)
    {
        // The arguments are reversed for descending order: for -40 and -70, compare(-70, -40) is
        // negative, so -40 comes first. Integer.compare also handles MIN_VALUE, where subtraction
        // would overflow.
        return Integer.compare(another.signal_level, signal_level);
    }

    @Override
    public String toString()
    {
        return "SkyWifiAPItem{ssid=" + ssid + ", bssid=" + bssid + ", capabilities=" + capabilities + ", level=" + signal_level + "}";
    }
}
