/*
 * Forwards every RSSI_CHANGED_ACTION broadcast to NetworkEventManager as one fixed event.
 */
package com.elraro.net.broadcast;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.elraro.net.NetworkEventManager;
import com.elraro.net.base.BaseNetBroadcast;
import com.elraro.net.define.NetworkDefs;

/**
 * Signal strength changes of the current Wi-Fi connection.
 */
public class WifiRssiChangeReceiver extends BaseNetBroadcast
{
    public WifiRssiChangeReceiver(Context context)
    {
        super(context);
    }

    @Override
    protected String[] getActions()
    {
        return new String[] {WifiManager.RSSI_CHANGED_ACTION};
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The new level carried in the intent is not passed on, only the event; a handler that
        // needs the value has to read it itself.
        NetworkEventManager.getInstance().wifiRssiHandler(NetworkDefs.WifiEvent.EVENT_WIFI_RSSI_CHANGED);
    }
}
