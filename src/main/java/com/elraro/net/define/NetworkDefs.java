/*
 * Groups the enums that the network handlers, nodes and bus callers share. Each one is a closed
 * set of names; code elsewhere compares or stores the constant name.
 */
package com.elraro.net.define;

/**
 * Network names shared by the handlers, the nodes and the callers over the bus. Each enum's name
 * is what travels (and what the route DB stores), so the names must stay as they are.
 */
public class NetworkDefs
{
    public enum NetworkDevices
    {
        WIFI, ETHERNET, PPPOE, UNKNOW
    }

    /**
     * State of the whole TV's network, as NetworkStateManager publishes it.
     */
    public enum NetworkState
    {
        UNKNOW_STATE, CONNECT_WAN, CONNECT_LAN, CONNECTING, DISCONNECT, DISCONNECTING
    }

    /**
     * Link state of one device.
     */
    public enum DevConnectStatus
    {
        CONNECTED, CONNECTING, DISCONNECTED, DISCONNECTING, UNKNOWN
    }

    public enum DevEnableState
    {
        ENABLED, ENABLING, DISABLED, DISABLING, UNKNOWN
    }

    /**
     * Soft AP states, in the order of Android's WIFI_AP_STATE_* values (10..14).
     */
    public enum HotspotState
    {
        /**
         * Because the order follows the platform values, ordinal 0..4 lines up with 10..14; for
         * example AP_STATE_ENABLED is ordinal 3, matching 13.
         */
        AP_STATE_DISABLING, AP_STATE_DISABLED, AP_STATE_ENABLING, AP_STATE_ENABLED, AP_STATE_FAILED
    }

    public enum SkyIpAssignment
    {
        DHCP, DHCP_100M, DHCP_1000M, STATIC, STATIC_100M, STATIC_1000M, UNASSIGNMENT
    }

    /**
     * Security class of an AP; scan items may carry " WPS-PBC" after the name.
     */
    public enum WifiCapabilities
    {
        /**
         * Scan items may carry a suffix, so matching uses startsWith, as WifiApListScanReceiver
         * does. valueOf("NONE WPS-PBC") would throw IllegalArgumentException.
         */
        NONE, WEP, WPA_PSK, WPA_EAP
    }

    public enum WifiEvent
    {
        /**
         * In the shown receivers, CONNECT_SUCCEEDED and DISCONNECTED come from the network state
         * broadcast, CONNECT_FAILD from a failed factory one-key connect, and RSSI_CHANGED from
         * the RSSI broadcast.
         */
        EVENT_WIFI_CONNECT_SUCCEEDED, EVENT_WIFI_CONNECT_FAILD, EVENT_WIFI_DISCONNECTED, EVENT_WIFI_SCAN_FAIL,
        EVENT_WIFI_RSSI_CHANGED
    }

    public enum EthEvent
    {
        /**
         * Delivered through NetPluginListener.onEthEventHandler together with an optional
         * SkyPluginParam.
         */
        EVENT_ETH_CONNECT_SUCCEEDED, EVENT_ETH_CONNECT_FAILD, EVENT_ETH_CONNECT_INIT_FAIL,
        EVENT_ETH_CONNECT_FAILD_BY_TIMEOUT, EVENT_ETH_CONNECT_FAILD_BY_CABLE_NOT_CONNECT,
        EVENT_ETH_CABLE_CONNECTED, EVENT_ETH_CABLE_DISCONNECTED, EVENT_ETH_UNKNOW
    }

    /**
     * Supplicant progress as the Wi-Fi supplicant broadcast reports it; PWD_ERROR is an
     * authentication failure.
     */
    public enum SkySupplicantState
    {
        /**
         * Carried to callers inside SkySupplicantInfo together with the SSID.
         */
        DISCONNECTED, SCANNING, AUTHENTICATING, ASSOCIATING, ASSOCIATED, HANDSHAKE, COMPLETED, INACTIVE, PWD_ERROR, UNKNOWN
    }
}
