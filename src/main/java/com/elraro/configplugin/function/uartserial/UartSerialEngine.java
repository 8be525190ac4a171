/*
 * A singleton that polls the serial port through the platform's advance sets on a background
 * thread, verifies each frame and dispatches it to a chain of handlers that write a four-byte ack.
 * The constructor builds the handler chain and an Android Handler, which binds to the Looper of
 * the thread that first calls getInstance. That thread therefore needs a Looper.
 * startReadUartSerialData enables the port if needed and starts the reader thread. Each frame
 * starting with 0x5a is posted as a runnable to that Handler, so verification, handler calls and
 * ack writes run on the constructing thread, not the reader. stopReadUartSerialData interrupts the
 * reader, which then exits at its next sleep.
 */
package com.elraro.configplugin.function.uartserial;

import android.os.Handler;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.elraro.configplugin.platform.product.TCPlatManager;
import com.elraro.plugins.platform.config.TCBaseAdvanceSets;

import java.util.ArrayList;
import java.util.List;

public class UartSerialEngine {

    boolean flag = false;

    private static final String SkyLogger_TAG = "UartSerial";

    private Handler writeUartSerialDataHandler;

    private ReadUartSerialThread readThread;

    private TCBaseAdvanceSets advSets;

    private static UartSerialEngine instance;

    private List<UartSerialHandler> handlers;

    /**
     * Kept out of the handler list; it is used only when no listed handler takes a verified frame,
     * or when verification fails.
     */
    private NoImplementUartSerialHandler noImplementHandler;

    private UartSerialEngine() {
        advSets = TCPlatManager.getInstance().getAdvanceSets();
        if (advSets != null) {
            SkyLogger.i(SkyLogger_TAG, "construct UartSerialHanlder success!");
        }
        initData();

        // Only created, not started; startReadUartSerialData replaces it with a fresh thread
        // because it is not alive.
        readThread = new ReadUartSerialThread();
        writeUartSerialDataHandler = new Handler();

    }

    public synchronized static UartSerialEngine getInstance() {
        if (instance == null) {
            synchronized (UartSerialEngine.class) {
                instance = new UartSerialEngine();
            }
        }
        return instance;
    }

    /**
     * List order sets dispatch priority: UI, then ack, then plugin handler, and the first one
     * whose handle returns true stops the search.
     */
    private void initData() {
        handlers = new ArrayList<UartSerialHandler>();

        UIUartSerialHandler uiHandler = new UIUartSerialHandler(UIUartSerialHandler.class.getName());
        uiHandler.initFunctions();
        handlers.add(uiHandler);

        AckUartSerialHandler ackHandler = new AckUartSerialHandler(AckUartSerialHandler.class.getName());
        ackHandler.initFunctions();
        handlers.add(ackHandler);

        PluginUartSerialHandler pluginHandler = new PluginUartSerialHandler(PluginUartSerialHandler.class.getName());
        pluginHandler.initFunctions();
        handlers.add(pluginHandler);

        noImplementHandler = new NoImplementUartSerialHandler(NoImplementUartSerialHandler.class.getName());
        noImplementHandler.initFunctions();

    }

    public void startReadUartSerialData() {

        if (advSets == null) {
            SkyLogger.e(SkyLogger_TAG, "advanceSets is null, fail to start read UartSerial data");
            return;
        }

        // If the port is disabled, it tries to enable it, and gives up without starting the reader
        // if that fails.
        if (!advSets.getUartSerialEnable()) {
            SkyLogger.i(SkyLogger_TAG, "enable UartSerial");
            if (!advSets.setUartSerialEnable(true)) {
                SkyLogger.e(SkyLogger_TAG, "enable UartSerial failed");
                return;
            }
        }

        // Keeps at most one reader running; a finished Thread cannot be started again, so a new
        // object is created.
        if (readThread != null && readThread.isAlive()) {
            SkyLogger.w(SkyLogger_TAG, "ReadUartSerialThread is already running, no need to restart it.");
            return;
        } else {
            readThread = new ReadUartSerialThread();
        }
        SkyLogger.i(SkyLogger_TAG, "start read UartSerial data");
        readThread.start();

    }

    public void stopReadUartSerialData() {
        if (readThread != null && readThread.isAlive()) {
            SkyLogger.i(SkyLogger_TAG, "stopReadUartSerialData");
            // Setting the interrupt flag makes the reader's next Thread.sleep throw, which ends
            // run.
            readThread.interrupt();
            readThread = null;
        }
    }

