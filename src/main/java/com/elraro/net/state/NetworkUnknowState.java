/*
 * Entry link of the state chain. Its condition is always false, so handler always starts the walk
 * at the WAN check and returns what the chain settles on. UNKNOW_STATE comes back only from the
 * disconnect step.
 */
package com.elraro.net.state;

import com.elraro.net.define.NetworkDefs;
import com.elraro.system.utils.SysLog;

public class NetworkUnknowState extends BaseNetState {

    public NetworkUnknowState() {
        super(NetworkDefs.NetworkState.UNKNOW_STATE);
    }

    @Override
    public boolean stateCondition() {
        return false;
    }

    @Override
    public NetworkDefs.NetworkState toNextState() {
        SysLog.info("toNextState unknow -> wanConn");
        return new NetworkWANConnectState().handler();
    }

}
