/*
 * Sets up the network tests: before each test the soft AP is off and the WPS target is cleared,
 * and then the program starts; commands then go to SystemService as the peer sends them. Two
 * shadows supply hardware that Robolectric leaves out. ShadowSoftApWifiManager keeps the soft AP
 * state in statics, broadcasts every change and records the BSSID given to startWps.
 * ShadowLocalSocketImpl carries Android local sockets over Java Unix-domain channels whose paths
 * are files in the temp directory. The helpers wrap the base class's calls for the tests.
 */
package com.elraro.net;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.LocalSocketAddress;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;

import com.elraro.ProgramTestBase;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;

/**
 * SystemService as the program starts it, with a peer service on the bus that records what it
 * gets. Robolectric's Wi-Fi and connectivity shadows play the hardware; the two shadows below add
 * what they leave out (soft AP and WPS; local sockets).
 */
public abstract class NetTestBase extends ProgramTestBase {

    /** The Wi-Fi chip's soft AP and WPS, which Robolectric's shadow leaves to a null service. */
    @Implements(WifiManager.class)
    public static class ShadowSoftApWifiManager extends ShadowWifiManager {
        /**
         * This is static, so it outlives any one manager's shadow and must be reset before each
         * test, which startSystemService does.
         */
        static int apState = WifiManager.WIFI_AP_STATE_DISABLED;
        /**
         * Holds the BSSID of the last startWps call and stays null until one comes. Tests read it
         * to see which AP WPS was pointed at.
         */
        static String wpsBssid = null;

        private static void setApState(int state) {
            // The state is stored before the broadcast, so a receiver that calls getWifiApState
            // while handling the broadcast already sees the new value.
            apState = state;
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent(WifiManager.WIFI_AP_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_AP_STATE, state));
        }

        @Implementation protected boolean isPortableHotspotSupported() { return true; }
        @Implementation protected int getWifiApState() { return apState; }
        /**
         * The AP is enabled at once and success is reported whatever config is passed; there is no
         * intermediate enabling state.
         */
        @Implementation protected boolean startTetheredHotspot(SoftApConfiguration config) {
            setApState(WifiManager.WIFI_AP_STATE_ENABLED);
            return true;
        }
        @Implementation protected boolean stopSoftAp() {
            setApState(WifiManager.WIFI_AP_STATE_DISABLED);
            return true;
        }
        @Implementation protected void startWps(WpsInfo info, WifiManager.WpsCallback callback) {
            // Only the target is recorded and the callback is never called, so tests check
            // wpsBssid instead of waiting for WPS to finish.
            wpsBssid = info.BSSID;
            System.out.println("WIFI WPS push button to " + info.BSSID);
        }
    }

    /** Local (Unix) sockets over Java's Unix-domain channels; a name becomes a file in java.io.tmpdir. */
    @Implements(className = "android.net.LocalSocketImpl", isInAndroidSdk = false)
    public static class ShadowLocalSocketImpl {
        /**
         * server is set only on a bound socket, and channel only on a connected or accepted one.
         * close closes whichever of the two is set.
         */
        ServerSocketChannel server;
        SocketChannel channel;

        static UnixDomainSocketAddress path(LocalSocketAddress address) {
            // The socket name becomes a file such as lsock-slos in java.io.tmpdir, so a listener
            // and a client using the same name reach the same path.
            return UnixDomainSocketAddress.of(new File(System.getProperty("java.io.tmpdir"), "lsock-" + address.getName()).toPath());
        }

        /**
         * create and listen do nothing, because bind already opens a listening channel.
         */
        @Implementation protected void create(int type) { }
        @Implementation protected void listen(int backlog) { }
        @Implementation protected void bind(LocalSocketAddress address) throws IOException {
            // A file left by an earlier run is deleted first, because binding a Unix-domain
            // channel to a path that already exists fails.
            new File(path(address).getPath().toString()).delete();
            server = ServerSocketChannel.open(java.net.StandardProtocolFamily.UNIX).bind(path(address));
        }
        /**
         * This blocks until a client connects. The channel goes to the shadow of the accepted
         * socket, not to this one, which stays the listener.
         */
        @Implementation protected void accept(@ClassName("android.net.LocalSocketImpl") Object socket) throws IOException {
            ((ShadowLocalSocketImpl) Shadow.extract(socket)).channel = server.accept();
        }
        @Implementation protected void connect(LocalSocketAddress address, int timeout) throws IOException {
            // The timeout is ignored. While nothing is bound at the path the connect throws
            // IOException, and the callers retry it.
            channel = SocketChannel.open(path(address));
        }
        /**
         * The streams need channel to be set by connect or accept first.
         */
        @Implementation protected InputStream getInputStream() { return Channels.newInputStream(channel); }
        @Implementation protected OutputStream getOutputStream() { return Channels.newOutputStream(channel); }
        @Implementation protected void close() throws IOException {
            if (channel != null) channel.close();
            if (server != null) server.close();
        }
    }

    /** Each test starts the network stack as a fresh process does, with the chip's soft AP off. */
    @Before
    public void startSystemService() throws Exception {
        // The statics are reset before startProgram, so the service already sees a disabled AP on
        // its first query.
        ShadowSoftApWifiManager.apState = WifiManager.WIFI_AP_STATE_DISABLED;
        ShadowSoftApWifiManager.wpsBssid = null;
        startProgram();
    }

    WifiManager wifi() {
        return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    /** The chip is joined to ssid. */
    void wifiJoined(String ssid, int rssi) {
        wifiJoined(app, ssid, rssi, null);
    }

    /** The chip finished a scan that saw aps {ssid, bssid, capabilities, level}. */
    void scanFinds(String[]... aps) {
        // idle runs the main looper so that the scan-result receivers have finished before the
        // test checks anything.
        wifiScanned(app, aps);
        idle();
    }

    /** Sends cmd to SystemService as the peer does and returns the reply text. */
    String exec(String cmd, String body) throws Exception {
        // The body is sent as UTF-8 from peer to SYSTEM, and the reply is decoded back to text.
        return string(command(peer, SYSTEM, cmd, utf8(body)));
    }
}
