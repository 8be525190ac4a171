/*
 * CONNECTING link of the state chain. It matches when the Ethernet or Wi-Fi connecter reports the
 * CONNECTING status string; otherwise it passes on to NetworkDisconnecting.
 */
package com.elraro.net.state;

import com.elraro.net.connecter.EthernetConnecter;
import com.elraro.net.connecter.WifiConnecter;
import com.elraro.net.define.NetworkDefs;
import com.elraro.system.utils.SysLog;

public class NetworkConnectingState extends BaseNetState {

    public NetworkConnectingState() {
        super(NetworkDefs.NetworkState.CONNECTING);
    }

    @Override
    public boolean stateCondition() {
        // The status is compared as the enum's toString text. Wi-Fi is queried only when Ethernet
        // is not connecting, and a null state from getConnectState would throw here.
        return EthernetConnecter.getInstance().getConnectState().equals(NetworkDefs.DevConnectStatus.CONNECTING.toString())
                || WifiConnecter.getInstance().getConnectState().equals(NetworkDefs.DevConnectStatus.CONNECTING.toString());
    }

    @Override
    public NetworkDefs.NetworkState toNextState() {
        SysLog.info("toNextState not connIng");
        return new NetworkDisconnecting().handler();
    }
}
