// Stand-in for the TV platform's wired port (a device): keeps its enable state, cable state and
// address settings in memory. Its events go out as the Android broadcast ACTION_EVENT with the int
// extra "event" (1 connected, 2 connect failed, 4 cable unplugged, 5 cable plugged); sending that
// broadcast with 4 or 5 from outside plugs or unplugs the cable. The cable starts plugged unless
// "tcplatform.eth.cable" is false; DHCP hands out "tcplatform.eth.lease" (ip,netmask,gateway,dns,dns2).
package com.platform.plugin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.elraro.plugins.platform.net.TCBaseEthernet;
import com.elraro.plugins.platform.net.defines.TCEthernetDevInfo;
import com.elraro.plugins.platform.net.defines.TCNetworkDefs.TCDevConnectStatus;
import com.elraro.plugins.platform.net.defines.TCNetworkDefs.TCDevEnableState;
import com.elraro.plugins.platform.net.defines.TCNetworkDefs.TCIpAssignment;

import java.util.Collections;
import java.util.List;

public class TCEthernet extends TCBaseEthernet {

    public static final String ACTION_EVENT = "com.platform.plugin.ETHERNET_EVENT";
    public static final String EXTRA_EVENT = "event";
    static final int EVENT_CONNECTED = 1, EVENT_CONNECT_FAILED = 2, EVENT_CABLE_UNPLUGGED = 4, EVENT_CABLE_PLUGGED = 5;

    private boolean enabled = true;
    private boolean cable = Boolean.parseBoolean(TCPlatform.get("eth.cable", "true"));
    private TCDevConnectStatus connectState = TCDevConnectStatus.DISCONNECTED;
    /** The saved way to connect; null until one is given. */
    private TCEthernetDevInfo config = null;
    /** The address in use while connected. */
    private String ip, netMask, gateway, dns, dns2;
    private String apName = null;

    public TCEthernet() {
        // like a TV at boot: a plugged cable is brought up by DHCP
        if (cable) {
            TCEthernetDevInfo dhcp = new TCEthernetDevInfo();
            connectNetwork(dhcp);
        }
    }

    /** Brings the port up with info: DHCP takes the lease, STATIC the given address. */
    @Override
    public boolean connectNetwork(TCEthernetDevInfo info) {
        boolean ok;
        synchronized (this) {
            config = info;
            Log.i(TCPlatform.TAG, "ethernet connect " + info.connectMode + " enabled=" + enabled + " cable=" + cable);
            ok = enabled && cable;
            if (ok) {
                if (info.connectMode.name().startsWith("DHCP")) {
                    String[] lease = (TCPlatform.get("eth.lease", "127.0.0.1,255.0.0.0,127.0.0.1,127.0.0.1,") + ",,,,").split(",", -1);
                    setAddress(lease[0], lease[1], lease[2], lease[3], lease[4]);
                } else {
                    setAddress(info.ipAddress, info.netMask, info.gateway, info.dns, info.dns2);
                }
                connectState = TCDevConnectStatus.CONNECTED;
            } else {
                setAddress(null, null, null, null, null);
                connectState = TCDevConnectStatus.DISCONNECTED;
            }
        }
        sendEvent(ok ? EVENT_CONNECTED : EVENT_CONNECT_FAILED);
        return ok;
    }

    private void setAddress(String ip, String netMask, String gateway, String dns, String dns2) {
        this.ip = empty(ip);
        this.netMask = empty(netMask);
        this.gateway = empty(gateway);
        this.dns = empty(dns);
        this.dns2 = empty(dns2);
    }

    private static String empty(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    private void sendEvent(int event) {
        Context context = TCPlatform.sContext;
        Log.i(TCPlatform.TAG, "ethernet event " + event);
        if (context != null) {
            context.sendBroadcast(new Intent(ACTION_EVENT).putExtra(EXTRA_EVENT, event));
        }
    }

    @Override
    public synchronized boolean disconnect() {
        Log.i(TCPlatform.TAG, "ethernet disconnect");
        setAddress(null, null, null, null, null);
        connectState = TCDevConnectStatus.DISCONNECTED;
        return true;
    }

    @Override
    public boolean setEnableState(boolean enable) {
        synchronized (this) {
            Log.i(TCPlatform.TAG, "ethernet enable " + enable);
            enabled = enable;
            if (!enable) {
                return disconnect();
            }
        }
        // enabling brings the saved configuration back up
        if (cable && config != null) {
            connectNetwork(config);
        }
        return true;
    }

    @Override
    public List<String> getEthernetBroadcastAction() {
        return Collections.singletonList(ACTION_EVENT);
    }

    /** Reads the event a broadcast carries; a cable event also changes the cable state. */
    @Override
    public synchronized int getEthernetBroadcastAcionCarryEvent(String action, Intent intent) {
        if (!ACTION_EVENT.equals(action) || intent == null) {
            return 0;
        }
        int event = intent.getIntExtra(EXTRA_EVENT, 0);
        if (event == EVENT_CABLE_UNPLUGGED && cable) {
            cable = false;
            disconnect();
        } else if (event == EVENT_CABLE_PLUGGED) {
            cable = true;
        }
        return event;
    }

    @Override
    public synchronized boolean clearSavedConfig() {
        config = null;
        return true;
    }

    @Override
    public synchronized TCIpAssignment getConnectMode() {
        return config == null ? TCIpAssignment.DHCP : config.connectMode;
    }

    @Override
    public synchronized TCDevEnableState getEnableState() {
        return enabled ? TCDevEnableState.ENABLED : TCDevEnableState.DISABLED;
    }

    @Override
    public String getMac() {
        return TCPlatform.mac();
    }

    @Override public synchronized boolean isCableConnected() { return cable; }
    @Override public synchronized boolean isConfigured() { return config != null; }
    @Override public synchronized TCDevConnectStatus getConnectState() { return connectState; }
    @Override public synchronized String getIpAddress() { return ip; }
    @Override public synchronized String getNetMask() { return netMask; }
    @Override public synchronized String getGateway() { return gateway; }
    @Override public synchronized String getDns() { return dns; }
    @Override public synchronized String getDns2() { return dns2; }
    @Override public synchronized String getApName() { return apName; }
    @Override public synchronized boolean setApName(String name) { apName = name; return true; }
}
