// Stand-in for the TV platform's network rules (a device): only one network device is used at a
// time unless "tcplatform.net.single" is false.
package com.platform.plugin;

import com.elraro.plugins.platform.net.TCBaseNetSystem;
import com.elraro.plugins.platform.net.defines.TCNetworkDefs;

public class TCNetSystem extends TCBaseNetSystem {

    @Override
    public boolean isNeedReleaseDeviceNetwork(TCNetworkDefs.TCNetType type) {
        return type != TCNetworkDefs.TCNetType.UNKONW && Boolean.parseBoolean(TCPlatform.get("net.single", "true"));
    }
}
