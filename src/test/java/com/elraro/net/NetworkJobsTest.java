/*
 * Runs SystemService's network command handlers end to end. Each test sends commands as the bus
 * peer does, and changes the shadowed Wi-Fi, Ethernet and connectivity state. It then checks the
 * text replies, the saved Wi-Fi configurations, the messages the peer receives and the Android
 * broadcasts. Timers such as the 30-second connect watchdog are moved forward by idling the main
 * looper for set durations, and results that arrive later are polled with waitFor. The helpers
 * saved and wifiLink are shared by several tests.
 */
package com.elraro.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;

import com.platform.plugin.TCEthernet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** Issue 5: the network jobs through SystemService's command handlers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NetTestBase.ShadowSoftApWifiManager.class, NetTestBase.ShadowLocalSocketImpl.class})
public class NetworkJobsTest extends NetTestBase {

    private WifiConfiguration saved(String ssid) {
        // Saved configurations keep the SSID wrapped in double quotes, so the plain name is quoted
        // before comparing. A null result is how tests show that a network was removed.
        for (WifiConfiguration c : wifi().getConfiguredNetworks()) {
            if (c.SSID.equals("\"" + ssid + "\"")) {
                return c;
            }
        }
        return null;
    }

    private void wifiLink(NetworkInfo.DetailedState state) {
        // The connectivity state is set first and the NETWORK_STATE_CHANGED broadcast sent second,
        // so the broadcast handler and any later state query see the same link. idle delivers the
        // broadcast.
        setNetwork(ConnectivityManager.TYPE_WIFI, state);
        NetworkInfo info = networkInfo(ConnectivityManager.TYPE_WIFI, state);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        idle();
    }

    @Test
    public void commonQueriesAndRouteConfig() throws Exception {
        // The starting link is Ethernet with DHCP, so the queries that follow all describe that
        // link.
        assertEquals("true", exec("TC_NETWORK_CMD_ETHERNET_CONNECT_BY_DHCP", null));
        assertEquals("ETHERNET", exec("TC_NETWORK_CMD_GET_NET_TYPE", null));
        assertEquals("dhcp", exec("TC_NETWORK_CMD_CONNECT_MODE", null));
        assertTrue(exec("TC_NETWORK_CMD_GET_IP_INFO", null).contains("\"mac\":\"00:0A:5A:12:34:56\""));
        assertEquals("true", exec("TC_NETWORK_CMD_GET_IS_CONNECTD", null));
        // An unknown route name gets no reply text at all (null) rather than an empty object.
        assertNull(exec("TC_NETWORK_CMD_GET_ROUTE_INFO_BY_NAME", "nowhere"));

        assertEquals("true", exec("TC_NETWORK_CMD_SET_ROUTE_CONFIG", "{\"routeName\":\"home\",\"ip_assignment\":\"STATIC\",\"ip\":\"192.168.1.9\"}"));
        // A second SET for the same route name merges with the first: ip is replaced, and the
        // ip_assignment from the first call stays, as the GET below checks.
        assertEquals("true", exec("TC_NETWORK_CMD_SET_ROUTE_CONFIG", "{\"routeName\":\"home\",\"ip\":\"192.168.1.10\"}"));
        String config = exec("TC_NETWORK_CMD_GET_ROUTE_CONFIG", "{\"routeName\":\"home\"}");
        assertTrue(config, config.contains("\"ip\":\"192.168.1.10\"") && config.contains("\"ip_assignment\":\"STATIC\""));
        // A lookup that names capabilities other than the stored route's finds nothing.
        assertNull(exec("TC_NETWORK_CMD_GET_ROUTE_CONFIG", "{\"routeName\":\"home\",\"capabilities\":\"WPA_PSK\"}"));
    }

