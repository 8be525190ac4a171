/*
 * A TCNetSystem whose one rule is that no device ever has to give up another's network first.
 */
package com.elraro.net.DefaultNetNode;

import com.elraro.net.define.NetworkDefs;
import com.elraro.net.netnode.TCNetSystem;

/**
 * Network rules of plain Android, used when no platform provides them: devices run side by side,
 * so enabling one never needs the others switched off.
 */
public class DefaultNetworkSystem extends TCNetSystem
{
    public DefaultNetworkSystem()
    {
    }

    @Override
    public boolean isNeedReleaseDeviceNetwork(NetworkDefs.NetworkDevices device)
    {
        // Returns false for every device, including null, without reading it.
        return false;
    }
}
