// Stand-in for the vendor framework's key/value body. Text form: one line of
// key=value pairs joined by '&', keys and values URL-encoded (UTF-8), e.g.
// "showui=true&volume=30". A null value is left out; byte[] values travel as hex.
package com.obbetia.framework.skysdk.util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class SkyData {
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public SkyData() {
    }

    public SkyData(String text) {
        if (text == null) {
            return;
        }
        for (String pair : text.trim().split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public SkyData(byte[] body) {
        this(body == null ? null : new String(body, StandardCharsets.UTF_8));
    }

    public void add(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public void add(String key, int value) {
        values.put(key, String.valueOf(value));
    }

    public void add(String key, boolean value) {
        values.put(key, String.valueOf(value));
    }

    public void add(String key, byte[] value) {
        if (value == null) {
            values.remove(key);
            return;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : value) {
            hex.append(String.format("%02x", b & 0xff));
        }
        values.put(key, hex.toString());
    }

    /** Null when absent. */
    public String getString(String key) {
        return values.get(key);
    }

    /** False when absent. */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(values.get(key));
    }

    /** Throws NumberFormatException when absent or not a number. */
    public int getInt(String key) {
        String v = values.get(key);
        return Integer.parseInt(v == null ? null : v.trim());
    }

    public byte[] toBytes() {
        return toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }
}
