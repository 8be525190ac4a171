/*
 * Base class that boots SystemService under Robolectric the way Android would: singletons reset,
 * Ethernet reported as connected, the app flagged as a system app, and a Peer service on the bus
 * that records what it is sent. startProgram must run first, as from a @Before, because it sets
 * app, peer and service, and setNetwork reaches the service's ConnectivityManager only once
 * service is set. The static helpers fake Wi-Fi and network states, send bus commands, read sent
 * broadcasts, drive the main looper and start a local HTTP server. useSettings writes a
 * general-properties file and points a system property at it.
 */
package com.elraro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.InetAddresses;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiSsid;
import android.os.Looper;

import com.elraro.system.SystemService;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.obbetia.framework.skysdk.ipc.SkyService;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * The program as Android starts it: SystemService on a TV whose wired port is up, a peer service on
 * the bus that records what it gets, and the ways the tests reach it (commands, broadcasts, the main
 * looper, a web server named by CURRENT_SERVER).
 */
public abstract class ProgramTestBase {

    protected static final String SYSTEM = "com.elraro.system/com.elraro.system.SystemService";

    /**
     * The program's singletons (class, static field) outlive a Robolectric test; they are dropped so
     * that each test starts as a fresh process does.
     */
    private static final String[][] SINGLETONS = {
            {"com.elraro.system.db.SystemDBHelper", "instance"},
            {"com.elraro.system.db.OnlineBackdoorDBHelper", "instance"},
            {"com.elraro.system.tools.MarkObbetiaRoute", "instance"},
            {"com.elraro.system.tools.AutoConnSkyRoute", "instance"},
            {"com.elraro.net.ConnectDirecctor", "instance"},
            {"com.elraro.net.connecter.NetworkSystem", "instance"},
            {"com.elraro.net.NetBroadcastManager", "instance"},
            {"com.elraro.net.connecter.WifiConnecter", "instance"},
            {"com.elraro.net.connecter.EthernetConnecter", "instance"},
            {"com.elraro.net.NetworkStateManager", "instance"},
            {"com.elraro.net.tools.ThreePartRegisterHandler", "instance"},
            {"com.elraro.net.db.SkyApRouteDB", "instance"},
            {"com.elraro.net.plugin.NetPluginManager", "instance"},
            {"com.elraro.net.callback.WifiAutoConnectCallback", "instance"},
            {"com.elraro.configplugin.net.broadcast.NetPluginBroadcastManager", "instance"},
            {"com.elraro.loader.mananger.UpgradeManager", "instance"},
            {"com.elraro.loader.mananger.ExtraDiskManager", "instance"},
            {"com.elraro.loader.mananger.DelayVersionManager", "instance"},
            {"com.elraro.loader.mananger.CallbackManager", "instance"},
            {"com.elraro.loader.web.WebImpl", "instance"},
            {"com.elraro.loader.event.UpgradeEventSubmit", "instance"},
            {"com.elraro.loader.utils.UpgradeMatch", "instance"},
            {"com.elraro.loader.utils.TVInfoUtils", "instance"},
            {"com.elraro.loader.utils.UpgradeUtils", "entryPoint"},
            {"com.elraro.loader.utils.DiskUtils", "otaDir"},
            {"com.elraro.loader.utils.SharedPrfs", "sp"},
            {"com.elraro.loader.ui.LoaderUIImpl", "context"},
            {"com.elraro.loader.ui.LoaderUIImpl", "toastView"},
            {"com.elraro.player.download.DownloadPlayerPlugin", "instance"}};

    /** Another service on the bus; keeps what it is sent, as "cmd body" lines and as bytes. */
    public static class Peer extends SkyService {
        /**
         * A CopyOnWriteArrayList, so has and gotStarting can read it without the lock that
         * onHandler holds while adding.
         */
        public final List<String> got = new CopyOnWriteArrayList<String>();
        /**
         * cmds and bodies are parallel lists, with index i of one matching index i of the other;
         * both are only touched under the Peer's lock.
         */
        private final List<String> cmds = new ArrayList<String>();
        private final List<byte[]> bodies = new ArrayList<byte[]>();