    @Test
    public void ethernetControl() throws Exception {
        assertEquals("true", exec("TC_NETWORK_CMD_ETHERNET_IS_CABLE_CONNECT", null));
        // Ethernet is disabled here so that the static connect below can be seen turning it back
        // on.
        assertEquals("true", exec("TC_NETWORK_CMD_ETHERNET_SET_ENABLE", "false"));
        assertEquals("false", exec("TC_NETWORK_CMD_ETHERNET_GET_ENABLE", null));

        // The static connect enables Ethernet again, switches the mode to manual and reports the
        // new IP.
        assertEquals("true", exec("TC_NETWORK_CMD_ETHERNET_CONNECT_BY_STATIC",
                "{\"ip\":\"10.0.0.5\",\"netmask\":\"255.255.255.0\",\"gateway\":\"10.0.0.1\",\"dns0\":\"10.0.0.1\"}"));
        assertEquals("true", exec("TC_NETWORK_CMD_ETHERNET_GET_ENABLE", null));
        assertEquals("manual", exec("TC_NETWORK_CMD_CONNECT_MODE", null));
        assertTrue(exec("TC_NETWORK_CMD_GET_IP_INFO", null).contains("\"ip\":\"10.0.0.5\""));
        // The success event reaches the peer later, so it is polled for.
        waitFor(() -> peer.gotStarting("TC_NETWORK_BROADCAST_NET_ETH_EVENT \"EVENT_ETH_CONNECT_SUCCEEDED\""));

        // The factory one-key connect shows a toast and puts the mode back to DHCP.
        assertEquals("true", exec("TC_NETWORK_CMD_ONE_KEY_CONNECT_FACTORY_ETH", null));
        assertEquals("以太网一键连接启动", ShadowToast.getTextOfLatestToast());
        assertEquals("dhcp", exec("TC_NETWORK_CMD_CONNECT_MODE", null));

        // with the cable pulled out the connect fails, and says so
        app.sendBroadcast(new Intent(TCEthernet.ACTION_EVENT).putExtra(TCEthernet.EXTRA_EVENT, 4));
        idle();
        // The same DHCP connect that succeeded at the start now answers false.
        assertEquals("false", exec("TC_NETWORK_CMD_ETHERNET_CONNECT_BY_DHCP", null));
    }

