// Stand-in for the vendor framework's command bus. Services register under "<package>/<class>";
// commands go to the target's onHandler in this process. A target that is not registered here
// (another app) answers null. Every delivery and reply is printed as one "BUS ..." line.
package com.obbetia.framework.skysdk.ipc;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SkyApplication {

    public interface SkyCmdConnectorListener {
        void onCmdConnectorInit();

        byte[] onHandler(String fromtarget, String cmd, byte[] body);

        void onResult(String fromtarget, String cmd, byte[] body);

        byte[] requestPause(String fromtarget, String cmd, byte[] body);

        byte[] requestResume(String fromtarget, String cmd, byte[] body);

        byte[] requestRelease(String fromtarget, String cmd, byte[] body);

        byte[] requestStartToForground(String fromtarget, String cmd, byte[] body);

        byte[] requestStartToVisible(String fromtarget, String cmd, byte[] body);
    }

    private static final SkyApplication application = new SkyApplication();
    /** Registered services by target name, in order of registration. */
    private static final Map<String, SkyCmdConnectorListener> services = new LinkedHashMap<String, SkyCmdConnectorListener>();
    /** The application each registered service belongs to. */
    private static final Map<SkyCmdConnectorListener, Object> owners = new IdentityHashMap<SkyCmdConnectorListener, Object>();
    private static SkyCmdConnectorListener latest;

    public static SkyApplication getApplication() {
        return application;
    }

    /**
     * Services of another application object (left from an earlier run in this JVM, as under
     * Robolectric) are dropped first: one process has one application.
     */
    static synchronized void register(String target, SkyCmdConnectorListener listener, Object application) {
        for (Iterator<SkyCmdConnectorListener> it = services.values().iterator(); it.hasNext(); ) {
            SkyCmdConnectorListener l = it.next();
            if (owners.get(l) != application) {
                it.remove();
                owners.remove(l);
            }
        }
        services.remove(target);
        services.put(target, listener);
        owners.put(listener, application);
        latest = listener;
        System.out.println("BUS register " + target);
    }

    static synchronized void unregister(SkyCmdConnectorListener listener) {
        services.values().remove(listener);
        owners.remove(listener);
        if (latest == listener) {
            latest = null;
            for (SkyCmdConnectorListener l : services.values()) {
                latest = l;
            }
        }
    }

    static synchronized SkyCmdConnectorListener latest() {
        return latest;
    }

    /** The service registered under target in this process, or null. */
    public static synchronized SkyCmdConnectorListener getService(String target) {
        return services.get(target);
    }

    private static synchronized String nameOf(SkyCmdConnectorListener listener) {
        if (listener == null) {
            return "null";
        }
        for (Map.Entry<String, SkyCmdConnectorListener> e : services.entrySet()) {
            if (e.getValue() == listener) {
                return e.getKey();
            }
        }
        return listener.getClass().getName();
    }

    private static String text(byte[] body) {
        if (body == null) {
            return "null";
        }
        return new String(body, StandardCharsets.UTF_8).replace("\r", "\\r").replace("\n", "\\n");
    }

    private static void log(String kind, String from, String to, String cmd, byte[] body) {
        System.out.println("BUS " + kind + " " + from + " -> " + to + " cmd=" + cmd + " body=" + text(body));
    }

    private static byte[] deliver(String from, String target, SkyCmdConnectorListener receiver, String cmd, byte[] body) {
        try {
            return receiver.onHandler(from, cmd, body);
        } catch (RuntimeException e) {
            System.out.println("BUS error in " + target + " cmd=" + cmd + ": " + e);
            e.printStackTrace();
            return null;
        }
    }

    /** Delivers at once on the caller's thread and returns the target's reply. */
    public byte[] execCommand(SkyCmdConnectorListener listener, SkyCmdURI uri, byte[] body) {
        String from = nameOf(listener);
        SkyCmdConnectorListener receiver = getService(uri.getTarget());
        if (receiver == null) {
            log("exec", from, uri.getTarget() + " (not in this process, null reply)", uri.getCmd(), body);
            return null;
        }
        log("exec", from, uri.getTarget(), uri.getCmd(), body);
        byte[] reply = deliver(from, uri.getTarget(), receiver, uri.getCmd(), body);
        log("reply", uri.getTarget(), from, uri.getCmd(), reply);
        return reply;
    }

    /** Delivers on the main looper and hands the reply to the sender's onResult. */
    public void sendCommand(final SkyCmdConnectorListener listener, final SkyCmdURI uri, final byte[] body) {
        final String from = nameOf(listener);
        final SkyCmdConnectorListener receiver = getService(uri.getTarget());
        if (receiver == null) {
            log("send", from, uri.getTarget() + " (not in this process, no reply)", uri.getCmd(), body);
            return;
        }
        log("send", from, uri.getTarget(), uri.getCmd(), body);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                byte[] reply = deliver(from, uri.getTarget(), receiver, uri.getCmd(), body);
                log("reply", uri.getTarget(), from, uri.getCmd(), reply);
                if (listener != null) {
                    listener.onResult(uri.getTarget(), uri.getCmd(), reply);
                }
            }
        });
    }

    /** Delivers on the main looper to every registered service but the sender; replies are dropped. */
    public void broadcastCmd(SkyCmdConnectorListener listener, final SkyCmdURI uri, final byte[] body) {
        final String from = nameOf(listener);
        final List<Map.Entry<String, SkyCmdConnectorListener>> receivers = new ArrayList<Map.Entry<String, SkyCmdConnectorListener>>();
        List<String> names = new ArrayList<String>();
        synchronized (SkyApplication.class) {
            for (Map.Entry<String, SkyCmdConnectorListener> e : services.entrySet()) {
                if (e.getValue() != listener) {
                    receivers.add(new AbstractMap.SimpleEntry<String, SkyCmdConnectorListener>(e));
                    names.add(e.getKey());
                }
            }
        }
        log("broadcast", from, "* " + names, uri.getCmd(), body);
        if (receivers.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Map.Entry<String, SkyCmdConnectorListener> e : receivers) {
                    deliver(from, e.getKey(), e.getValue(), uri.getCmd(), body);
                }
            }
        });
    }
}
