// Stand-in for the TV platform's advance sets (a device): the serial (UART) line and the factory
// switches. Frames come in as lines of hex bytes (e.g. "5a 05 40 01 a0") appended to the file named
// by "tcplatform.uart.in"; what the TV sends back is appended, one frame a line, to the file named
// by "tcplatform.uart.out". Every factory request is logged and kept.
package com.platform.plugin;

import android.util.Log;

import com.elraro.plugins.platform.config.TCBaseAdvanceSets;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnumInputSource;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnumSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class TCAdvanceSets extends TCBaseAdvanceSets {

    private boolean uartEnabled = false;
    /** The input file being read and where its next frame starts. */
    private String inPath = null;
    private long inOffset = 0;
    /** The latest value of each factory request, by request name. */
    private final Map<String, Object> requests = new LinkedHashMap<String, Object>();

    @Override
    public void init() {
        Log.i(TCPlatform.TAG, "advance sets init");
    }

    /** The latest value a factory request (e.g. "setFactory232") was given, or null. */
    public synchronized Object getRequest(String name) {
        return requests.get(name);
    }

    private synchronized boolean request(String name, Object value) {
        requests.put(name, value);
        Log.i(TCPlatform.TAG, name + "(" + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value) + ")");
        return true;
    }

    @Override
    public synchronized boolean getUartSerialEnable() {
        return uartEnabled;
    }

    @Override
    public synchronized boolean setUartSerialEnable(boolean on) {
        uartEnabled = on;
        return true;
    }

    /** The next complete line of the input file as bytes; null when the line is off or no line waits. */
    @Override
    public synchronized byte[] readUartSerialData() {
        String in = TCPlatform.get("uart.in", null);
        if (!uartEnabled || in == null || !new File(in).isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(in, "r")) {
            if (!in.equals(inPath) || file.length() < inOffset) {
                inPath = in; // another file, or the file was started again
                inOffset = 0;
            }
            while (true) {
                file.seek(inOffset);
                ByteArrayOutputStream line = new ByteArrayOutputStream();
                int c;
                while ((c = file.read()) != -1 && c != '\n') {
                    line.write(c);
                }
                if (c == -1) {
                    return null; // no complete line yet
                }
                inOffset = file.getFilePointer();
                byte[] frame = parseHex(line.toString().trim());
                if (frame != null) {
                    Log.i(TCPlatform.TAG, "uart in: " + toHex(frame, frame.length));
                    return frame;
                }
            }
        } catch (IOException e) {
            Log.w(TCPlatform.TAG, "uart read failed: " + e);
            return null;
        }
    }

    /** Null for an empty, comment ("#") or malformed line. */
    private static byte[] parseHex(String line) {
        if (line.isEmpty() || line.startsWith("#")) {
            return null;
        }
        String[] parts = line.split("[\\s,]+");
        byte[] frame = new byte[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                frame[i] = (byte) Integer.parseInt(parts[i].replaceFirst("^0[xX]", ""), 16);
            }
        } catch (NumberFormatException e) {
            Log.w(TCPlatform.TAG, "uart in: not a frame, skipped: " + line);
            return null;
        }
        return frame;
    }

    private static String toHex(byte[] data, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(i == 0 ? "" : " ").append(String.format("%02x", data[i] & 0xff));
        }
        return sb.toString();
    }

    @Override
    public synchronized boolean writeUartSerialData(byte[] data, int len) {
        String line = toHex(data, len);
        Log.i(TCPlatform.TAG, "uart out: " + line);
        String out = TCPlatform.get("uart.out", null);
        if (out == null) {
            return true;
        }
        try (FileWriter w = new FileWriter(out, true)) {
            w.write(line + "\n");
            return true;
        } catch (IOException e) {
            Log.w(TCPlatform.TAG, "uart write failed: " + e);
            return false;
        }
    }

    /** Puts the source on screen; index picks among inputs of one kind (1-based, e.g. HDMI 1..3). */
    @Override
    public boolean switchSource(TCEnumSource source, int index) {
        TCEnumInputSource input;
        switch (source) {
            case E_TV_SOURCE_ATV: input = TCEnumInputSource.E_TV_INPUT_SOURCE_ATV; break;
            case E_TV_SOURCE_DTV:
            case E_TV_SOURCE_DTMB: input = TCEnumInputSource.E_TV_INPUT_SOURCE_DTV; break;
            case E_TV_SOURCE_AV1: input = TCEnumInputSource.E_TV_INPUT_SOURCE_AV1; break;
            case E_TV_SOURCE_AV2: input = TCEnumInputSource.E_TV_INPUT_SOURCE_AV2; break;
            case E_TV_SOURCE_HDMI1: input = TCEnumInputSource.E_TV_INPUT_SOURCE_HDMI0; break;
            case E_TV_SOURCE_HDMI2: input = TCEnumInputSource.E_TV_INPUT_SOURCE_HDMI1; break;
            case E_TV_SOURCE_HDMI3: input = TCEnumInputSource.E_TV_INPUT_SOURCE_HDMI2; break;
            case E_TV_SOURCE_UPLAYER: input = TCEnumInputSource.E_TV_INPUT_SOURCE_STORAGE; break;
            default: input = TCEnumInputSource.E_TV_INPUT_SOURCE_AV0; break; // YUV and VGA share the analogue input
        }
        TCPlatform.sInputSource = input;
        return request("switchSource", source + "," + index);
    }

    @Override public boolean setFactory232(boolean on) { return request("setFactory232", on); }
    @Override public boolean setTvRemoteControlEnable(boolean on) { return request("setTvRemoteControlEnable", on); }
    @Override public boolean setTvKeyPadEnable(boolean on) { return request("setTvKeyPadEnable", on); }
    @Override public boolean setSkyFactory(boolean on) { return request("setSkyFactory", on); }
    @Override public boolean setTvAginMode(boolean on) { return request("setTvAginMode", on); }
    @Override public boolean setSingleKeyEnable(boolean on) { return request("setSingleKeyEnable", on); }
    @Override public boolean setEEPROMBusEnable(boolean on) { return request("setEEPROMBusEnable", on); }
    @Override public boolean setTestingRecovery(boolean on) { return request("setTestingRecovery", on); }
    @Override public boolean setParamsRecovery(boolean on) { return request("setParamsRecovery", on); }
    @Override public boolean setNetTest(boolean on) { return request("setNetTest", on); }
    @Override public boolean setECB(boolean on) { return request("setECB", on); }
    @Override public boolean sendVirtualKeyCode(int keyCode) { return request("sendVirtualKeyCode", keyCode); }
    @Override public boolean setRedGainRegister(int v) { return request("setRedGainRegister", v); }
    @Override public boolean setGreenGainRegister(int v) { return request("setGreenGainRegister", v); }
    @Override public boolean setBlueGainRegister(int v) { return request("setBlueGainRegister", v); }
    @Override public boolean setRedOffsetRegister(int v) { return request("setRedOffsetRegister", v); }
    @Override public boolean setGreenOffsetRegister(int v) { return request("setGreenOffsetRegister", v); }
    @Override public boolean setBlueOffsetRegister(int v) { return request("setBlueOffsetRegister", v); }
    @Override public boolean setAllRgbRegister(Object[] values) { return request("setAllRgbRegister", values); }
    @Override public boolean setLeftRightBalance(int v) { return request("setLeftRightBalance", v); }
    @Override public boolean setAutoVolumeControl(boolean on) { return request("setAutoVolumeControl", on); }
}
