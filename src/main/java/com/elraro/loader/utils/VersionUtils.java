/*
 * Converts between dotted version strings and packed integer versions, and builds the combined
 * display string. getIntVer strips the dots and parses the remaining digits, and the String
 * overload of getDisplayVersion feeds both of its inputs through it. The int overload joins an
 * init part and a system part with "-". When the system part is not positive, it falls back to the
 * device's own software version.
 */
package com.elraro.loader.utils;

import android.text.TextUtils;

import com.elraro.user.data.ByteUtil;

public class VersionUtils {

    /**
     * Used both as the separator when building strings and, escaped, as the regex that getIntVer
     * removes.
     */
    private static final String DOC_STRING = ".";

    /**
     * Returns an empty string for zero or negative input. Otherwise the first part is version /
     * 1000000, and the other two are the quotient and remainder by 1000 of version / 100, or of
     * version / 1000 once the first part exceeds 100.
     */
    @Deprecated
    public static String convSystemVersion(int version) {
        StringBuffer buf = new StringBuffer();
        if (version > 0) {
            int first = version / 1000000;
            buf.append(first);
            buf.append(DOC_STRING);
            int divisor = 100;
            if (first > 100) {
                divisor = 1000;
            }
            int temp = version / divisor;
            int num2 = temp / 1000;
            buf.append(num2);
            buf.append(DOC_STRING);
            int num3 = temp % 1000;
            buf.append(num3);
        }

        LLog.i("convSystemInt, version string = " + buf);
        return buf.toString();
    }

    /**
     * Same steps as convSystemVersion, except that the first part is version / 100000000.
     */
    @Deprecated
    public static String convElraroVersion(int version) {
        StringBuffer buf = new StringBuffer();
        if (version > 0) {
            int first = version / 100000000;
            buf.append(first);
            buf.append(DOC_STRING);
            int divisor = 100;
            if (first > 100) {
                divisor = 1000;
            }
            int temp = version / divisor;
            int num2 = temp / 1000;
            buf.append(num2);
            buf.append(DOC_STRING);
            int num3 = temp % 1000;
            buf.append(num3);
        }

        LLog.i("convElraroVersion, version string = " + buf);
        return buf.toString();
    }

    /**
     * Trace for 221123654 and 14012234. The init part gives 2, then 21123654 / 1000000 = 21, then
     * 123654 % 100000 = 23654, so "2.21.23654". After the "-", the system part gives 14 % 10 = 4,
     * 12234 / 1000 % 100 = 12 and 12234 % 1000 = 234, so the result is "2.21.23654-412234". A
     * non-positive initVersion makes the result start with "-".
     */
    public static String getDisplayVersion(int initVersion, int systemVersion) {
        StringBuffer buf = new StringBuffer();
        if (initVersion > 0) {
            buf.append(initVersion / 100000000);
            buf.append(DOC_STRING);
            int temp = initVersion % 100000000;
            temp = temp / 1000000;
            if (temp > 0 && temp < 10) {
                buf.append(0);
            }
            buf.append(temp);
            buf.append(DOC_STRING);
            temp = initVersion % 100000000 % 1000000;
            buf.append(temp % 100000);
        }
        
        buf.append("-");

        if (systemVersion <= 0) {
            LLog.i("getDisplayVersion, net sys version <= 0, use local");
            systemVersion = getIntVer(TVInfoUtils.getInstance().getDeviceSoftVer());
        }

        if (systemVersion > 0) {
        	buf.append(systemVersion / 1000000 % 10);
            systemVersion = systemVersion % 1000000;
            int temp = systemVersion / 1000 % 100;
            if (temp < 10) {
                buf.append(0);
            }
            buf.append(temp);
            temp = systemVersion % 1000;
            if (temp < 100) {
                buf.append(0);
            }
            buf.append(temp);
        }

        return buf.toString();
    }

    public static String getDisplayVersion(String initVersion, String systemVersion) {
        return getDisplayVersion(getIntVer(initVersion), getIntVer(systemVersion));
    }

    /**
     * Null or empty input gives 0. Otherwise every dot is removed first, so "14.012.234" reaches
     * ByteUtil.pasreInt as "14012234".
     */
    public static int getIntVer(String version) {
        int result = 0;
        if (!TextUtils.isEmpty(version)) {
            String verStr = version.contains(DOC_STRING) ? version.replaceAll("\\" + DOC_STRING, "")
                    : version;
            result = ByteUtil.pasreInt(verStr);
        }
        return result;
    }
    
    public static String getOtaType(int initVersion) {
    	return initVersion > 0 ? " I" : "";
    }

    /**
     * Logs the display string for two sample dotted versions, using the trace shown above
     * getDisplayVersion.
     */
    public static void main(String[] args) {
        String systemVersion = "14.012.234";
        String firmwareVersion = "2.21.123654";
        LLog.i(getDisplayVersion(getIntVer(firmwareVersion), getIntVer(systemVersion)));
    }

}
