// Stand-in for the vendor framework's system helper: shell commands via Runtime.exec, disk space
// of a path, free memory from /proc/meminfo, display metrics, and the external disk record that
// travels as JSON text.
package com.obbetia.framework.skysdk.android;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.obbetia.framework.skysdk.properties.SkySystemProperties;
import com.obbetia.framework.skysdk.util.StreamGobbler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class SkySystemUtil {

    public enum LINUX_CMD {
        LINUX_CMD_CHMOD("chmod"), LINUX_CMD_SYNC("sync");

        final String program;

        LINUX_CMD(String program) {
            this.program = program;
        }
    }

    /** Runs "<program> <args>" and returns its exit code, or -1 when it cannot run. */
    public static int execCmd(LINUX_CMD cmd, String args) {
        String line = (cmd.program + " " + (args == null ? "" : args)).trim();
        System.out.println("EXEC " + line);
        try {
            Process p = Runtime.getRuntime().exec(line.split("\\s+"));
            new StreamGobbler(p).start();
            return p.waitFor();
        } catch (Exception e) {
            System.out.println("EXEC failed: " + e);
            return -1;
        }
    }

    /** Bytes; 0 for a missing path. */
    public static long getTotalSpace(String path) {
        return path == null ? 0 : new File(path).getTotalSpace();
    }

    /** Bytes; 0 for a missing path. */
    public static long getAvailSpace(String path) {
        return path == null ? 0 : new File(path).getUsableSpace();
    }

    /** Free memory in kB (MemFree of /proc/meminfo), -1 when unknown. */
    public static long getFreeMemory() {
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.startsWith("MemFree:")) {
                    return Long.parseLong(line.replaceAll("[^0-9]", ""));
                }
            }
        } catch (Exception e) {
            // unknown
        }
        return -1;
    }

    /** True when the system property ro.build.beta is 1 or true. */
    public static boolean isBetaVersion() {
        String v = SkySystemProperties.getProperty("ro.build.beta");
        return v != null && (v.trim().equals("1") || v.trim().equalsIgnoreCase("true"));
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getDisplayDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** An external disk; toString() gives its JSON text, which the String constructor reads back. */
    public static class ExternDiskInfo {

        public static class DiskInfo {
            public String path;
            public String label;
            public String uuid;
            public String format;
            public long totalSpace;
            public long availSpace;
            public long usedSpace;

            public String getPath() { return path; }
            public void setPath(String path) { this.path = path; }
            public String getLabel() { return label; }
            public void setLabel(String label) { this.label = label; }
            public String getUuid() { return uuid; }
            public void setUuid(String uuid) { this.uuid = uuid; }
            public String getFormat() { return format; }
            public void setFormat(String format) { this.format = format; }
            public long getTotalSpace() { return totalSpace; }
            public void setTotalSpace(long totalSpace) { this.totalSpace = totalSpace; }
            public long getAvailSpace() { return availSpace; }
            public void setAvailSpace(long availSpace) { this.availSpace = availSpace; }
            public long getUsedSpace() { return usedSpace; }
            public void setUsedSpace(long usedSpace) { this.usedSpace = usedSpace; }
        }

        /** Null when the text given to the constructor does not read as a disk. */
        public DiskInfo diskInfo;

        public ExternDiskInfo() {
            diskInfo = new DiskInfo();
        }

        public ExternDiskInfo(String text) {
            try {
                diskInfo = JSON.parseObject(text, DiskInfo.class);
            } catch (Exception e) {
                diskInfo = null;
            }
        }

        public void setPath(String path) {
            diskInfo.path = path;
        }

        @Override
        public String toString() {
            return JSON.toJSONString(diskInfo);
        }
    }
}
