/*
 * Pass-through link. Its condition is always false, so handler never returns its own DISCONNECT
 * value and always continues to NetworkDisconnectState.
 */
package com.elraro.net.state;

import com.elraro.net.define.NetworkDefs;
import com.elraro.system.utils.SysLog;

public class NetworkDisconnecting extends BaseNetState {

    public NetworkDisconnecting() {
        super(NetworkDefs.NetworkState.DISCONNECT);
    }

    @Override
    public boolean stateCondition() {
        return false;
    }

    @Override
    public NetworkDefs.NetworkState toNextState() {
        SysLog.info(" toNextState not disconnIng");
        return new NetworkDisconnectState().handler();
    }

}
