/*
 * Network helpers. checkConnect tests whether a host is reachable: when a context is given it
 * first requires an active, connected Android network, then opens and closes a TCP socket.
 * transformSsid strips surrounding quotes from an SSID. isWanConnect and isLanConnect return true
 * unconditionally, so the state chain's WAN and LAN checks rest on ConnectDirecctor alone.
 */
package com.elraro.net.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elraro.system.utils.SysLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class NetUtil {

    /**
     * 判断外网是否连通
     * 
     * @return
     */
    public static boolean isWanConnect() {
        return true;
    }

    /**
     * 判断内网是否连通
     * 
     * @return
     */
    public static boolean isLanConnect() {
        return true;
    }

    /**
     * Returns true only when a TCP connection to address succeeds within timeout milliseconds.
     */
    public static boolean checkConnect(Context context, String address, int timeout) {

        // A null context skips the Android connectivity check and goes straight to the socket
        // attempt.
        if (context != null) {
            ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cManager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return false;
            }
        }

        Socket socket = new Socket();
        int port = 80;
        String ip = address;

        // 地址 带 ":端口" 时 拆分出 主机 与 端口
        int pos = address.lastIndexOf(":");
        if (pos > 0) {
            String portString = address.substring(pos + 1);
            port = Integer.parseInt(portString);
            ip = address.substring(0, pos);
        }

        try {

            // Unknown host, refusal or a timeout after the given milliseconds is logged and
            // returns false.
            socket.connect(new InetSocketAddress(ip, port), timeout);

        } catch (Exception e) {
            SysLog.error(e.toString());
            return false;
        }

        // The result is read before closing, and a failure to close is only printed and does not
        // change it.
        boolean conn = socket.isConnected();

        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return conn;
    }

    public static String transformSsid(String ssid) {
        // "\"Home\"" becomes "Home". Null and unquoted names come back unchanged.
        if (null != ssid && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

}
