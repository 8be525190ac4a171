package com.elraro.net;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LocalSocketAddress;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;
import android.os.Looper;

import com.elraro.net.broadcast.WifiApListScanReceiver;
import com.elraro.system.SystemService;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.obbetia.framework.skysdk.ipc.SkyService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * SystemService as the program starts it, with a peer service on the bus that records what it
 * gets. Robolectric's Wi-Fi and connectivity shadows play the hardware; the two shadows below add
 * what they leave out (soft AP and WPS; local sockets).
 */
public abstract class NetTestBase {

    static final String SYSTEM = "com.elraro.system/com.elraro.system.SystemService";

    /** Another service on the bus; keeps "cmd body" of what it gets. */
    public static class Peer extends SkyService {
        final List<String> got = new ArrayList<String>();

        @Override public void onCmdConnectorInit() { }
        @Override public android.os.IBinder onBind(Intent intent) { return null; }
        @Override public synchronized byte[] onHandler(String from, String cmd, byte[] body) {
            got.add(cmd + " " + (body == null ? "" : new String(body, StandardCharsets.UTF_8)));
            return null;
        }
        @Override public void onResult(String from, String cmd, byte[] body) { }
        @Override public byte[] requestPause(String f, String c, byte[] b) { return null; }
        @Override public byte[] requestResume(String f, String c, byte[] b) { return null; }
        @Override public byte[] requestRelease(String f, String c, byte[] b) { return null; }
        @Override public byte[] requestStartToForground(String f, String c, byte[] b) { return null; }
        @Override public byte[] requestStartToVisible(String f, String c, byte[] b) { return null; }

