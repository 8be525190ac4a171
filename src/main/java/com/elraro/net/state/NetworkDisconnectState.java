/*
 * DISCONNECT link. It matches when ConnectDirecctor reports no connected device; otherwise the
 * walk ends with UNKNOW_STATE and no further state is visited.
 */
package com.elraro.net.state;

import com.elraro.net.ConnectDirecctor;
import com.elraro.net.define.NetworkDefs;
import com.elraro.system.utils.SysLog;

public class NetworkDisconnectState extends BaseNetState {

    public NetworkDisconnectState() {
        super(NetworkDefs.NetworkState.DISCONNECT);
    }

    @Override
    public boolean stateCondition() {
        boolean isConnect = ConnectDirecctor.getInstance().isSomeOneConnect();
        return !isConnect;
    }

    @Override
    public NetworkDefs.NetworkState toNextState() {
        SysLog.info("toNextState fin unknow");
        return NetworkDefs.NetworkState.UNKNOW_STATE;
    }

}
