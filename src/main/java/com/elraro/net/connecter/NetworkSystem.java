/*
 * Answers system-wide network questions for the app. Connection type and connected state come from
 * Android's ConnectivityManager, fetched once in the private constructor through SystemService.
 * The question of releasing a device's network is delegated to a TCNetSystem chosen lazily, from
 * PluginConfig or a DefaultNetworkSystem, and then cached. Both parts live in one lazily created
 * singleton.
 */
package com.elraro.net.connecter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elraro.net.DefaultNetNode.DefaultNetworkSystem;
import com.elraro.net.define.NetworkDefs;
import com.elraro.net.netnode.TCNetSystem;
import com.elraro.system.SystemService;
import com.elraro.system.plugin.PluginConfig;
import com.elraro.system.tools.TCSystemUtil;
import com.elraro.system.utils.SysLog;

public class NetworkSystem {

    private static NetworkSystem instance = null;

    private TCNetSystem mNetSystem = null;

    private ConnectivityManager connManager = null;

    private NetworkSystem() {
        // Captured once, so SystemService must be ready before the first getInstance call.
        connManager = (ConnectivityManager) SystemService.getInstance().getSystemService(
                Context.CONNECTIVITY_SERVICE);
    }

    private TCNetSystem getNetSystem() {
        if (mNetSystem == null) {
            if (TCSystemUtil.isPureAndroidCoocaaOS()) {
                mNetSystem = PluginConfig.getInstance().getNetSystem();
            } else {
                mNetSystem = new DefaultNetworkSystem();
            }
        }

        return mNetSystem;
    }

    public static NetworkSystem getInstance() {
        if (instance == null) {
            instance = new NetworkSystem();
        }

        return instance;
    }

    // 获取当前设备网络连接类型
    public NetworkDefs.NetworkDevices getCurrNetworkType() {
        NetworkDefs.NetworkDevices currType = NetworkDefs.NetworkDevices.UNKNOW;
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // A network must be present, available and connected; otherwise the result is UNKNOW.
        if (networkInfo == null || (!networkInfo.isAvailable()) || (!networkInfo.isConnected())) {
            SysLog.info("network info == null / not available");
            currType = NetworkDefs.NetworkDevices.UNKNOW;
        } else {
            SysLog.info("networkInfo.getTypeName() = " + networkInfo.getTypeName());
            // Type names are compared case-insensitively; any other name, for example a mobile
            // network, leaves currType as UNKNOW even while connected.
            if (networkInfo.getTypeName().equalsIgnoreCase("ethernet")) {
                currType = NetworkDefs.NetworkDevices.ETHERNET;
            } else if (networkInfo.getTypeName().equalsIgnoreCase("wifi")) {
                currType = NetworkDefs.NetworkDevices.WIFI;
            } else if (networkInfo.getTypeName().equalsIgnoreCase("pppoe")) {
                currType = NetworkDefs.NetworkDevices.PPPOE;
            }

            SysLog.info("currType = " + currType);
        }

        return currType;
    }

    // 是否已连接
    public boolean isConnect() {
        boolean isConnect = false;
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // A missing or unavailable network reports false without checking isConnected.
        if (networkInfo != null && networkInfo.isAvailable()) {
            isConnect = networkInfo.isConnected();
        }

        SysLog.info("is connect = " + isConnect);
        return isConnect;
    }

    /**
     * Answered entirely by the cached TCNetSystem; ConnectivityManager is not consulted here.
     */
    public boolean isNeedReleaseDeviceNetwork(NetworkDefs.NetworkDevices device) {
        return getNetSystem().isNeedReleaseDeviceNetwork(device);
    }
}
