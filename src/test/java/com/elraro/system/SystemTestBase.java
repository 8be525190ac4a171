package com.elraro.system;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.elraro.system.data.TCRetData;
import com.elraro.system.db.OnlineBackdoorDBHelper;
import com.elraro.system.db.SystemDBHelper;
import com.elraro.system.data.TCSetData;
import com.elraro.system.data.TCSetDataFactory;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.obbetia.framework.skysdk.ipc.SkyService;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SystemService as the program starts it, a peer service on the bus that records what it is sent,
 * a web server on 127.0.0.1 (CURRENT_SERVER) and the printed output of the run.
 */
public abstract class SystemTestBase {

    static final String SYSTEM = "com.elraro.system/com.elraro.system.SystemService";

    /** Another service on the bus; keeps the commands and broadcasts it gets. */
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

        synchronized boolean has(String line) {
            return got.contains(line);
        }
    }

    /** Web server: GET answers files by path, POST answers "1" and records "path?query body". */
    static HttpServer server;
    static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    static final List<String> posts = new ArrayList<String>();
    static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private static PrintStream realOut;
    private static String oldSettings;

    Peer peer;
    SystemService service;

    @BeforeClass
    public static void startServerAndSettings() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] reply;
            if ("POST".equals(exchange.getRequestMethod())) {
                synchronized (posts) {
                    posts.add(path + "?" + exchange.getRequestURI().getQuery() + " "
                            + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                }
                reply = "1".getBytes();
            } else {
                reply = files.get(path);
            }
            exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (reply != null) {
                    out.write(reply);
                }
            }
        });
        server.start();
        File settings = File.createTempFile("general", ".properties");
        String text = new String(Files.readAllBytes(new File("stubs/com/obbetia/framework/skysdk/properties/general.properties").toPath()), StandardCharsets.UTF_8);
        Files.write(settings.toPath(), text.replaceAll("CURRENT_SERVER=.*", "CURRENT_SERVER=127.0.0.1:" + server.getAddress().getPort()).getBytes(StandardCharsets.UTF_8));
        oldSettings = System.setProperty("sky.general.properties", settings.getPath());
        realOut = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override public void write(int b) { realOut.write(b); synchronized (printed) { printed.write(b); } }
            @Override public void write(byte[] b, int off, int len) { realOut.write(b, off, len); synchronized (printed) { printed.write(b, off, len); } }
        }, true));
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        System.setOut(realOut);
        if (oldSettings == null) {
            System.clearProperty("sky.general.properties");
        } else {
            System.setProperty("sky.general.properties", oldSettings);
        }
    }

    @Before
    public void startSystemService() {
        // the TV is on Ethernet
        NetworkInfo ethernet = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(ethernet, "mTypeName", "ETHERNET");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ethernet);
        // the service's database helpers are kept for the process; each test has a new app folder
        ReflectionHelpers.setStaticField(SystemDBHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(OnlineBackdoorDBHelper.class, "instance", null);
        peer = Robolectric.buildService(Peer.class).create().get();
        service = Robolectric.buildService(SystemService.class).create().get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String printed() {
        synchronized (printed) {
            return new String(printed.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Sends cmd to SystemService as an outside caller does and returns the reply. */
    static byte[] exec(String cmd, String body) throws Exception {
        return SkyApplication.getApplication().execCommand(null, new SkyCmdURI("elraro://" + SYSTEM + "?cmd=" + cmd),
                body == null ? null : body.getBytes(StandardCharsets.UTF_8));
    }

    static String execText(String cmd, String body) throws Exception {
        byte[] reply = exec(cmd, body);
        return reply == null ? null : new String(reply, StandardCharsets.UTF_8);
    }

    static TCSetData get(String key) throws Exception {
        return TCSetDataFactory.createSetData(exec("TC_SYSTEM_CMD_GET_CONFIG", key));
    }

    static boolean set(TCSetData data) throws Exception {
        return new TCRetData(exec("TC_SYSTEM_CMD_SET_CONFIG", new String(data.toBytes(), StandardCharsets.UTF_8))).isSuccess();
    }

    /** The Android broadcasts sent so far with action. */
    static List<Intent> broadcasts(String action) {
        List<Intent> list = new ArrayList<Intent>();
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                list.add(i);
            }
        }
        return list;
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
