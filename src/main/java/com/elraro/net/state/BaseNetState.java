/*
 * Base of a chain of network state checks. Each subclass fixes the state it represents and a
 * condition. handler returns that state when the condition holds, and otherwise calls toNextState.
 * In the subclasses, toNextState builds the next state and calls its handler, so one handler call
 * walks the chain until a condition matches or a fixed state is returned.
 */
package com.elraro.net.state;

import com.elraro.net.define.NetworkDefs;
import com.elraro.system.utils.SysLog;

public abstract class BaseNetState {

    /**
     * Set once by the constructor and returned only when stateCondition is true.
     */
    private NetworkDefs.NetworkState currNetworkState = null;

    public BaseNetState(NetworkDefs.NetworkState state) {
        currNetworkState = state;
    }

    /**
     * 当前状态 的处理
     *
     * @return
     */
    public NetworkDefs.NetworkState handler() {
        if (stateCondition()) {
            SysLog.info("test_mikan"," state handler stateCondition true, state = " + currNetworkState);
            return currNetworkState;
        } else {
            return toNextState();
        }
    }

    /**
     * 当前状态 的判断状态
     *
     * @return
     */
    public abstract boolean stateCondition();

    /**
     * 与下一个状态的连接
     *
     * @return
     */
    public abstract NetworkDefs.NetworkState toNextState();
}
