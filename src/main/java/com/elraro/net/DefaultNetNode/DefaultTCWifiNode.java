/*
 * Implements the Wi-Fi node over WifiManager and ConnectivityManager, both fetched again through
 * SkyContext.context on every call, so the node keeps no state beyond its lazily made singleton.
 * Addresses come from the ints in WifiInfo and DhcpInfo, which toIp turns into dotted text.
 * Connecting and saving both build a WifiConfiguration from a SkyWifiAPItem in buildConfig, with
 * buildStaticConfig adding fixed addresses. addOrUpdate then reuses the networkId of any saved
 * entry with the same unquoted SSID, so no duplicate is added, and connect enables, persists and
 * reconnects. SSIDs are compared unquoted throughout, because the platform objects may carry them
 * in quotes.
 */
package com.elraro.net.DefaultNetNode;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.InetAddresses;
import android.net.IpConfiguration;
import android.net.LinkAddress;
import android.net.StaticIpConfiguration;
import android.net.wifi.ScanResult;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.elraro.net.data.SkyHotSpotData;
import com.elraro.net.data.SkyIpInfo;
import com.elraro.net.data.SkyWifiAPItem;
import com.elraro.net.data.SkyWifiAPStaticItem;
import com.elraro.net.define.NetworkDefs;
import com.elraro.net.define.NetworkDefs.WifiCapabilities;
import com.elraro.net.netnode.TCWifiNode;
import com.elraro.system.utils.SysLog;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi node over Android's WifiManager (station, soft AP, WPS) and ConnectivityManager (link
 * state). Saved networks are matched by their unquoted SSID.
 */
public class DefaultTCWifiNode extends TCWifiNode
{
    private static final String TAG = "DefaultTCWifiNode";
    /**
     * Made on the first getInstance call and shared from then on.
     */
    private static DefaultTCWifiNode instance = null;

    /**
     * synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DefaultTCWifiNode getInstance()
    {
        if (instance == null)
        {
            instance = new DefaultTCWifiNode();
        }
        return instance;
    }

    private WifiManager wifi()
    {
        // Fetched on every call, so SkyContext.context must be set before any method here runs.
        return (WifiManager) SkyContext.context.getSystemService(Context.WIFI_SERVICE);
    }

    private WifiInfo info()
    {
        return wifi().getConnectionInfo();
    }

    //---------------------------- addresses ----------------------------

    private static String toIp(int addr)
    {
        // WifiManager ints keep the first octet in the low byte, so 0x0101A8C0 prints as
        // 192.168.1.1. The & 0xff drops sign extension from >>, and 0 means unset and gives null.
        return addr == 0 ? null : (addr & 0xff) + "." + ((addr >> 8) & 0xff) + "." + ((addr >> 16) & 0xff) + "." + ((addr >> 24) & 0xff);
    }

    @Override
    public String getIpAddress()
    {
        WifiInfo info = info();
        return info == null ? null : toIp(info.getIpAddress());
    }

    @Override
    public String getNetMask()
    {
        // DhcpInfo is read again by each getter, so the four address getters may each see a
        // different snapshot.
        DhcpInfo dhcp = wifi().getDhcpInfo();
        return dhcp == null ? null : toIp(dhcp.netmask);
    }

    @Override
    public String getGateway()
    {
        DhcpInfo dhcp = wifi().getDhcpInfo();
        return dhcp == null ? null : toIp(dhcp.gateway);
    }

    @Override
    public String getDns()
    {
        DhcpInfo dhcp = wifi().getDhcpInfo();
        return dhcp == null ? null : toIp(dhcp.dns1);
    }

    @Override
    public String getDns2()
    {
        DhcpInfo dhcp = wifi().getDhcpInfo();
        return dhcp == null ? null : toIp(dhcp.dns2);
    }

    @Override
    public String getMac()
    {
        WifiInfo info = info();
        return info == null ? null : info.getMacAddress();
    }

    /**
     * The assignment of the saved network in use; null when none is in use or it has none.
     */
    @Override
    public NetworkDefs.SkyIpAssignment getConnectMode()
    {
        WifiInfo info = info();
        // The saved entry is found by unquoted SSID, so if several share that SSID, the first one
        // listed decides the mode.
        WifiConfiguration config = info == null ? null : findConfig(unquote(info.getSSID()));
        if (config == null || config.getIpAssignment() == null)
            return null;
        switch (config.getIpAssignment())
        {
            case DHCP:
                return NetworkDefs.SkyIpAssignment.DHCP;
            case STATIC:
                return NetworkDefs.SkyIpAssignment.STATIC;
            // Any other assignment gives null.
            default:
                return null;
        }
    }

