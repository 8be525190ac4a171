/*
 * CONNECT_WAN link, the first real check reached from NetworkUnknowState. It matches when
 * ConnectDirecctor reports a connected device and NetUtil.isWanConnect confirms it; otherwise it
 * falls back to the LAN check.
 */
package com.elraro.net.state;

import com.elraro.net.ConnectDirecctor;
import com.elraro.net.define.NetworkDefs;
import com.elraro.net.tools.NetUtil;
import com.elraro.system.utils.SysLog;

/**
 * 链接 外网 状态
 *
 */
public class NetworkWANConnectState extends BaseNetState {

    public NetworkWANConnectState() {
        super(NetworkDefs.NetworkState.CONNECT_WAN);
    }

    @Override
    public boolean stateCondition() {
        boolean isConnect = ConnectDirecctor.getInstance().isSomeOneConnect();
        SysLog.info("test_mikan","wan isConnect = " + isConnect);
        // The WAN probe runs only when some device is connected. With no connection the walk goes
        // straight on to LAN, which fails for the same reason.
        if (isConnect) {
            isConnect = NetUtil.isWanConnect();
        }
        return isConnect;
    }

    @Override
    public NetworkDefs.NetworkState toNextState() {
        SysLog.info("test_mikan","toNextState not connect wan...");
        return new NetworkLANConnectState().handler();
    }

}