    @Test
    public void wifiEnableAndStatus() throws Exception {
        // Wi-Fi is turned off and on again, and each reply is read back through the GET command
        // and the shadowed manager.
        assertEquals("true", exec("TC_NETWORK_CMD_WIFI_SET_ENABLE", "false"));
        assertEquals("false", exec("TC_NETWORK_CMD_WIFI_GET_ENABLE", null));
        assertEquals("true", exec("TC_NETWORK_CMD_WIFI_SET_ENABLE", "true"));
        assertEquals("true", exec("TC_NETWORK_CMD_WIFI_GET_ENABLE", null));
        assertTrue(wifi().isWifiEnabled());

        wifiJoined("home", -55);
        setNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.CONNECTED);
        // The replies echo the joined SSID and RSSI, and the connect state is given by its
        // DetailedState name.
        assertEquals("home", exec("TC_NETWORK_CMD_WIFI_GET_CONNECT_SSID", null));
        assertEquals("-55", exec("TC_NETWORK_CMD_WIFI_GET_RSSI", null));
        assertEquals("CONNECTED", exec("TC_NETWORK_CMD_WIFI_GET_CONNECT_STATE", null));
    }

    @Test
    public void scanListGoesToTheRequester() throws Exception {
        // Starting a scan gives no reply. The list arrives later as a message to the peer, once
        // scan results come in.
        assertNull(exec("TC_NETWORK_CMD_WIFI_START_SCAN_WIFI_INFO_LIST", null));
        // There are four results: home at -40 and at -80, the open cafe at -70, and an empty SSID
        // at -30. The list should hold home through its -40 BSSID, then cafe. The -80 duplicate
        // and the hidden entry are dropped, even though the hidden one is the strongest.
        scanFinds(new String[] {"cafe", "02:00:00:00:00:02", "[ESS]", "-70"},
                new String[] {"home", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", "-40"},
                new String[] {"home", "02:00:00:00:00:03", "[WPA2-PSK-CCMP][ESS]", "-80"},
                new String[] {"", "02:00:00:00:00:04", "[ESS]", "-30"});
        String list = null;
        // The last matching line is kept in case more than one scan reply arrives.
        for (String line : peer.got) {
            if (line.startsWith("TC_NETWORK_CMD_WIFI_START_SCAN_WIFI_INFO_LIST ")) {
                list = line;
            }
        }
        // strongest first, one entry per SSID, hidden SSIDs left out
        assertTrue(list, list.matches(".*\"ssid\":\"home\".*\"ssid\":\"cafe\".*")
                && list.contains("02:00:00:00:00:01") && !list.contains("02:00:00:00:00:03") && !list.contains("00:04"));
        // The capability strings are reduced: the WPA2-PSK entry becomes WPA_PSK and the open
        // [ESS] entry becomes NONE.
        assertTrue(list, list.contains("\"capabilities\":\"WPA_PSK\"") && list.contains("\"capabilities\":\"NONE\""));
        assertEquals("[\"home\",\"cafe\"]", exec("TC_NETWORK_CMD_WIFI_GET_LOCAL_AP_LIST", null));
    }

    @Test
    public void connectByDhcpRemembersTheRoute() throws Exception {
        // The connect saves a configuration whose password is in quotes, as a WifiConfiguration
        // passphrase is, and enables that network id.
        assertEquals("true", exec("TC_NETWORK_CMD_WIFI_CONNECT_BY_DHCP", "{\"ssid\":\"home\",\"capabilities\":\"WPA_PSK\",\"pwd\":\"secret\"}"));
        WifiConfiguration home = saved("home");
        assertEquals("\"secret\"", home.preSharedKey);
        assertEquals(home.networkId, (int) shadowOf(wifi()).getLastEnabledNetwork().first);

        // Joining and reporting CONNECTED lets the service record the route, so the password and
        // route details can be read back by SSID.
        wifiJoined("home", -40);
        wifiLink(NetworkInfo.DetailedState.CONNECTED);
        waitFor(() -> peer.gotStarting("TC_NETWORK_BROADCAST_NET_WIFI_EVENT \"EVENT_WIFI_CONNECT_SUCCEEDED\""));
        assertEquals("secret", exec("TC_NETWORK_CMD_WIFI_GET_LAST_PWD_BY_SSID", "home"));
        String route = exec("TC_NETWORK_CMD_GET_ROUTE_INFO_BY_NAME", "home");
        assertTrue(route, route.contains("\"ipAssignment\":\"DHCP\"") && route.contains("\"capabilities\":\"WPA_PSK\""));

        // the watchdog sees the connection and stays quiet
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // The 31 seconds idled above go past the 30-second point at which the static test below
        // fails. No failure here shows that the watchdog checks the live connection.
        assertFalse(peer.gotStarting("TC_NETWORK_BROADCAST_NET_WIFI_EVENT \"EVENT_WIFI_CONNECT_FAILD\""));
    }

    @Test
    public void staticConnectThatNeverJoinsFailsAfter30sAndIsDropped() throws Exception {
        assertEquals("true", exec("TC_NETWORK_CMD_WIFI_CONNECT_BY_STATIC", "{\"wifiAPItem\":{\"ssid\":\"cafe\",\"capabilities\":\"NONE\"},"
                + "\"ipInfo\":{\"ip\":\"192.168.5.9\",\"netmask\":\"255.255.255.0\",\"gateway\":\"192.168.5.1\",\"dns0\":\"8.8.8.8\"}}"));
        WifiConfiguration cafe = saved("cafe");
        assertEquals("192.168.5.9/24", cafe.getStaticIpConfiguration().getIpAddress().toString());
        setNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.DISCONNECTED); // the AP never answers

        // At 29 seconds no event has come. Two more seconds pass the 30-second mark, and then the
        // failure event arrives and the saved config is removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertFalse(peer.gotStarting("TC_NETWORK_BROADCAST_NET_WIFI_EVENT"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> peer.gotStarting("TC_NETWORK_BROADCAST_NET_WIFI_EVENT \"EVENT_WIFI_CONNECT_FAILD\""));
        assertNull(saved("cafe"));
    }

    @Test
    public void savedNetworks() throws Exception {
        assertEquals("true", exec("TC_NETWORK_CMD_WIFI_SAVE_AP_CONFIG", "{\"wifiAPItem\":{\"ssid\":\"office\",\"capabilities\":\"WPA_PSK\",\"pwd\":\"pw\"}}"));
        // The is-config query matches on both the SSID and the capabilities, so office with NONE
        // answers false.
        assertEquals("true", exec("TC_NETWORK_CMD_WIFI_GET_AP_IS_CONFIG", "{\"ssid\":\"office\",\"capabilities\":\"WPA_PSK\"}"));
        assertEquals("false", exec("TC_NETWORK_CMD_WIFI_GET_AP_IS_CONFIG", "{\"ssid\":\"office\",\"capabilities\":\"NONE\"}"));

        wifiJoined("office", -60);
        // The join passed no capabilities, yet the current AP info reports WPA_PSK, which matches
        // the saved office entry.
        String current = exec("TC_NETWORK_CMD_WIFI_GET_CURRENT_CONNECTED_AP_INFO", null);
        assertTrue(current, current.contains("\"ssid\":\"office\"") && current.contains("\"capabilities\":\"WPA_PSK\""));

        // Forgetting removes the saved entry, so both the query and the saved lookup come back
        // empty.
        assertEquals("true", exec("TC_NETWORK_CMD_WIFI_FORGET_AP", "office"));
        assertEquals("false", exec("TC_NETWORK_CMD_WIFI_GET_AP_IS_CONFIG", "{\"ssid\":\"office\",\"capabilities\":\"WPA_PSK\"}"));
        assertNull(saved("office"));
    }

    @Test
    public void hotspot() throws Exception {
        assertEquals("true", exec("TC_NETWORK_CMD_WIFI_IS_SUPPORT_HOTSPOT", null));
        // Starting the hotspot turns station Wi-Fi off. Because the shadow enables the AP at once,
        // the state reads enabled right away; the reply wraps the state name in quotes.
        assertEquals("true", exec("TC_NETWORK_CMD_WIFI_START_HOTSPOT", "{\"ssid\":\"tv\",\"pwd\":\"12345678\",\"capabilities\":\"WPA_PSK\"}"));
        assertFalse(wifi().isWifiEnabled());
        assertEquals("\"AP_STATE_ENABLED\"", exec("TC_NETWORK_CMD_WIFI_GET_HOTSPOT_STATE", null));
        // idle delivers the AP-state broadcast from the shadow, and the peer then has the
        // state-changed message.
        idle();
        assertTrue(peer.gotStarting("TC_NETWORK_BROADCAST_NET_WIFI_HOT_SPOT_STATE_CHANGED \"AP_STATE_ENABLED\""));

        assertEquals("true", exec("TC_NETWORK_CMD_WIFI_CLOSE_HOTSPOT", null));
        assertEquals("\"AP_STATE_DISABLED\"", exec("TC_NETWORK_CMD_WIFI_GET_HOTSPOT_STATE", null));
    }

    @Test
    public void wpsJoinsTheFirstPushButtonAp() throws Exception {
        assertEquals("true", exec("TC_NETWORK_CMD_WIFI_IS_SUPPORT_WPS", null));
        assertEquals("true", exec("TC_NETWORK_CMD_WIFI_START_WPS", null));
        // Only router advertises WPS-PBC, so it is chosen over the stronger home AP.
        scanFinds(new String[] {"home", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", "-20"},
                new String[] {"router", "02:00:00:00:00:09", "[WPA2-PSK-CCMP][WPS-PBC][ESS]", "-50"});
        assertEquals("02:00:00:00:00:09", ShadowSoftApWifiManager.wpsBssid);

        // a closed WPS request ignores the next scan
        ShadowSoftApWifiManager.wpsBssid = null;
        assertEquals("true", exec("TC_NETWORK_CMD_WIFI_START_WPS", null));
        // Closing straight after starting cancels the request, so the scan that follows leaves
        // wpsBssid null.
        assertEquals("true", exec("TC_NETWORK_CMD_WIFI_CLOSE_WPS", null));
        scanFinds(new String[] {"router", "02:00:00:00:00:09", "[WPA2-PSK-CCMP][WPS-PBC][ESS]", "-50"});
        assertNull(ShadowSoftApWifiManager.wpsBssid);
    }

    @Test
    public void factoryOneKeyWifiJoinsTheStrongestOpenAp() throws Exception {
        // The one-key Wi-Fi command gives no reply and only shows a toast; the work is done on the
        // next scan.
        assertNull(exec("TC_NETWORK_CMD_ONE_KEY_CONNECT_FACTORY_WIFI", null));
        assertEquals("wifi一键启动中, 请稍后...", ShadowToast.getTextOfLatestToast());
        // home is the strongest AP but it is secured. Of the open APs, line-b at -45 beats line-a
        // at -60, so only line-b is saved and enabled.
        scanFinds(new String[] {"home", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", "-20"},
                new String[] {"line-a", "02:00:00:00:00:05", "[ESS]", "-60"},
                new String[] {"line-b", "02:00:00:00:00:06", "[ESS]", "-45"});
        assertEquals(saved("line-b").networkId, (int) shadowOf(wifi()).getLastEnabledNetwork().first);
        assertNull(saved("line-a"));
    }

    @Test
    public void networkStateIsBroadcastOnTheBusAndToAndroid() throws Exception {
        // The disconnected state is set before the broadcast, so the first change the peer sees is
        // DISCONNECT.
        setNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.DISCONNECTED);
        wifiLink(NetworkInfo.DetailedState.DISCONNECTED);
        waitFor(() -> peer.gotStarting("TC_NETWORK_BROADCAST_NET_CONNECTE_STATE_CHANGED \"DISCONNECT\""));

        wifiJoined("home", -40);
        wifiLink(NetworkInfo.DetailedState.CONNECTED);
        waitFor(() -> peer.gotStarting("TC_NETWORK_BROADCAST_NET_CONNECTE_STATE_CHANGED \"CONNECT_WAN\""));
        // The state query can lag behind the broadcast, so it is polled.
        waitFor(() -> "CONNECT_WAN".equals(exec("TC_NETWORK_CMD_GET_CONNECT_STATE", null)));
        // The last Android broadcast carries a netState bundle with the from state, the target
        // state and the device.
        List<Intent> changes = broadcasts("TC_NETWORK_BROADCAST_NET_CONNECTE_STATE_CHANGED");
        Bundle last = changes.get(changes.size() - 1).getBundleExtra("netState");
        assertEquals("DISCONNECT", last.getString("from"));
        assertEquals("CONNECT_WAN", last.getString("target"));
        assertEquals("WIFI", last.getString("device"));
    }

    @Test
    public void routerFoundOnTheLocalSocketStartsWpsAutoConnect() throws Exception {
        // Wi-Fi starts out disconnected.
        setNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.DISCONNECTED);
        LocalSocket socket = new LocalSocket();
        // The service may not have bound the slos socket yet. The connect is retried every 50 ms,
        // and after about five seconds the IOException is thrown again.
        for (int i = 0; ; i++) {
            try {
                socket.connect(new LocalSocketAddress("slos"));
                break;
            } catch (java.io.IOException e) {
                if (i > 100) throw e;
                Thread.sleep(50);
            }
        }
        socket.getOutputStream().write("find obbetia router".getBytes(StandardCharsets.UTF_8));
        // the service closes its end once the message is read
        Future<Integer> end = Executors.newSingleThreadExecutor().submit(() -> socket.getInputStream().read());
        assertEquals(-1, (int) end.get(10, TimeUnit.SECONDS));
        socket.close();
        // the scan listener is registered after the broadcast goes out
        waitFor(() -> peer.gotStarting("TC_NETWORK_BROADCAST_NET_WIFI_START_AUTO_CONNECT")
                && NetBroadcastManager.getInstance().getWifiScanApListener() != null);

        // Once the listener is registered, a WPS-PBC scan result sends WPS to that BSSID.
        scanFinds(new String[] {"router", "02:00:00:00:00:09", "[WPA2-PSK-CCMP][WPS-PBC][ESS]", "-50"});
        assertEquals("02:00:00:00:00:09", ShadowSoftApWifiManager.wpsBssid);
    }
}
