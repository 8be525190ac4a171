/*
 * Shared set-up for the SystemService tests. Once per class, it starts a local HTTP server whose
 * address becomes the program's CURRENT_SERVER setting, and it copies System.out into a buffer;
 * before each test it starts the program. GET requests answer from files, every POST is recorded
 * in posts, and printed keeps all output since the class began, so a test compares against the
 * output it took before acting. exec, get and set wrap the bus command and the set-data encoding
 * that the config tests build on.
 */
package com.elraro.system;

import com.elraro.ProgramTestBase;
import com.elraro.system.data.TCRetData;
import com.elraro.system.data.TCSetData;
import com.elraro.system.data.TCSetDataFactory;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SystemService as the program starts it, a peer service on the bus that records what it is sent,
 * a web server on 127.0.0.1 (CURRENT_SERVER) and the printed output of the run.
 */
public abstract class SystemTestBase extends ProgramTestBase {

    /** Web server: GET answers files by path, POST answers "1" and records "path?query body". */
    static HttpServer server;
    /**
     * Maps a request path to its reply body; it is a concurrent map because the server thread
     * reads it while tests write to it.
     */
    static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    /**
     * Guarded by its own lock, both on the server's side and in readers.
     */
    static final List<String> posts = new ArrayList<String>();
    /**
     * Never cleared, so it grows across every test of the class.
     */
    static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private static PrintStream realOut;

    @BeforeClass
    public static void startServerAndSettings() throws Exception {
        server = startServer(exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] reply;
            if ("POST".equals(exchange.getRequestMethod())) {
                synchronized (posts) {
                    // Recorded as path, ? and query, then the body; a POST with no query records
                    // the text null.
                    posts.add(path + "?" + exchange.getRequestURI().getQuery() + " "
                            + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                }
                reply = "1".getBytes();
            } else {
                reply = files.get(path);
            }
            // A length of -1 sends no body, so an unknown path gets an empty 404.
            exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (reply != null) {
                    out.write(reply);
                }
            }
        });
        Properties settings = new Properties();
        // The port is read from the running server, so the settings can only be written after it
        // has started.
        settings.setProperty("CURRENT_SERVER", "127.0.0.1:" + server.getAddress().getPort());
        useSettings(File.createTempFile("general", ".properties"), settings);
        realOut = System.out;
        // Every byte still reaches the real output and is also copied into printed under its lock;
        // autoflush makes each println land at once.
        System.setOut(new PrintStream(new OutputStream() {
            @Override public void write(int b) { realOut.write(b); synchronized (printed) { printed.write(b); } }
            @Override public void write(byte[] b, int off, int len) { realOut.write(b, off, len); synchronized (printed) { printed.write(b, off, len); } }
        }, true));
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        // Restores the real stream, so later test classes no longer write into this buffer.
        System.setOut(realOut);
    }

    @Before
    public void startSystemService() throws Exception {
        startProgram();
    }

    static String printed() {
        synchronized (printed) {
            return new String(printed.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Sends cmd to SystemService as an outside caller does and returns the reply. */
    static byte[] exec(String cmd, String body) throws Exception {
        // A null sender and the SYSTEM target send the command the way an outside caller does; the
        // body travels as UTF-8.
        return command(null, SYSTEM, cmd, utf8(body));
    }

    static String execText(String cmd, String body) throws Exception {
        return string(exec(cmd, body));
    }

    static TCSetData get(String key) throws Exception {
        return TCSetDataFactory.createSetData(exec("TC_SYSTEM_CMD_GET_CONFIG", key));
    }

    static boolean set(TCSetData data) throws Exception {
        // The encoded data becomes the UTF-8 text body, and the reply is decoded into a result
        // whose success flag is returned.
        return new TCRetData(exec("TC_SYSTEM_CMD_SET_CONFIG", new String(data.toBytes(), StandardCharsets.UTF_8))).isSuccess();
    }
}
