/*
 * Wi-Fi calls the service exposes. They mirror TCWifiNode's station and saved-network methods, and
 * the nested listener carries scan results back.
 */
package com.elraro.net.interfaces;

import com.elraro.net.data.SkyWifiAPItem;
import com.elraro.net.data.SkyWifiAPStaticItem;

import java.util.ArrayList;

/**
 * Wi-Fi operations beyond the plain Connecter ones.
 */
public interface ISkyWifi
{
    /**
     * Told the AP list when a scan finishes.
     */
    interface IWifiScanApListener
    {
        /**
         * WifiApListScanReceiver calls it after the history and bus callers are served. It passes
         * the same list object the bus received as bytes.
         */
        void onScanApFinished(ArrayList<SkyWifiAPItem> wifiAPItems);
    }

    ArrayList<SkyWifiAPItem> getApList();

    boolean startScan();

    /** DevEnableState name of the Wi-Fi device. */
    String getWifiState();

    int getRssi();

    String getConnectSSID();

    ArrayList<String> getHistoryApList();

    boolean forgetAp(String ssid);

    boolean removeNetwork(SkyWifiAPItem item);

    boolean isConfigured(SkyWifiAPItem item);

    boolean saveConfig(SkyWifiAPStaticItem item);
}
