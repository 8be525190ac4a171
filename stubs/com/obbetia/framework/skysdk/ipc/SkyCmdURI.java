// Stand-in for the vendor framework's command address: "elraro://<package>/<class>?cmd=<cmd>".
package com.obbetia.framework.skysdk.ipc;

import java.net.URI;
import java.net.URISyntaxException;

public class SkyCmdURI {
    /** Target name a broadcast carries: every registered service but the sender. */
    public static final String BROADCAST_TARGET = "*";

    public static class SkyCmdPathErrorException extends Exception {
        public SkyCmdPathErrorException(String msg) {
            super(msg);
        }
    }

    private final String target;
    private final String cmd;

    public SkyCmdURI(String uri) throws URISyntaxException, SkyCmdPathErrorException {
        URI u = new URI(uri);
        if (!"elraro".equals(u.getScheme()) || u.getAuthority() == null) {
            throw new SkyCmdPathErrorException("not an elraro://<target>?cmd=<cmd> address: " + uri);
        }
        String path = u.getPath() == null ? "" : u.getPath();
        String found = null;
        if (u.getQuery() != null) {
            for (String pair : u.getQuery().split("&")) {
                if (pair.startsWith("cmd=")) {
                    found = pair.substring(4);
                }
            }
        }
        if (found == null || found.isEmpty()) {
            throw new SkyCmdPathErrorException("no cmd in " + uri);
        }
        this.target = u.getAuthority() + path;
        this.cmd = found;
    }

    private SkyCmdURI(String target, String cmd, boolean unused) {
        this.target = target;
        this.cmd = cmd;
    }

    public static SkyCmdURI generalBroadcastCmdUri(String cmd) {
        return new SkyCmdURI(BROADCAST_TARGET, cmd, true);
    }

    public String getTarget() {
        return target;
    }

    public String getCmd() {
        return cmd;
    }

    @Override
    public String toString() {
        return "elraro://" + target + "?cmd=" + cmd;
    }
}
