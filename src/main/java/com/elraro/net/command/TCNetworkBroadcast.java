/*
 * Names the broadcasts the network service emits; receivers match the exact constant name, so
 * renaming a constant changes the broadcast it stands for.
 */
package com.elraro.net.command;

/**
 * Broadcasts this service sends over the bus; the name (toString()) is the broadcast cmd.
 * TC_NETWORK_BROADCAST_NET_CONNECTE_STATE_CHANGED is also the Android broadcast action.
 */
public enum TCNetworkBroadcast
{
    TC_NETWORK_BROADCAST_NET_CONNECTE_STATE_CHANGED,
    TC_NETWORK_BROADCAST_NET_ETH_EVENT,
    TC_NETWORK_BROADCAST_NET_WIFI_EVENT,
    TC_NETWORK_BROADCAST_NET_WIFI_SUPPLICANT_STATE_CHANGED,
    TC_NETWORK_BROADCAST_NET_WIFI_HOT_SPOT_STATE_CHANGED,
    TC_NETWORK_BROADCAST_NET_WIFI_START_AUTO_CONNECT
}
