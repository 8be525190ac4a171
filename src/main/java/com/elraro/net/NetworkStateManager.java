/*
 * Keeps the last known overall network state, which starts as UNKNOW_STATE. updateNetworkState
 * gets the next state from a new NetworkUnknowState. When that state differs from the stored one,
 * it sends a broadcast through SendCmdControl and an Android broadcast carrying the from state,
 * target state and device name, then stores the new state. ConnectDirecctor's update job calls it
 * and acts on its return value.
 */
package com.elraro.net;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.logger.Logger;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.net.command.TCNetworkBroadcast;
import com.elraro.net.define.NetworkDefs;
import com.elraro.net.state.NetworkUnknowState;
import com.elraro.system.SystemService;
import com.elraro.system.utils.SysLog;

public class NetworkStateManager
{
    private static NetworkStateManager instance = null;

    private NetworkDefs.NetworkState currNetworkState = null;

    private NetworkStateManager()
    {
        currNetworkState = NetworkDefs.NetworkState.UNKNOW_STATE;
    }

    public NetworkDefs.NetworkState getCurrNetworkState()
    {
        return currNetworkState;
    }

    public boolean updateNetworkState()
    {
        boolean ret = false;

        SysLog.info("updateNetworkState in... currNetworkState == " + currNetworkState);

        /**
         * find next state
         */
        NetworkUnknowState unKnowState = new NetworkUnknowState();
        // A new NetworkUnknowState is made on each call, and its handler() decides the next state.
        NetworkDefs.NetworkState nextState = unKnowState.handler();

        // If the computed state equals the stored one, nothing is broadcast and false is returned.
        if (isNetStateChange(nextState))
        {
            /**
             * do broadcase
             */
            stateChangedHandler(currNetworkState, nextState);

            currNetworkState = nextState;

            ret = true;
        }

        return ret;
    }

    private boolean isNetStateChange(NetworkDefs.NetworkState nextState)
    {
        Log.i("test_mikan", "currNetworkState == " + currNetworkState);
        Log.i("test_mikan", "nextState == " + nextState);

        return currNetworkState != nextState;
    }

    public static NetworkStateManager getInstance()
    {
        if (instance == null)
        {
            instance = new NetworkStateManager();
        }

        return instance;
    }

    //----------------------- state data event change handler -----------------------

    private void stateChangedHandler(NetworkDefs.NetworkState from, NetworkDefs.NetworkState target)
    {
        Logger.i("test_mikan", "########## stateChanged to send broadcase from " + from + " --> " + target + " #########");
        SendCmdControl.getSystemServiceCmdInstance(SystemService.getInstance()).sendBroadcast(TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_CONNECTE_STATE_CHANGED.toString(), SkyObjectByteSerialzie.toBytes(target));

        sendAndroidBroadcast(from, target);
    }

    private void sendAndroidBroadcast(NetworkDefs.NetworkState from, NetworkDefs.NetworkState target)
    {
        SysLog.info("sendAndroidBroadcast from " + from + " ====> " + target);
        Intent intent = new Intent();
        intent.setAction(TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_CONNECTE_STATE_CHANGED.toString());
        Bundle netState = new Bundle();
        netState.putString("from", from.toString());
        netState.putString("target", target.toString());
        // This is null when ConnectDirecctor has no current connecter.
        netState.putString("device", ConnectDirecctor.getInstance().getCurrConnDevName());

        intent.putExtra("netState", netState);

        SkyContext.context.sendBroadcast(intent);
        SysLog.info("sendBroadcase fin");
    }

    /**
     * After a reset, the next update broadcasts a change from UNKNOW_STATE unless the computed
     * state is also UNKNOW_STATE.
     */
    public void clearCurrentNetworkState()
    {
        currNetworkState = NetworkDefs.NetworkState.UNKNOW_STATE;
    }

}