        synchronized boolean gotStarting(String prefix) {
            for (String line : got) {
                if (line.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** The Wi-Fi chip's soft AP and WPS, which Robolectric's shadow leaves to a null service. */
    @Implements(WifiManager.class)
    public static class ShadowSoftApWifiManager extends ShadowWifiManager {
        static int apState = WifiManager.WIFI_AP_STATE_DISABLED;
        static String wpsBssid = null;

        private static void setApState(int state) {
            apState = state;
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(WifiManager.WIFI_AP_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_AP_STATE, state));
        }

        @Implementation protected boolean isPortableHotspotSupported() { return true; }
        @Implementation protected int getWifiApState() { return apState; }
        @Implementation protected boolean startTetheredHotspot(SoftApConfiguration config) {
            setApState(WifiManager.WIFI_AP_STATE_ENABLED);
            return true;
        }
        @Implementation protected boolean stopSoftAp() {
            setApState(WifiManager.WIFI_AP_STATE_DISABLED);
            return true;
        }
        @Implementation protected void startWps(WpsInfo info, WifiManager.WpsCallback callback) {
            wpsBssid = info.BSSID;
        }
    }

    /** Local (Unix) sockets over Java's Unix-domain channels; a name becomes a file in java.io.tmpdir. */
    @Implements(className = "android.net.LocalSocketImpl", isInAndroidSdk = false)
    public static class ShadowLocalSocketImpl {
        ServerSocketChannel server;
        SocketChannel channel;

        static UnixDomainSocketAddress path(LocalSocketAddress address) {
            return UnixDomainSocketAddress.of(new File(System.getProperty("java.io.tmpdir"), "lsock-" + address.getName()).toPath());
        }

        @Implementation protected void create(int type) { }
        @Implementation protected void listen(int backlog) { }
        @Implementation protected void bind(LocalSocketAddress address) throws IOException {
            new File(path(address).getPath().toString()).delete();
            server = ServerSocketChannel.open(java.net.StandardProtocolFamily.UNIX).bind(path(address));
        }
        @Implementation protected void accept(@ClassName("android.net.LocalSocketImpl") Object socket) throws IOException {
            ((ShadowLocalSocketImpl) Shadow.extract(socket)).channel = server.accept();
        }
        @Implementation protected void connect(LocalSocketAddress address, int timeout) throws IOException {
            channel = SocketChannel.open(path(address));
        }
        @Implementation protected InputStream getInputStream() { return Channels.newInputStream(channel); }
        @Implementation protected OutputStream getOutputStream() { return Channels.newOutputStream(channel); }
        @Implementation protected void close() throws IOException {
            if (channel != null) channel.close();
            if (server != null) server.close();
        }
    }

    Peer peer;
    SystemService service;
    android.app.Application app;

    /**
     * The program's singletons outlive a Robolectric test; they are dropped so that each test starts
     * the network stack as a fresh process does.
     */
    @Before
    public void startSystemService() throws Exception {
        for (String name : Arrays.asList("com.elraro.net.ConnectDirecctor", "com.elraro.net.connecter.NetworkSystem",
                "com.elraro.net.NetBroadcastManager", "com.elraro.net.connecter.WifiConnecter",
                "com.elraro.net.connecter.EthernetConnecter", "com.elraro.net.NetworkStateManager",
                "com.elraro.net.tools.ThreePartRegisterHandler", "com.elraro.net.db.SkyApRouteDB",
                "com.elraro.net.plugin.NetPluginManager", "com.elraro.configplugin.net.broadcast.NetPluginBroadcastManager",
                "com.elraro.system.tools.MarkObbetiaRoute", "com.elraro.system.tools.AutoConnSkyRoute",
                "com.elraro.net.callback.WifiAutoConnectCallback")) {
            java.lang.reflect.Field f = Class.forName(name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        WifiApListScanReceiver.isStartFactoryOneKeyConnnect = false;
        ShadowSoftApWifiManager.apState = WifiManager.WIFI_AP_STATE_DISABLED;
        ShadowSoftApWifiManager.wpsBssid = null;
        app = RuntimeEnvironment.getApplication();
        service = null;
        setNetwork(ConnectivityManager.TYPE_ETHERNET, NetworkInfo.DetailedState.CONNECTED);
        peer = Robolectric.buildService(Peer.class).create().get();
        service = Robolectric.buildService(SystemService.class).create().get();
        idle();
    }

    /** The active network as ConnectivityManager reports it, for its type too. */
    void setNetwork(int type, NetworkInfo.DetailedState state) {
        NetworkInfo info = networkInfo(type, state);
        for (Context context : service == null ? Arrays.<Context>asList(app) : Arrays.<Context>asList(app, service)) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(info);
            shadowOf(cm).setNetworkInfo(type, info);
        }
    }

    static NetworkInfo networkInfo(int type, NetworkInfo.DetailedState state) {
        NetworkInfo.State s = state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo info = ShadowNetworkInfo.newInstance(state, type, 0, true, s);
        org.robolectric.util.ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "ETHERNET");
        return info;
    }

    WifiManager wifi() {
        return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    /** The chip is joined to ssid. */
    void wifiJoined(String ssid, int rssi) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        info.setSSID(android.net.wifi.WifiSsid.fromBytes(ssid.getBytes(StandardCharsets.UTF_8)));
        info.setRssi(rssi);
        shadowOf(wifi()).setConnectionInfo(info);
    }

    /** The chip finished a scan that saw aps {ssid, bssid, capabilities, level}. */
    void scanFinds(String[]... aps) {
        List<ScanResult> results = new ArrayList<ScanResult>();
        for (String[] ap : aps) {
            ScanResult r = new ScanResult();
            r.SSID = ap[0];
            r.BSSID = ap[1];
            r.capabilities = ap[2];
            r.level = Integer.parseInt(ap[3]);
            results.add(r);
        }
        shadowOf(wifi()).setScanResults(results);
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends cmd to SystemService as the peer does and returns the reply text. */
    String exec(String cmd, String body) throws Exception {
        byte[] reply = SkyApplication.getApplication().execCommand(peer, new SkyCmdURI("elraro://" + SYSTEM + "?cmd=" + cmd),
                body == null ? null : body.getBytes(StandardCharsets.UTF_8));
        return reply == null ? null : new String(reply, StandardCharsets.UTF_8);
    }

    /** Runs the main looper until done answers true (at most ~20 s). */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", done.call());
    }
}
