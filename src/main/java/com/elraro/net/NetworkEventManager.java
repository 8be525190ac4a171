/*
 * Handles Ethernet, Wi-Fi, supplicant, RSSI and hotspot events. For each one it performs any side
 * effects and then sends a broadcast through SendCmdControl, with the event serialized to bytes.
 * Ethernet and Wi-Fi events first sleep 300 ms on the calling thread and then queue
 * ConnectDirecctor.connectLater, so the network state is recomputed on that class's background
 * thread. Success events stop the NetworkHandler checks for that link. Failed Wi-Fi connects and
 * password errors remove the last saved Wi-Fi item.
 */
package com.elraro.net;

import com.obbetia.framework.skysdk.plugins.SkyPluginParam;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.net.command.TCNetworkBroadcast;
import com.elraro.net.connecter.NetworkSystem;
import com.elraro.net.connecter.WifiConnecter;
import com.elraro.net.data.SkySupplicantInfo;
import com.elraro.net.define.NetworkDefs;
import com.elraro.system.SystemService;
import com.elraro.system.tools.MarkObbetiaRoute;
import com.elraro.system.utils.SysLog;

public class NetworkEventManager
{
    private static NetworkEventManager instance = null;

    private NetworkEventManager()
    {

    }

    public static NetworkEventManager getInstance()
    {
        if (instance == null)
        {
            instance = new NetworkEventManager();
        }

        return instance;
    }

    public void wifiApStateChanged(NetworkDefs.HotspotState state)
    {
        SysLog.info("onWifiApStateChanged state = " + state);

        hotSpotStateChangeBroadcast(state);
    }

    public void ethEventHandler(NetworkDefs.EthEvent event, SkyPluginParam param)
    {
        if (event != null)
        {
            {
                try
                {
                    // This pause blocks the caller for 300 ms before the state update is queued
                    // and the broadcast is sent.
                    Thread.sleep(300);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }

                if (event == NetworkDefs.EthEvent.EVENT_ETH_CONNECT_SUCCEEDED)
                {
                    // After a successful Ethernet connect, both the cable check and the connection
                    // check are stopped.
                    ConnectDirecctor.getInstance().getNetworkHandler().stopCheckEthCableStatus();
                    ConnectDirecctor.getInstance().getNetworkHandler().stopCheckEthConnStatus();
                }

                // connectLater only queues the update, so the state recompute may still be pending
                // when the event broadcast is sent.
                ConnectDirecctor.getInstance().connectLater();
                ethEventBroadcast(event);
            }

        }
    }

    public void wifiEventHandler(NetworkDefs.WifiEvent event, SkyPluginParam param)
    {
        if (event != null)
        {
            try
            {
                Thread.sleep(300);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            ConnectDirecctor.getInstance().connectLater();

            switch (event)
            {
                case EVENT_WIFI_CONNECT_SUCCEEDED:

                    // Success is broadcast only when NetworkSystem confirms a connection and Wi-Fi
                    // is the current network type; in any other case nothing is sent for this
                    // event.
                    if (NetworkSystem.getInstance().isConnect() && NetworkSystem.getInstance().getCurrNetworkType() == NetworkDefs.NetworkDevices.WIFI)
                    {
                        ConnectDirecctor.getInstance().getNetworkHandler().stopCheckWifiConnect();

                        WifiConnecter.getInstance().updateRouteInfo();
                        MarkObbetiaRoute.getInstance().saveMarkObbetiaRoute();


                        wifiEventBroadcast(event);
                    }

                    break;

                // The last saved Wi-Fi item is removed before the failure is broadcast.
                case EVENT_WIFI_CONNECT_FAILD:
                    WifiConnecter.getInstance().removeLastSkyWifiItem();
                    wifiEventBroadcast(event);
                    break;

                default:

                    wifiEventBroadcast(event);
                    break;
            }
        }
    }

    /**
     * A null state is ignored. PWD_ERROR stops the Wi-Fi connect check and removes the last saved
     * item. Every non-null state is then broadcast, wrapped in a SkySupplicantInfo whose second
     * argument is null.
     */
    public void wifiSupplicantHandler(NetworkDefs.SkySupplicantState state)
    {
        if (state != null)
        {
            switch (state)
            {
                case PWD_ERROR:
                    ConnectDirecctor.getInstance().getNetworkHandler().stopCheckWifiConnect();
                    WifiConnecter.getInstance().removeLastSkyWifiItem();
                    break;

                default:

                    break;
            }

            SysLog.info("########## wifiSupplicantHandler to send broadcase ===> " + state + " #########");

            SkySupplicantInfo info = new SkySupplicantInfo(state, null);

            SendCmdControl
                    .getSystemServiceCmdInstance(SystemService.getInstance())
                    .sendBroadcast(TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_WIFI_SUPPLICANT_STATE_CHANGED.toString(), SkyObjectByteSerialzie.toBytes(info));
        }
    }

    /**
     * RSSI changes are broadcast directly, with no sleep and no state update.
     */
    public void wifiRssiHandler(NetworkDefs.WifiEvent event)
    {

        wifiEventBroadcast(event);
    }
    //----------------------------------  event broadcast senders  ----------------------------------

    private void hotSpotStateChangeBroadcast(NetworkDefs.HotspotState target)
    {
        SysLog.info("########## hotSpotStateChangeHandler to send broadcase ===> " + target + " #########");
        SendCmdControl
                .getSystemServiceCmdInstance(SystemService.getInstance())
                .sendBroadcast(TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_WIFI_HOT_SPOT_STATE_CHANGED.toString(), SkyObjectByteSerialzie.toBytes(target));
    }

    private void ethEventBroadcast(NetworkDefs.EthEvent event)
    {
        SysLog.info("########## EthStateChanged to send broadcase ===> " + event + " #########");
        SendCmdControl.getSystemServiceCmdInstance(SystemService.getInstance()).sendBroadcast(TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_ETH_EVENT.toString(), SkyObjectByteSerialzie.toBytes(event));
    }

    private void wifiEventBroadcast(NetworkDefs.WifiEvent event)
    {
        SysLog.info("########## wifiEventBroadcast to send broadcase ===> " + event + " #########");
        SendCmdControl.getSystemServiceCmdInstance(SystemService.getInstance()).sendBroadcast(TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_WIFI_EVENT.toString(), SkyObjectByteSerialzie.toBytes(event));
    }
}
