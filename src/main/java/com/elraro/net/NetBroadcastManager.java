/*
 * Creates the five Wi-Fi broadcast receivers once, all bound to SkyContext.context, and registers
 * or unregisters them together. ConnectDirecctor.init() calls registerRcver. The scan receiver is
 * also kept in its own field so that callers can set or read its scan listener. SkyContext.context
 * must already be set when getInstance is first called, because the constructor captures it.
 */
package com.elraro.net;

import android.content.Context;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.elraro.net.base.BaseNetBroadcast;
import com.elraro.net.broadcast.SupplicantReceiver;
import com.elraro.net.broadcast.WifiApListScanReceiver;
import com.elraro.net.broadcast.WifiApStateChangeReceiver;
import com.elraro.net.broadcast.WifiRssiChangeReceiver;
import com.elraro.net.broadcast.WifiStateChangedReceiver;
import com.elraro.net.interfaces.ISkyWifi;
import com.elraro.system.utils.SysLog;

import java.util.ArrayList;

public class NetBroadcastManager
{
    private static NetBroadcastManager instance = null;
    private Context mContext = null;
    /**
     * Receivers are registered and unregistered in the order they were added to this list.
     */
    private ArrayList<BaseNetBroadcast> broadcastList = null;

    private WifiApListScanReceiver mWifiApListScanReceiver = null;
    private WifiStateChangedReceiver mWifiStateChangedReceiver = null;
    private SupplicantReceiver mSupplicantReceiver = null;
    private WifiApStateChangeReceiver mWifiApStateChangeReceiver = null;
    private WifiRssiChangeReceiver mWifiRssiChangeReceiver = null;

    /**
     * Builds the receivers but does not register them; registration happens only through
     * registerRcver.
     */
    private NetBroadcastManager()
    {
        SysLog.info("test_mikan", "---------- NetBroadcastManager init ----------");
        mContext = SkyContext.context;
        broadcastList = new ArrayList<BaseNetBroadcast>();

        mWifiApListScanReceiver = new WifiApListScanReceiver(mContext);
        mWifiStateChangedReceiver = new WifiStateChangedReceiver(mContext);
        mSupplicantReceiver = new SupplicantReceiver(mContext);
        mWifiApStateChangeReceiver = new WifiApStateChangeReceiver(mContext);
        mWifiRssiChangeReceiver = new WifiRssiChangeReceiver(mContext);
        broadcastList.add(mWifiApListScanReceiver);
        broadcastList.add(mWifiStateChangedReceiver);
        broadcastList.add(mSupplicantReceiver);
        broadcastList.add(mWifiApStateChangeReceiver);
        broadcastList.add(mWifiRssiChangeReceiver);
    }

    public static NetBroadcastManager getInstance()
    {
        if (instance == null)
        {
            instance = new NetBroadcastManager();
        }

        return instance;
    }

    public void registerRcver()
    {
        for (BaseNetBroadcast broadcast : broadcastList)
        {
            broadcast.registerReceiver();
        }
    }

    public void unRegisterRcver()
    {
        for (BaseNetBroadcast broadcast : broadcastList)
        {
            broadcast.unRegisterRcver();
        }
    }

    /**
     * The listener is handed to the scan receiver, which keeps it; getWifiScanApListener reads it
     * back from there.
     */
    public void setWifiScanApListener(ISkyWifi.IWifiScanApListener listener)
    {
        SysLog.info("set wifi wps scan listener ...");
        mWifiApListScanReceiver.setWifiScanApListener(listener);
    }

    public ISkyWifi.IWifiScanApListener getWifiScanApListener()
    {
        return mWifiApListScanReceiver.getWifiScanApListener();
    }
}
