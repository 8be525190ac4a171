/*
 * Routes a fixed set of serial command codes to one shared function, which forwards each whole raw
 * frame to a UI logic service over the framework's IPC command channel. initFunctions builds that
 * function once and registers it under twelve command codes. The base class's handle then calls it
 * after writing the ack. Each call packs the frame into a SkyData under the key "cmdData" and
 * sends it to a command URI made from the service header plus a fixed command name.
 */
package com.elraro.configplugin.function.uartserial;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.util.SkyData;

public class UIUartSerialHandler extends UartSerialHandler {

    private static final String UILOGIC_HEAER_PREFIX = "elraro://com.obbetia.colorful.uilogic/";
    private static final String ELRARO_PROTOCOL = "elraro://";

    public UIUartSerialHandler(String name) {
        super(name);
    }

    /**
     * The header ends in "?cmd=", so the command name appended in sendCmdToUILogicService becomes
     * the query value.
     */
    private static final String cmdHeaderSys = UILOGIC_HEAER_PREFIX
            + "com.obbetia.colorful.uilogic.UILogicService?cmd=";
    UartSerialFunction uartFunction;

    @Override
    public void initFunctions() {
        // The null check keeps one function instance across repeated calls; registering the same
        // codes again just overwrites the map entries.
        if (null == uartFunction) {
            uartFunction = new UartSerialFunction() {

                @Override
                public boolean handle(final byte[] cmdData) {
                	SkyLogger.i("UartSerial","UIUartSerialHandle");
                    // The send result is ignored and true is returned, so the frame counts as
                    // handled even when the send failed.
                    sendCmdToUILogicService(cmdData);
                    return true;
                }
            };
        }
        
        addFunction((byte) 0x2a, uartFunction);
        addFunction((byte) 0x2d, uartFunction);
        addFunction((byte) 0x2e, uartFunction);
        addFunction((byte) 0x2b, uartFunction);
        addFunction((byte) 0x2c, uartFunction);
        addFunction((byte) 0x1c, uartFunction);
        addFunction((byte) 0x1e, uartFunction);
        addFunction((byte) 0x44, uartFunction);
        addFunction((byte) 0x70, uartFunction);
        addFunction((byte) 0x74, uartFunction);
        addFunction((byte) 0x7a, uartFunction);
        addFunction((byte) 0x77, uartFunction);
    }



    /**
     * Returns false, after printing the stack trace, if building the data or sending the command
     * throws.
     */
    private boolean sendCmdToUILogicService(byte[] cmdData) {
        SkyLogger.i(LOG_TAG, "UartSerial sendCmdToUILogicService");
        try {

            SkyData params = new SkyData();
            params.add("cmdData", cmdData);
            SkyCmdURI cmdUrl = new SkyCmdURI(cmdHeaderSys
                    + "TC_UILOGIC_CMD_UART_SERIAL_CMD_RECEIVED");
            SkyApplication.getApplication().sendCommand(SkyContext.getListener(), cmdUrl,
                    params.toBytes());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }



}
