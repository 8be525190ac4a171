// Stand-in for the vendor framework's text encoding helper. A string whose chars are all in
// 0..255 is taken as raw bytes (as a path read byte by byte) and can be decoded again.
package com.obbetia.framework.skysdk.util;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class StringEncoder {

    private static boolean isRawBytes(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) > 0xff) {
                return false;
            }
        }
        return true;
    }

    /** True when the text is already decoded, or its raw bytes are valid UTF-8. */
    public static boolean isUTF8(String s) {
        if (s == null || !isRawBytes(s)) {
            return true;
        }
        try {
            StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(s.getBytes(StandardCharsets.ISO_8859_1)));
            return true;
        } catch (CharacterCodingException e) {
            return false;
        }
    }

    /** Decodes the raw bytes of s with charset; text that is already decoded is returned as it is. */
    public static String convertString(String s, String charset) {
        if (s == null || !isRawBytes(s)) {
            return s;
        }
        return new String(s.getBytes(StandardCharsets.ISO_8859_1), Charset.forName(charset));
    }
}
