/*
 * Answers command frames read from a UART: handle takes the command code from byte 2 of an
 * incoming frame and dispatches to a function registered in initFunctions. Command 38 replies with
 * the device's current IP address packed as BCD digits, and command 20 replies with an
 * acknowledgement followed by the current date. Each reply starts with 0x5B, ends with an additive
 * checksum byte and is sent through the inherited write.
 */
package com.elraro.configplugin.function.uartserial;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.elraro.configplugin.platform.product.TCPlatManager;

import java.util.Calendar;

public class AckUartSerialHandler extends UartSerialHandler {
    public AckUartSerialHandler(String tag) {
        super(tag);
    }

    @Override
    public boolean handle(byte[] data, byte[] ackData) {
        // Byte 2 of the frame holds the command; masking with 0xff reads it as unsigned 0-255, so
        // codes above 127 are not negative.
        int cmd = data[2] & 0xff;
        SkyLogger.i("UartSerial", name + " handle : " + cmd);
        if (isSupportedCmd(cmd)) {
            return funcMap.get(cmd).handle(data);
        }
        // Commands with no registered function get no reply here, and false reports them as
        // unhandled.
        return false;
    }

    @Override
    public void initFunctions() {
        addFunction((byte) 38, new UartSerialFunction() {
            @Override
            public boolean handle(byte[] data) {
                //获取ip
                Context context = SkyContext.context;
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                // 获取网络连接管理的对象
                NetworkInfo info = cm.getActiveNetworkInfo();

                String ip = "0.0.0.0";
                if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                    SkyLogger.i("UartSerial", "current connect type == wifi");
                    WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    ip = Formatter.formatIpAddress(wifi.getConnectionInfo().getIpAddress());
                } else if (info != null && info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    SkyLogger.i("UartSerial", "current connect type == ethernet");
                    ip = TCPlatManager.getInstance().getEthernet().getIpAddress();
                }

                // An empty or "null" result, or no active Wi-Fi or Ethernet network, falls back to
                // the Ethernet address before defaulting to 0.0.0.0.
                if (ip == null || ip.equals("") || ip.equals("null")) {
                    ip = TCPlatManager.getInstance().getEthernet().getIpAddress();
                }
                SkyLogger.i("UartSerial", "ip == " + ip);

                if (ip == null || ip.equals("") || ip.equals("null")) {
                    ip = "0.0.0.0";
                }

                // Reply layout: 0x5B, 0x10, reply code 0x27 (one more than the request 38), six
                // bytes holding the twelve padded digits, then the checksum.
                byte[] value = new byte[10];
                String[] ipArray = ip.split("\\.");
                // Pad each octet to three digits; the digits are then packed as BCD nibbles
                for (int i = 0; i < ipArray.length; i++) {
                    int iLen = ipArray[i].length();
                    for (int j = 3 - iLen; j > 0; j--) {
                        ipArray[i] = "0" + ipArray[i];
                    }
                }
                value[0] = 0x5B;
                value[1] = 0x10;
                value[2] = 0x27;
                value[3] = hex2Byte(ipArray[0].substring(0, 2));
                value[4] = hex2Byte(ipArray[0].substring(2) + ipArray[1].charAt(0));
                value[5] = hex2Byte(ipArray[1].substring(1));
                value[6] = hex2Byte(ipArray[2].substring(0, 2));
                value[7] = hex2Byte(ipArray[2].substring(2) + ipArray[3].charAt(0));
                value[8] = hex2Byte(ipArray[3].substring(1));

                // Checksum byte
                for (int i = 0; i < 9; i++) {
                    // Sums bytes 0-8; byte addition wraps, so the checksum is the total modulo
                    // 256.
                    value[9] += value[i];
                }
                write(value);
                return true;
            }
        });
        addFunction((byte) 20, new UartSerialFunction() {
            @Override
            public boolean handle(byte[] data) {
                // Two frames go out in one write: a 4-byte acknowledgement whose last byte 0x69 is
                // the sum 0x5B+0x04+0x0A, then a date frame with reply code 0x15, one more than
                // the request 20.
                byte[] value = new byte[11];
                value[0] = 0x5B;
                value[1] = 0x04;
                value[2] = 0x0A;
                value[3] = 0x69;
                value[4] = 0x5B;
                value[5] = 0x07;
                value[6] = 0x15;
                int year = Calendar.getInstance().get(Calendar.YEAR);
                // Calendar months count from 0, so 1 is added to send 1-12.
                int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                int day = Calendar.getInstance().get(Calendar.DATE);
                // The year is sent as its last two decimal digits; year, month and day are plain
                // binary values, not BCD like the IP reply.
                value[7] = (byte) (year % 100);
                value[8] = (byte) month;
                value[9] = (byte) day;

                // Checksum byte of the date frame, which starts at byte 4
                for (int i = 4; i < 10; i++) {
                    value[10] += value[i];
                }
                write(value);
                return true;
            }
        });
    }

    private static byte hex2Byte(String str) {
        return (byte) Integer.parseInt(str, 16);
    }
}
