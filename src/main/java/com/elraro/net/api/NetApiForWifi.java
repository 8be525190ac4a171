/*
 * Wraps two Wi-Fi commands of the system service. Each call builds a command URI for a fixed
 * target, runs it with execCommand under the caller's listener and turns the returned bytes back
 * into an object with SkyObjectByteSerialzie. Apart from the listener, no state is kept.
 */
package com.elraro.net.api;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyApplication.SkyCmdConnectorListener;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.net.command.TCNetworkCmd;
import com.elraro.net.define.NetworkDefs;

/**
 * Client of the system service's Wi-Fi commands for other services, over the command bus,
 * synchronously. Calls throw when the bus cannot be reached.
 */
public class NetApiForWifi
{
    private static final String SYSTEM_SERVICE_TARGET = "com.elraro.system/com.elraro.system.SystemService";

    /**
     * The sender identity used for every command, fixed at construction.
     */
    private final SkyCmdConnectorListener mListener;

    public NetApiForWifi(SkyCmdConnectorListener listener)
    {
        mListener = listener;
    }

    private byte[] exec(TCNetworkCmd cmd, byte[] body) throws Exception
    {
        // The command is named by the enum constant's toString, so the service must accept exactly
        // that text.
        SkyCmdURI uri = new SkyCmdURI("elraro://" + SYSTEM_SERVICE_TARGET + "?cmd=" + cmd.toString());
        return SkyApplication.getApplication().execCommand(mListener, uri, body);
    }

    /**
     * The soft AP state, or null when the service gave none.
     */
    public NetworkDefs.HotspotState getHotspotState() throws Exception
    {
        return SkyObjectByteSerialzie.toObject(exec(TCNetworkCmd.TC_NETWORK_CMD_WIFI_GET_HOTSPOT_STATE, null),
                NetworkDefs.HotspotState.class);
    }

    /**
     * True when the service closed the soft AP.
     */
    public boolean closeWifiHotSpot() throws Exception
    {
        Boolean ret = SkyObjectByteSerialzie.toObject(exec(TCNetworkCmd.TC_NETWORK_CMD_WIFI_CLOSE_HOTSPOT, null), Boolean.class);
        // A null reply object counts as false rather than throwing.
        return ret != null && ret;
    }
}
