/*
 * Listens to two actions and tells them apart by the intent's action. NETWORK_STATE_CHANGED_ACTION
 * is turned into connect or disconnect events for NetworkEventManager. Anything else, which here
 * is WIFI_STATE_CHANGED_ACTION, calls ConnectDirecctor.connectLater.
 */
package com.elraro.net.broadcast;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.elraro.net.ConnectDirecctor;
import com.elraro.net.NetworkEventManager;
import com.elraro.net.base.BaseNetBroadcast;
import com.elraro.net.define.NetworkDefs;
import com.elraro.system.utils.SysLog;

/**
 * Wi-Fi switched on or off and Wi-Fi link up or down: a link change becomes a Wi-Fi event, a
 * switch change a state refresh.
 */
public class WifiStateChangedReceiver extends BaseNetBroadcast
{
    public WifiStateChangedReceiver(Context context)
    {
        super(context);
    }

    @Override
    protected String[] getActions()
    {
        return new String[] {WifiManager.WIFI_STATE_CHANGED_ACTION, WifiManager.NETWORK_STATE_CHANGED_ACTION};
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction()))
        {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // A missing NetworkInfo extra gives a null state, which matches neither branch, so
            // nothing is reported.
            NetworkInfo.State state = info == null ? null : info.getState();
            SysLog.info("wifi network state = " + state);
            // Only CONNECTED and DISCONNECTED produce events; CONNECTING, DISCONNECTING, SUSPENDED
            // and UNKNOWN are logged and dropped.
            if (state == NetworkInfo.State.CONNECTED)
            {
                NetworkEventManager.getInstance().wifiEventHandler(NetworkDefs.WifiEvent.EVENT_WIFI_CONNECT_SUCCEEDED, null);
            }
            else if (state == NetworkInfo.State.DISCONNECTED)
            {
                NetworkEventManager.getInstance().wifiEventHandler(NetworkDefs.WifiEvent.EVENT_WIFI_DISCONNECTED, null);
            }
        }
        else
        {
            SysLog.info("wifi state = " + intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
            // Runs for every switch change, on or off alike, because the extra is only logged.
            ConnectDirecctor.getInstance().connectLater();
        }
    }
}
