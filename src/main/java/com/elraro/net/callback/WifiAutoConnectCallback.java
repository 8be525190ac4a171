/*
 * Listens on a local socket for router-discovery messages and starts automatic router connection
 * when one reports success. The singleton owns one single-thread executor and one
 * ReceiverRunnable; startReceiver hands the runnable to that executor, where it accepts
 * connections, reads one message from each and passes it to handlerMsg. Only a message containing
 * SUCC_FLAG triggers AutoConnSkyRoute.
 */
package com.elraro.net.callback;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import com.elraro.system.tools.AutoConnSkyRoute;
import com.elraro.system.utils.SysLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class WifiAutoConnectCallback {

    private static WifiAutoConnectCallback instance = null;

    private Executor mExecutor = null;

    private ReceiverRunnable mReceiverRunnable = null;

    private WifiAutoConnectCallback() {
        // A single worker thread means a second startReceiver call is queued behind the first run,
        // which loops until an IOException ends it, so only one receiver listens at a time.
        mExecutor = Executors.newSingleThreadExecutor();
        mReceiverRunnable = new ReceiverRunnable();
    }

    public static WifiAutoConnectCallback getInstance() {
        if (instance == null) {
            instance = new WifiAutoConnectCallback();
        }

        return instance;
    }

    public void startReceiver() {
        SysLog.info("startReceiver WifiAutoConnectCallback.......");
        mExecutor.execute(mReceiverRunnable);
    }

    /**
     * Matched with contains, so any message holding this text anywhere counts as success.
     */
    private static final String SUCC_FLAG = "find obbetia router";
    private void handlerMsg(final String msg) {
        SysLog.info("~~~~~~~~~~~~~~~~~~~~~~~~~~~ handlerMsg = " + msg);
        // An empty read is logged and ignored without starting the connection.
        if (msg == null || msg.equals("")) {
            SysLog.error("msg == null");
        } else {
            SysLog.info("handlert msg = " + msg);
            if (!(msg.contains(SUCC_FLAG))) {
                SysLog.error("msg for check obbetia route fail....");
            } else {
                AutoConnSkyRoute.getInstance().startAutoConnSkyRoute();
            }
        }
    }

    // Listens on the "slos" local socket for router discovery messages
    private class ReceiverRunnable implements Runnable {

        @Override
        public void run() {
            try {
                SysLog.info("start receiver runnable...");
                // If this socket name is already bound, the constructor throws IOException, the
                // catch below runs and no messages are ever received.
                LocalServerSocket serverSocket = new LocalServerSocket("slos");

                while(true) {
                    LocalSocket receiver = serverSocket.accept();
                    if (receiver != null) {
                        SysLog.info("!!!!!!!!! receiver != null");
                        // One read of up to 128 chars per connection: a longer message is cut, and
                        // text arriving after the first read is never seen.
                        char[] data = new char[128];
                        InputStream input = receiver.getInputStream();
                        InputStreamReader isr = new InputStreamReader(input);
                        int readLen = isr.read(data);
                        if (readLen > 0) {
                            String receValue = new String(data, 0, readLen);
                            handlerMsg(receValue);
                        }
                        // Each connection carries a single message; the socket is closed before
                        // waiting for the next one.
                        receiver.close();
                    }

                }
            } catch (IOException e) {
                // Any IOException from accept or read also ends the loop; receiving stops until
                // startReceiver runs again.
                SysLog.warn("exception error");
                e.printStackTrace();
            }
        }

    }

}
