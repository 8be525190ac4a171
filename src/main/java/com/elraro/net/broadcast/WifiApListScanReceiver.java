/*
 * Runs on each SCAN_RESULTS_AVAILABLE_ACTION. It reads the AP list from WifiConnecter once and
 * passes that same list, in a fixed order, to SkyApRouteDB as SSID names, to
 * ThreePartRegisterHandler as serialized bytes, and to the scan listener. Last, when the static
 * flag is set, it runs the factory one-key connect. The flag is static, so every instance shares
 * it, and onReceive clears it before acting on it.
 */
package com.elraro.net.broadcast;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.net.ConnectDirecctor;
import com.elraro.net.NetworkEventManager;
import com.elraro.net.base.BaseNetBroadcast;
import com.elraro.net.command.TCNetworkCmd;
import com.elraro.net.connecter.WifiConnecter;
import com.elraro.net.data.SkyWifiAPItem;
import com.elraro.net.db.SkyApRouteDB;
import com.elraro.net.define.NetworkDefs;
import com.elraro.net.interfaces.ISkyWifi;
import com.elraro.net.tools.ThreePartRegisterHandler;
import com.elraro.system.utils.SysLog;

import java.util.ArrayList;

/**
 * On each finished scan: the AP list goes to the callers registered for
 * WIFI_START_SCAN_WIFI_INFO_LIST and to the scan listener (WPS), its SSIDs become the search
 * history, and a pending factory one-key connect joins the strongest open AP.
 */
public class WifiApListScanReceiver extends BaseNetBroadcast
{
    /**
     * Set by ONE_KEY_CONNECT_FACTORY_WIFI; the next scan result consumes it.
     */
    public static boolean isStartFactoryOneKeyConnnect = false;

    /**
     * A single slot: setting a listener drops the previous one, and null means the list goes only
     * to the history and the bus.
     */
    private ISkyWifi.IWifiScanApListener mScanApListener = null;

    public WifiApListScanReceiver(Context context)
    {
        super(context);
    }

    public void setWifiScanApListener(ISkyWifi.IWifiScanApListener listener)
    {
        mScanApListener = listener;
    }

    public ISkyWifi.IWifiScanApListener getWifiScanApListener()
    {
        return mScanApListener;
    }

    @Override
    protected String[] getActions()
    {
        return new String[] {WifiManager.SCAN_RESULTS_AVAILABLE_ACTION};
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The intent is not read; the list comes from WifiConnecter. An empty list still runs
        // every step below, and it ends in the no-open-AP warning when the flag is set.
        ArrayList<SkyWifiAPItem> apList = WifiConnecter.getInstance().getApList();
        SysLog.info("scan results: " + apList.size() + " aps");

        ArrayList<String> names = new ArrayList<String>();
        for (SkyWifiAPItem item : apList)
        {
            names.add(item.ssid);
        }
        SkyApRouteDB.getInstance().updateSearchApHistoryList(names);

        // The enum's toString name selects which callers registered for that cmd receive the
        // bytes.
        ThreePartRegisterHandler.getInstance().handlerCmd(TCNetworkCmd.TC_NETWORK_CMD_WIFI_START_SCAN_WIFI_INFO_LIST.toString(),
                SkyObjectByteSerialzie.toBytes(apList));

        // The listener may clear itself while it runs (WPS), so it is read once.
        ISkyWifi.IWifiScanApListener listener = mScanApListener;
        if (listener != null)
        {
            listener.onScanApFinished(apList);
        }

        if (isStartFactoryOneKeyConnnect)
        {
            // The flag is cleared before connecting, so one request gets one attempt. A failed
            // connect, or a list with no open AP, is not retried on the next scan.
            isStartFactoryOneKeyConnnect = false;
            factoryOneKeyConnect(apList);
        }
    }

    /**
     * Joins the strongest AP that needs no password (the list is sorted strongest first) by DHCP,
     * as WIFI_CONNECT_BY_DHCP does.
     */
    private void factoryOneKeyConnect(ArrayList<SkyWifiAPItem> apList)
    {
        for (SkyWifiAPItem item : apList)
        {
            // startsWith accepts both "NONE" and "NONE WPS-PBC"; items such as "WPA_PSK", or with
            // null capabilities, are skipped.
            if (item.capabilities != null && item.capabilities.startsWith(NetworkDefs.WifiCapabilities.NONE.toString()))
            {
                SysLog.info("factory one key connect to " + item.ssid);
                // The && means connect runs only when connectInit returned true; either call
                // returning false leads to the failure event.
                boolean ret = ConnectDirecctor.getInstance().connectInit(NetworkDefs.NetworkDevices.WIFI)
                        && ConnectDirecctor.getInstance().connect(NetworkDefs.NetworkDevices.WIFI, NetworkDefs.SkyIpAssignment.DHCP, item);
                if (ret)
                {
                    ConnectDirecctor.getInstance().getNetworkHandler().startCheckWifiConnect();
                }
                else
                {
                    NetworkEventManager.getInstance().wifiEventHandler(NetworkDefs.WifiEvent.EVENT_WIFI_CONNECT_FAILD, null);
                }
                // Only the first open AP is tried, whether or not it connects.
                return;
            }
        }
        SysLog.warn("factory one key connect: no open ap found");
    }
}
