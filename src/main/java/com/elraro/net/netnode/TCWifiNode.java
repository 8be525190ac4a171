/*
 * Wi-Fi node that adds scanning and connecting, saved-network management, soft AP and WPS to
 * TCNetNode. It hands out raw platform ScanResult and WifiConfiguration lists, which
 * SkyWifiAPItem's constructors turn into items.
 */
package com.elraro.net.netnode;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import com.elraro.net.data.SkyHotSpotData;
import com.elraro.net.data.SkyWifiAPItem;
import com.elraro.net.data.SkyWifiAPStaticItem;
import com.elraro.net.define.NetworkDefs;

import java.util.List;

/**
 * The Wi-Fi device: station, soft AP and WPS.
 */
public abstract class TCWifiNode extends TCNetNode
{
    public abstract boolean disconnect();

    public abstract List<ScanResult> getScanResults();

    public abstract List<WifiConfiguration> getConfiguredNetworks();

    public abstract boolean startScan();

    /** RSSI of the current connection in dBm. */
    public abstract int getRisi();

    /**
     * DHCP needs only the AP item; the static variant below also carries the SkyIpInfo to apply.
     */
    public abstract boolean connectNetworkByDhcp(SkyWifiAPItem item);

    public abstract boolean connectNetworkByStatic(SkyWifiAPStaticItem item);

    /**
     * Removes a saved network by SSID string, whereas removeNetwork below takes a whole item.
     */
    public abstract boolean forgetAp(String ssid);

    public abstract boolean removeNetwork(SkyWifiAPItem item);

    public abstract boolean isConfigured(SkyWifiAPItem item);

    public abstract boolean saveConfig(SkyWifiAPStaticItem item);

    /** Password the device holds for a saved network, or null. */
    public abstract String getCurrApPwd(String ssid);

    public abstract boolean isSupportHotSpot();

    public abstract boolean startHotSpot(SkyHotSpotData data);

    public abstract boolean closeHotSpot();

    public abstract NetworkDefs.HotspotState getCurrHotspotState();

    public abstract boolean isSupportWps();

    public abstract boolean startWps(String bssid);
}
