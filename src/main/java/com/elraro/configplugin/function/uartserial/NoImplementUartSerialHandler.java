/*
 * Answers any command with the same fixed 4-byte frame and reports it as unhandled.
 */
package com.elraro.configplugin.function.uartserial;

import com.obbetia.framework.skysdk.logger.SkyLogger;

public class NoImplementUartSerialHandler extends UartSerialHandler {

    public NoImplementUartSerialHandler(String tag) {
        super(tag);
    }

    @Override
    public void initFunctions() {
    }

    @Override
    public boolean handle(byte[] data, byte[] ackData) {
        int cmd = data[2] & 0xff;
        SkyLogger.i("UartSerial", "NoImplementUartSerialHandler handle " + cmd);
        byte value[] = new byte[4];
        value[0] = 0x5B;
        value[1] = 0x04;
        value[2] = 0x0C;
        // 0x6B is the checksum 0x5B+0x04+0x0C, the same scheme as the other acknowledgement
        // frames.
        value[3] = 0x6B;
        write(value);
        return false;
    }
}