        @Override public void onCmdConnectorInit() { }
        @Override public android.os.IBinder onBind(Intent intent) { return null; }
        /**
         * synchronized keeps the three lists in step with last(), which reads cmds and bodies
         * under the same lock. A null body is stored as null and recorded as empty text after the
         * space.
         */
        @Override public synchronized byte[] onHandler(String from, String cmd, byte[] body) {
            got.add(cmd + " " + (body == null ? "" : new String(body, StandardCharsets.UTF_8)));
            cmds.add(cmd);
            bodies.add(body);
            return null;
        }
        @Override public void onResult(String from, String cmd, byte[] body) { }
        @Override public byte[] requestPause(String f, String c, byte[] b) { return null; }
        @Override public byte[] requestResume(String f, String c, byte[] b) { return null; }
        @Override public byte[] requestRelease(String f, String c, byte[] b) { return null; }
        @Override public byte[] requestStartToForground(String f, String c, byte[] b) { return null; }
        @Override public byte[] requestStartToVisible(String f, String c, byte[] b) { return null; }

        public boolean has(String line) {
            return got.contains(line);
        }

        public boolean gotStarting(String prefix) {
            // Matches on the whole "cmd body" line, so a prefix without a trailing space also
            // matches longer command names that start the same way.
            return got.stream().anyMatch(line -> line.startsWith(prefix));
        }

        /** The body of the last cmd received, null when none came. */
        public synchronized byte[] last(String cmd) {
            // lastIndexOf picks the newest of repeated cmds; a received null body also returns
            // null, the same as when no cmd came.
            int i = cmds.lastIndexOf(cmd);
            return i < 0 ? null : bodies.get(i);
        }
    }

    protected Application app;
    protected Peer peer;
    protected SystemService service;

    /** Starts SystemService as Android does, with fresh singletons, on Ethernet, beside a peer. */
    protected void startProgram() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Cleared first so that setNetwork below updates only the application's
        // ConnectivityManager, since no service exists yet.
        service = null;
        // Set before the service is created, so SystemService sees a connected Ethernet link from
        // its creation on.
        setNetwork(ConnectivityManager.TYPE_ETHERNET, NetworkInfo.DetailedState.CONNECTED);
        peer = Robolectric.buildService(Peer.class).create().get();
        // after a service is on the bus: some of these classes take its context when they load
        for (String[] f : SINGLETONS) {
            // A renamed class or field throws ClassNotFoundException or NoSuchFieldException here,
            // which fails startProgram.
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // These two static booleans are put back to false, because a primitive field cannot be set
        // to null like the singletons.
        ReflectionHelpers.setStaticField(Class.forName("com.elraro.loader.utils.UpgradeUtils"), "isLocalUpgrade", false);
        ReflectionHelpers.setStaticField(Class.forName("com.elraro.net.broadcast.WifiApListScanReceiver"), "isStartFactoryOneKeyConnnect", false);
        // Flagged before SystemService is created, so its onCreate already sees the system flag.
        asSystemApp(app);
        service = Robolectric.buildService(SystemService.class).create().get();
        // Runs the main looper's queued work, so whatever onCreate posted has happened before a
        // test begins.
        idle();
    }

    /** As on a TV, the app is a system app (Robolectric flags none), so a factory reset keeps it. */
    public static void asSystemApp(Application app) {
        // getInternalMutablePackageInfo edits the info the shadow PackageManager hands out, so
        // later lookups of this package carry FLAG_SYSTEM.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
    }