    class ReadUartSerialThread extends Thread {
        @Override
        public void run() {

            while (true) {
                byte[] readData = advSets.readUartSerialData();
                // Frames that are null, empty or not starting with 0x5a are dropped without any
                // ack.
                if (readData != null && readData.length > 0 && readData[0] == 0x5a) {
                    SkyLogger.i(SkyLogger_TAG, "read : " + readData[0] + " " + readData.toString());

                    writeUartSerialDataHandler.post(new ExecCmdAndWriteUartSerialRunnalbe(readData));

                }

                try {
                    // The 10 ms pause caps polling at about 100 reads per second.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // interrupted by stopReadUartSerialData
                    return;
                }
            }
        }

        @Override
        public void interrupt() {
            SkyLogger.i(SkyLogger_TAG, "ReadUartSerialThread interrupt !");
            super.interrupt();
        }

    }

    /**
     * Carries one frame and its own ack buffer; veryfy fills ackData in place, and run reads the
     * result from the field.
     */
    class ExecCmdAndWriteUartSerialRunnalbe implements Runnable {

        byte[] cmdData;
        byte[] ackData;

        public ExecCmdAndWriteUartSerialRunnalbe(byte[] readUartData) {
            cmdData = readUartData;
            ackData = new byte[4];
        }

        /**
         * The ack is 0x5b, 0x04, a status byte, then the byte sum of those three. For example,
         * 0x5b + 0x04 + 0x0a = 0x69. Status 0x0c covers frames too short or not starting with
         * 0x5a, 0x0e a checksum mismatch, and 0x0a a frame that passed.
         */
        private byte[] veryfy(final byte[] readUartData) {

            // Logging five bytes is guarded by length so short frames cannot index past the end.
            if (readUartData.length > 4) {
                SkyLogger.i(SkyLogger_TAG, "veryfy: " + readUartData[0] + " " + readUartData[1] + " " + readUartData[2]
                        + " " + readUartData[3] + " " + readUartData[4]);
            }

            ackData[0] = 0x5b;
            ackData[1] = 0x04;
            if (readUartData.length <= 2) {
                SkyLogger.e(SkyLogger_TAG, "error command byte");
                ackData[2] = 0x0c;
                ackData[3] = 0x6b;
            } else {
                // 如果不是以0X5A开头，返回 校检失败
                if (readUartData[0] != 0x5a) {
                    ackData[2] = 0x0c;
                    ackData[3] = 0x6b;

                } else {
                    // 校检和
                    byte lastByte = readUartData[readUartData.length - 1];
                    // The checksum is the sum of every byte but the last, wrapping at 256. For
                    // frame 5a 01 2a 85, 0x5a + 0x01 + 0x2a = 0x85 matches the last byte, so the
                    // status is 0x0a.
                    byte totalByte = 0;
                    for (int i = 0; i < readUartData.length - 1; i++) {
                        totalByte = (byte) (readUartData[i] + totalByte);
                    }
                    if (lastByte == totalByte) {
                        ackData[2] = 0x0a;
                        ackData[3] = 0x69;
                    } else {
                        ackData[2] = 0x0e;
                        ackData[3] = 0x6d;
                    }
                }
            }

            return ackData;
        }

        @Override
        public void run() {
            veryfy(cmdData);
            SkyLogger.i(SkyLogger_TAG,
                    "write : " + ackData[0] + " " + ackData[1] + " " + ackData[2] + " " + ackData[3]);
            // Handlers read cmdData[2] as the command code, which exists here because frames of
            // two bytes or less never get status 0x0a. On failed verification the error ack is
            // written.
            if (ackData[2] == 0x0a) {
                boolean ret = false;
                // In UartSerialHandler.handle, a supported command writes the ack before its
                // function runs, and a false result from the function lets this loop try the next
                // handler.
                for (UartSerialHandler handler : handlers) {
                    if (handler.handle(cmdData, ackData)) {
                        ret = true;
                        break;
                    }
                }

                if (!ret) {
                    SkyLogger.w(SkyLogger_TAG, "cmd : " + (cmdData[2] & 0xff) + " is not supported.");
                    noImplementHandler.handle(cmdData, ackData);
                }

            } else {
                SkyLogger.w(SkyLogger_TAG, "not passVeryfy");
                noImplementHandler.write(ackData);
            }

        }
    }
}