    //---------------------------- device ----------------------------

    @Override
    public boolean setEnabled(boolean enable)
    {
        return wifi().setWifiEnabled(enable);
    }

    @Override
    public NetworkDefs.DevEnableState getEnableState()
    {
        // The int Wi-Fi state is mapped one to one onto DevEnableState.
        switch (wifi().getWifiState())
        {
            case WifiManager.WIFI_STATE_DISABLING:
                return NetworkDefs.DevEnableState.DISABLING;
            case WifiManager.WIFI_STATE_DISABLED:
                return NetworkDefs.DevEnableState.DISABLED;
            case WifiManager.WIFI_STATE_ENABLING:
                return NetworkDefs.DevEnableState.ENABLING;
            case WifiManager.WIFI_STATE_ENABLED:
                return NetworkDefs.DevEnableState.ENABLED;
            // WIFI_STATE_UNKNOWN and any unexpected value end up here.
            default:
                return NetworkDefs.DevEnableState.UNKNOWN;
        }
    }

    /**
     * Unquoted SSID of the current connection, or null when there is none.
     */
    @Override
    public String getApName()
    {
        WifiInfo info = info();
        String ssid = info == null ? null : unquote(info.getSSID());
        // Empty names and the platform's UNKNOWN_SSID placeholder both count as no connection.
        return ssid == null || ssid.isEmpty() || WifiManager.UNKNOWN_SSID.equals(ssid) ? null : ssid;
    }

    /**
     * A station has no name of its own to set.
     */
    @Override
    public boolean setApName(String apName)
    {
        return false;
    }