    /** The active network as ConnectivityManager reports it (to the app and the service), for its type too. */
    protected NetworkInfo setNetwork(int type, NetworkInfo.DetailedState state) {
        NetworkInfo info = networkInfo(type, state);
        // Before startProgram creates the service, only the application's manager is updated;
        // afterwards the service's own ConnectivityManager gets the same info too.
        for (Context context : service == null ? Arrays.<Context>asList(app) : Arrays.<Context>asList(app, service)) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(info);
            // Also storing the info under its type lets lookups by type, such as
            // getNetworkInfo(TYPE_ETHERNET), agree with the active network.
            shadowOf(cm).setNetworkInfo(type, info);
        }
        return info;
    }

    /** Network info with the type name Android gives it (Robolectric's has none). */
    protected static NetworkInfo networkInfo(int type, NetworkInfo.DetailedState state) {
        // Every detailed state except CONNECTED maps to the coarse DISCONNECTED, e.g. CONNECTING
        // gives State.DISCONNECTED.
        NetworkInfo.State s = state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        // The arguments are the detailed state, the type, subtype 0, available true, and the
        // coarse state.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state, type, 0, true, s);
        // Any type other than TYPE_WIFI is named ETHERNET, mobile types included.
        ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "ETHERNET");
        return info;
    }

    /** The Wi-Fi chip is joined to ssid; ip, when not null, is the address the AP gave. */
    protected static void wifiJoined(Context app, String ssid, int rssi, String ip) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // setSSID takes a WifiSsid, built here from the UTF-8 bytes of the text.
        info.setSSID(WifiSsid.fromBytes(ssid.getBytes(StandardCharsets.UTF_8)));
        info.setRssi(rssi);
        // A null ip leaves the address unset; parseNumericAddress accepts only literal addresses,
        // so a host name throws IllegalArgumentException.
        if (ip != null) {
            info.setInetAddress(InetAddresses.parseNumericAddress(ip));
        }
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** The Wi-Fi chip finished a scan that saw aps {ssid, bssid, capabilities, level}. */
    protected static void wifiScanned(Context app, String[]... aps) {
        List<ScanResult> results = new ArrayList<ScanResult>();
        for (String[] ap : aps) {
            // Each ap must have four strings: a shorter array throws
            // ArrayIndexOutOfBoundsException, and a non-numeric level throws
            // NumberFormatException.
            ScanResult r = new ScanResult();
            r.SSID = ap[0];
            r.BSSID = ap[1];
            r.capabilities = ap[2];
            r.level = Integer.parseInt(ap[3]);
            results.add(r);
        }
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(results);
        // The results are stored before the broadcast, so receivers that call getScanResults when
        // it arrives see this scan.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    /** Sends cmd to target ("package/class") over the bus, as from does, and returns the reply. */
    protected static byte[] command(SkyApplication.SkyCmdConnectorListener from, String target, String cmd, byte[] body) throws Exception {
        return SkyApplication.getApplication().execCommand(from, new SkyCmdURI("elraro://" + target + "?cmd=" + cmd), body);
    }

    protected static byte[] utf8(String text) {
        // A null text passes through as a null body, so callers can send a command with no body.
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    protected static String string(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** The Android broadcasts sent so far with action, oldest first. */
    protected static List<Intent> broadcasts(String action) {
        List<Intent> list = new ArrayList<Intent>();
        // a copy: the program's threads may send more while it is read
        for (Intent i : new ArrayList<Intent>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
            // Filters by action only, keeping the order in which Robolectric recorded the sends.
            if (action.equals(i.getAction())) {
                list.add(i);
            }
        }
        return list;
    }

    protected static void idle() {
        // Runs only the work due on the main looper at its current time; delayed messages stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done answers true (at most ~20 s). */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        waitFor(20000, done);
    }

    /** Runs the main looper until done answers true (at most about millis). */
    protected static void waitFor(long millis, Callable<Boolean> done) throws Exception {
        // done is checked before each step, so an early true costs no sleep. With 20000 ms there
        // are at most 1000 steps, each with 20 ms of real sleep and 20 ms of looper time.
        for (long i = 0; i < millis / 20 && !done.call(); i++) {
            Thread.sleep(20);
            // Advancing the looper clock along with the real sleep lets posted delays and timers
            // fire while background threads make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // done is called once more after the loop, so a true that arrives on the last step still
        // passes.
        assertTrue("timed out", done.call());
    }

    /** A web server on 127.0.0.1 at a free port. */
    protected static HttpServer startServer(HttpHandler handler) throws Exception {
        // Port 0 lets the system pick a free port, which callers read back through
        // getAddress().getPort(); a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        // With a cached pool, requests can be handled in parallel instead of one at a time on the
        // server's own thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    /**
     * The program's general settings: the stand-in's defaults with changes (e.g. CURRENT_SERVER), written to
     * file, which -Dsky.general.properties then names.
     */
    protected static void useSettings(File file, Properties changes) throws Exception {
        Properties props = new Properties();
        // The base file is opened by a relative path, so it resolves against the working directory
        // the tests run in.
        try (FileInputStream in = new FileInputStream("stubs/com/obbetia/framework/skysdk/properties/general.properties")) {
            props.load(in);
        }
        // putAll overrides base keys with the given changes and adds any new keys.
        props.putAll(changes);
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        }
        // Only the system property is set here, so anything that reads the settings must do so
        // after this call.
        System.setProperty("sky.general.properties", file.getPath());
    }
}
