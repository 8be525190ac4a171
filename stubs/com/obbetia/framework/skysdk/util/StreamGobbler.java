// Stand-in for the vendor framework's process output drain: a thread that reads a process's
// output and error streams to the end and logs them.
package com.obbetia.framework.skysdk.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamGobbler extends Thread {
    private final Process process;

    public StreamGobbler(Process process) {
        this.process = process;
    }

    @Override
    public void run() {
        drain(process.getErrorStream(), "stderr");
        drain(process.getInputStream(), "stdout");
    }

    private static void drain(InputStream in, String name) {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in))) {
            String line;
            while ((line = r.readLine()) != null) {
                System.out.println("EXEC " + name + ": " + line);
            }
        } catch (Exception e) {
            // the process is gone; nothing more to read
        }
    }
}
