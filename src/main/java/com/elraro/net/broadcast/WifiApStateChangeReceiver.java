/*
 * Maps the platform's soft AP state broadcast to a HotspotState through
 * DefaultTCWifiNode.toHotspotState and hands it to NetworkEventManager.
 */
package com.elraro.net.broadcast;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.elraro.net.DefaultNetNode.DefaultTCWifiNode;
import com.elraro.net.NetworkEventManager;
import com.elraro.net.base.BaseNetBroadcast;

/**
 * Soft AP state changes.
 */
public class WifiApStateChangeReceiver extends BaseNetBroadcast
{
    public WifiApStateChangeReceiver(Context context)
    {
        super(context);
    }

    @Override
    protected String[] getActions()
    {
        return new String[] {WifiManager.WIFI_AP_STATE_CHANGED_ACTION};
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // An intent without the extra reads as WIFI_AP_STATE_FAILED, so the event manager sees a
        // failure rather than nothing.
        int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_AP_STATE, WifiManager.WIFI_AP_STATE_FAILED);
        NetworkEventManager.getInstance().wifiApStateChanged(DefaultTCWifiNode.toHotspotState(state));
    }
}
