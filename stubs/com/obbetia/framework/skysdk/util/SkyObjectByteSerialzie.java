// Stand-in for the vendor framework's body serialiser: a String travels as its plain UTF-8 text,
// anything else as JSON (fastjson). toObject(bytes, String.class) gives the text back.
package com.obbetia.framework.skysdk.util;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;

public class SkyObjectByteSerialzie {

    public static byte[] toBytes(Object obj) {
        if (obj == null) {
            return null;
        }
        String text = obj instanceof String ? (String) obj : JSON.toJSONString(obj);
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** Null for a null body or one that does not read as type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> T toObject(byte[] body, Class<T> type) {
        if (body == null) {
            return null;
        }
        String text = new String(body, StandardCharsets.UTF_8);
        if (type == String.class) {
            return type.cast(text);
        }
        try {
            return JSON.parseObject(text, type);
        } catch (Exception e) {
            if (type.isEnum()) {
                try {
                    return (T) Enum.valueOf((Class) type, text.trim());
                } catch (IllegalArgumentException ignored) {
                    // falls through to null
                }
            }
            return null;
        }
    }
}