    @Override
    public NetworkDefs.DevConnectStatus getConnectState()
    {
        ConnectivityManager cm = (ConnectivityManager) SkyContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reuses the Ethernet node's mapping so both devices report the same status values.
        return DefaultTCEthernetNode.connectStatus(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
    }

    @Override
    public boolean isConfigured()
    {
        List<WifiConfiguration> configs = getConfiguredNetworks();
        // A null list from WifiManager counts as not configured.
        return configs != null && !configs.isEmpty();
    }

    @Override
    public boolean clearSavedConfig()
    {
        List<WifiConfiguration> configs = getConfiguredNetworks();
        if (configs != null)
        {
            for (WifiConfiguration config : configs)
            {
                // The results of the single removals are ignored; the return value says only
                // whether the final save succeeded.
                wifi().removeNetwork(config.networkId);
            }
        }
        return wifi().saveConfiguration();
    }

    @Override
    public boolean disconnect()
    {
        return wifi().disconnect();
    }

    //---------------------------- station ----------------------------

    @Override
    public List<ScanResult> getScanResults()
    {
        return wifi().getScanResults();
    }

    @Override
    public List<WifiConfiguration> getConfiguredNetworks()
    {
        return wifi().getConfiguredNetworks();
    }

    @Override
    public boolean startScan()
    {
        return wifi().startScan();
    }

    @Override
    public int getRisi()
    {
        WifiInfo info = info();
        // 0 is returned when there is no connection info.
        return info == null ? 0 : info.getRssi();
    }

    @Override
    public boolean connectNetworkByDhcp(SkyWifiAPItem item)
    {
        // Only the SSID is required; with null capabilities buildConfig makes an open network.
        if (item == null || item.ssid == null)
            return false;
        WifiConfiguration config = buildConfig(item);
        // Set after buildConfig, which leaves the IP assignment untouched.
        config.setIpAssignment(IpConfiguration.IpAssignment.DHCP);
        return connect(config);
    }

    @Override
    public boolean connectNetworkByStatic(SkyWifiAPStaticItem item)
    {
        if (item == null || item.getWifiAPItem() == null || item.getWifiAPItem().ssid == null || item.getIpInfo() == null)
            return false;
        WifiConfiguration config = buildStaticConfig(item);
        // A null config means an address failed to parse, and then nothing is saved or joined.
        return config != null && connect(config);
    }

    /**
     * Removes every saved network of that SSID; false when none was saved.
     */
    @Override
    public boolean forgetAp(String ssid)
    {
        boolean found = false;
        List<WifiConfiguration> configs = getConfiguredNetworks();
        if (configs != null)
        {
            for (WifiConfiguration config : configs)
            {
                // Every entry with that SSID is removed, not only the first; found becomes true if
                // any removal succeeded, and a null ssid matches nothing.
                if (unquote(config.SSID).equals(ssid))
                {
                    found |= wifi().removeNetwork(config.networkId);
                }
            }
        }
        // The list is persisted only when something was removed.
        if (found)
            wifi().saveConfiguration();
        SysLog.info(TAG, "forget " + ssid + " = " + found);
        return found;
    }

    @Override
    public boolean removeNetwork(SkyWifiAPItem item)
    {
        // The item's SSID is unquoted first, so quoted and plain names both match.
        return item != null && forgetAp(unquote(item.ssid));
    }

    /**
     * True when a network of that SSID and security class is saved.
     */
    @Override
    public boolean isConfigured(SkyWifiAPItem item)
    {
        // Only the first saved entry with that SSID is checked, and its security class name must
        // be a prefix of item.capabilities, the same prefix test buildConfig uses.
        WifiConfiguration config = findConfig(unquote(item.ssid));
        return config != null && item.capabilities != null
                && item.capabilities.startsWith(SkyWifiAPItem.capabilitiesOf(config).toString());
    }

    /**
     * Saves the network with its addresses (static when ip info is given, else DHCP) without
     * joining it.
     */
    @Override
    public boolean saveConfig(SkyWifiAPStaticItem item)
    {
        if (item == null || item.getWifiAPItem() == null || item.getWifiAPItem().ssid == null)
            return false;
        WifiConfiguration config;
        // The ip info decides the assignment: present means static, absent means DHCP.
        if (item.getIpInfo() != null)
        {
            config = buildStaticConfig(item);
        }
        else
        {
            config = buildConfig(item.getWifiAPItem());
            config.setIpAssignment(IpConfiguration.IpAssignment.DHCP);
        }
        // -1 is WifiManager's failure id from addNetwork and updateNetwork; a parse failure gives
        // a null config.
        if (config == null || addOrUpdate(config) == -1)
            return false;
        // Once the entry is stored, the return value depends only on the save.
        return wifi().saveConfiguration();
    }

    /**
     * The key saved for the network (PSK or WEP key 0), unquoted; null when none or hidden.
     */
    @Override
    public String getCurrApPwd(String ssid)
    {
        WifiConfiguration config = findConfig(ssid);
        if (config == null)
            return null;
        // A PSK takes precedence over WEP key 0; a wepKeys array with an empty key 0 gives null.
        String key = config.preSharedKey != null ? config.preSharedKey : (config.wepKeys != null ? config.wepKeys[0] : null);
        // Quoted text keys come back without their quotes, while keys stored without quotes are
        // returned as they are.
        return key == null || key.equals("*") ? null : unquote(key);
    }

    //---------------------------- soft AP ----------------------------

    @Override
    public boolean isSupportHotSpot()
    {
        return wifi().isPortableHotspotSupported();
    }

    @Override
    public boolean startHotSpot(SkyHotSpotData data)
    {
        if (data == null || data.ssid == null)
            return false;
        SoftApConfiguration.Builder builder = new SoftApConfiguration.Builder().setSsid(data.ssid);
        // A password is set only when one is given and capabilities is not the NONE name;
        // otherwise the AP is open. WPA2-PSK is used whatever else capabilities says.
        if (data.pwd != null && !WifiCapabilities.NONE.toString().equals(data.capabilities))
        {
            builder.setPassphrase(data.pwd, SoftApConfiguration.SECURITY_TYPE_WPA2_PSK);
        }
        // The platform's boolean is logged and returned as is; the later state is read through
        // getCurrHotspotState.
        boolean ret = wifi().startTetheredHotspot(builder.build());
        SysLog.info(TAG, "start hot spot " + data.ssid + " = " + ret);
        return ret;
    }

    @Override
    public boolean closeHotSpot()
    {
        return wifi().stopSoftAp();
    }

    @Override
    public NetworkDefs.HotspotState getCurrHotspotState()
    {
        return toHotspotState(wifi().getWifiApState());
    }

    /**
     * Android's WIFI_AP_STATE_* value as a HotspotState; an unknown value counts as disabled.
     */
    public static NetworkDefs.HotspotState toHotspotState(int apState)
    {
        switch (apState)
        {
            case WifiManager.WIFI_AP_STATE_DISABLING:
                return NetworkDefs.HotspotState.AP_STATE_DISABLING;
            case WifiManager.WIFI_AP_STATE_ENABLING:
                return NetworkDefs.HotspotState.AP_STATE_ENABLING;
            case WifiManager.WIFI_AP_STATE_ENABLED:
                return NetworkDefs.HotspotState.AP_STATE_ENABLED;
            case WifiManager.WIFI_AP_STATE_FAILED:
                return NetworkDefs.HotspotState.AP_STATE_FAILED;
            default:
                return NetworkDefs.HotspotState.AP_STATE_DISABLED;
        }
    }

    //---------------------------- WPS ----------------------------

    /**
     * Push-button WPS goes through WifiManager.startWps.
     */
    @Override
    public boolean isSupportWps()
    {
        return true;
    }

    /**
     * Starts push-button WPS with that AP; the outcome arrives as Wi-Fi broadcasts.
     */
    @Override
    public boolean startWps(String bssid)
    {
        WpsInfo wpsInfo = new WpsInfo();
        wpsInfo.setup = WpsInfo.PBC;
        // bssid is passed through unchanged, and no check is made on it here.
        wpsInfo.BSSID = bssid;
        SysLog.info(TAG, "start wps " + bssid);
        // The callback only logs, and the method returns true once the request is made, whether
        // WPS later succeeds or fails.
        wifi().startWps(wpsInfo, new WifiManager.WpsCallback()
        {
            @Override
            public void onStarted(String pin)
            {
                SysLog.info(TAG, "wps started");
            }

            @Override
            public void onSucceeded()
            {
                SysLog.info(TAG, "wps succeeded");
            }

            @Override
            public void onFailed(int reason)
            {
                SysLog.warn(TAG, "wps failed, reason = " + reason);
            }
        });
        return true;
    }

    //---------------------------- helpers ----------------------------

    private static String unquote(String s)
    {
        // Strips one pair of surrounding quotes, so "\"home\"" gives home. A single quote
        // character, or text quoted on one side only, is returned unchanged.
        if (s != null && s.length() > 1 && s.startsWith("\"") && s.endsWith("\""))
            s = s.substring(1, s.length() - 1);
        return s;
    }

    private static String quote(String s)
    {
        // Unquotes first so an already quoted name is not quoted twice; a null name becomes the
        // four letters null inside quotes.
        return "\"" + unquote(s) + "\"";
    }

    private WifiConfiguration findConfig(String ssid)
    {
        // Returns the first entry whose unquoted SSID equals ssid; a null ssid or a null list
        // gives null.
        List<WifiConfiguration> configs = getConfiguredNetworks();
        if (ssid != null && configs != null)
        {
            for (WifiConfiguration config : configs)
            {
                if (ssid.equals(unquote(config.SSID)))
                    return config;
            }
        }
        return null;
    }

    /**
     * A network entry for the item: its SSID, key management from its capabilities and its pwd.
     */
    private WifiConfiguration buildConfig(SkyWifiAPItem item)
    {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quote(item.ssid);
        // Capabilities are tested by prefix in the order WPA_PSK, WPA_EAP, WEP, and the first
        // prefix that matches picks the branch; any other text gives an open network.
        String cap = item.capabilities == null ? WifiCapabilities.NONE.toString() : item.capabilities;
        if (cap.startsWith(WifiCapabilities.WPA_PSK.toString()))
        {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            if (item.pwd != null)
                config.preSharedKey = quote(item.pwd);
        }
        else if (cap.startsWith(WifiCapabilities.WPA_EAP.toString()))
        {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
            // EAP also allows IEEE8021X; only the password of the enterprise config is filled in,
            // and no identity or EAP method is set.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
            if (item.pwd != null)
                config.enterpriseConfig.setPassword(item.pwd);
        }
        else if (cap.startsWith(WifiCapabilities.WEP.toString()))
        {
            // WEP uses key management NONE, allows both open and shared authentication, and
            // transmits with key 0.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            if (item.pwd != null)
                config.wepKeys[0] = quote(item.pwd);
            config.wepTxKeyIndex = 0;
        }
        else
        {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }

    /**
     * A network entry with fixed addresses; null when the addresses do not parse.
     */
    private WifiConfiguration buildStaticConfig(SkyWifiAPStaticItem item)
    {
        // The base entry is built first so the static one keeps the same SSID and security
        // settings.
        WifiConfiguration config = buildConfig(item.getWifiAPItem());
        SkyIpInfo ip = item.getIpInfo();
        try
        {
            // Null DNS fields are skipped, so zero, one or two servers may be set.
            List<InetAddress> dns = new ArrayList<InetAddress>();
            if (ip.dns0 != null)
                dns.add(InetAddresses.parseNumericAddress(ip.dns0));
            if (ip.dns1 != null)
                dns.add(InetAddresses.parseNumericAddress(ip.dns1));
            // Any bad ip, mask, DNS or gateway text throws a runtime exception inside this try,
            // which the catch below turns into a null result instead of an error for the caller.
            StaticIpConfiguration.Builder builder = new StaticIpConfiguration.Builder()
                    .setIpAddress(new LinkAddress(InetAddresses.parseNumericAddress(ip.ip), prefixLength(ip.netmask)))
                    .setDnsServers(dns);
            // The gateway is optional, and without it no gateway is set on the entry.
            if (ip.gateway != null)
                builder.setGateway(InetAddresses.parseNumericAddress(ip.gateway));
            config.setIpAssignment(IpConfiguration.IpAssignment.STATIC);
            config.setStaticIpConfiguration(builder.build());
        }
        catch (RuntimeException e)
        {
            SysLog.warn(TAG, "bad static ip info " + ip + ": " + e);
            return null;
        }
        return config;
    }

    private static int prefixLength(String netmask)
    {
        // With no mask, a /24 is assumed.
        if (netmask == null)
            return 24;
        int bits = 0;
        for (byte b : InetAddresses.parseNumericAddress(netmask).getAddress())
        {
            bits += Integer.bitCount(b & 0xff);
        }
        return bits;
    }

    private int addOrUpdate(WifiConfiguration config)
    {
        WifiConfiguration saved = findConfig(unquote(config.SSID));
        if (saved != null)
        {
            // Copying the saved networkId makes updateNetwork replace that entry instead of adding
            // a second one with the same SSID.
            config.networkId = saved.networkId;
            return wifi().updateNetwork(config);
        }
        return wifi().addNetwork(config);
    }

    /**
     * Saves the entry and joins it.
     */
    private boolean connect(WifiConfiguration config)
    {
        int netId = addOrUpdate(config);
        SysLog.info(TAG, "connect " + config.SSID + ", netId = " + netId);
        if (netId == -1)
            return false;
        // Passing true asks the platform to prefer this network over the other saved ones when it
        // connects.
        boolean ret = wifi().enableNetwork(netId, true);
        // The save result is ignored; only enableNetwork's result is returned.
        wifi().saveConfiguration();
        wifi().reconnect();
        return ret;
    }
}
