/*
 * CONNECT_LAN link. It matches when some device is connected and NetUtil.isLanConnect agrees;
 * otherwise the chain continues to the connecting check.
 */
package com.elraro.net.state;

import com.elraro.net.ConnectDirecctor;
import com.elraro.net.define.NetworkDefs;
import com.elraro.net.tools.NetUtil;
import com.elraro.system.utils.SysLog;

/**
 * 链接 局域网 状态
 *
 */
public class NetworkLANConnectState extends BaseNetState {

    public NetworkLANConnectState() {
        super(NetworkDefs.NetworkState.CONNECT_LAN);
    }

    @Override
    public boolean stateCondition() {
        boolean isConnect = ConnectDirecctor.getInstance().isSomeOneConnect();
        if(isConnect){
            // The LAN probe is consulted only after ConnectDirecctor reports a connection, so a
            // disconnected device skips it.
            isConnect = NetUtil.isLanConnect();
        }
        return isConnect;
    }

    @Override
    public NetworkDefs.NetworkState toNextState() {
        SysLog.info("toNextState not connect lan");
        return new NetworkConnectingState().handler();
    }

}
