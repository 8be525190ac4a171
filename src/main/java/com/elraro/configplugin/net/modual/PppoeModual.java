/*
 * Meets the TCPppoeNode contract with no platform backing: unlike the Ethernet adapter, it holds
 * no reference from TCPlatManager, and every method shown returns a fixed value. Each query
 * returns null, including the enum state getters, and each action or setter reports false. Callers
 * must read null and false as "no PPPoE data", not as a real state.
 */
package com.elraro.configplugin.net.modual;

import com.elraro.net.define.NetworkDefs;
import com.elraro.net.netnode.TCPppoeNode;

public class PppoeModual extends TCPppoeNode {

    /**
     * Lazily created on the first getInstance call and shared after that.
     */
    private static PppoeModual instance = null;

    public static PppoeModual getInstance() {
        if (instance == null) {
            instance = new PppoeModual();
        }

        return instance;
    }

    @Override
    public String getIpAddress() {
        return null;
    }

    @Override
    public String getNetMask() {
        return null;
    }

    @Override
    public String getGateway() {
        return null;
    }

    @Override
    public String getDns() {
        return null;
    }

    @Override
    public String getDns2() {
        return null;
    }

    @Override
    public String getMac() {
        return null;
    }

    @Override
    public NetworkDefs.SkyIpAssignment getConnectMode() {
        return null;
    }

    @Override
    public boolean setEnabled(boolean data) {
        return false;
    }

    @Override
    public NetworkDefs.DevEnableState getEnableState() {
        return null;
    }

    @Override
    public String getApName() {
        return null;
    }

    @Override
    public boolean setApName(String apName) {
        return false;
    }

    @Override
    public NetworkDefs.DevConnectStatus getConnectState() {
        return null;
    }

    @Override
    public boolean isConfigured() {
        return false;
    }

    @Override
    public boolean clearSavedConfig() {
        return false;
    }

}
