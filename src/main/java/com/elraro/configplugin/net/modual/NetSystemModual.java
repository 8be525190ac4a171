/*
 * Translates a NetworkDefs device into the platform's TCNetType and asks the platform net-system
 * object whether that device's network must be released. That object is read from TCPlatManager
 * when the single instance is built.
 */
package com.elraro.configplugin.net.modual;

import com.elraro.configplugin.platform.product.TCPlatManager;
import com.elraro.net.define.NetworkDefs;
import com.elraro.net.netnode.TCNetSystem;
import com.elraro.plugins.platform.net.TCBaseNetSystem;
import com.elraro.plugins.platform.net.defines.TCNetworkDefs;

public class NetSystemModual extends TCNetSystem{
    private static NetSystemModual instance = null;
    private TCBaseNetSystem mNetSystem = null;

    public static NetSystemModual getInstance() {
        if (instance == null) {
            instance = new NetSystemModual();
        }
        return instance;
    }

    private NetSystemModual() {
        mNetSystem = TCPlatManager.getInstance().getNetSystem();
    }

    @Override
    public boolean isNeedReleaseDeviceNetwork(NetworkDefs.NetworkDevices device) {
        TCNetworkDefs.TCNetType type;
        // Only ETHERNET and WIFI have platform counterparts. Any other device is sent as UNKONW,
        // so the platform is still queried instead of the method returning early.
        switch (device) {
            case ETHERNET:
                type = TCNetworkDefs.TCNetType.ETHERNET;
                break;
            case WIFI:
                type = TCNetworkDefs.TCNetType.WIFI;
                break;
            default:
                type = TCNetworkDefs.TCNetType.UNKONW;
        }

        return mNetSystem.isNeedReleaseDeviceNetwork(type);
    }

}
