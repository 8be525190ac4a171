// Stand-in for the TV platform SDK's TCBaseNetSystem: network rules of a platform.
package com.elraro.plugins.platform.net;

import com.elraro.plugins.platform.net.defines.TCNetworkDefs;

public abstract class TCBaseNetSystem {

    /** True when the device's network has to be released (e.g. before standby) on this platform. */
    public abstract boolean isNeedReleaseDeviceNetwork(TCNetworkDefs.TCNetType type);
}
