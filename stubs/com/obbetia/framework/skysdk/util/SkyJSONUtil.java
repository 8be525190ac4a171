// Stand-in for the vendor framework's JSON helper, over fastjson. Parse errors reach the caller.
package com.obbetia.framework.skysdk.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

public class SkyJSONUtil {
    private static final SkyJSONUtil instance = new SkyJSONUtil();

    public static SkyJSONUtil getInstance() {
        return instance;
    }

    public String compile(Object obj) {
        return JSON.toJSONString(obj);
    }

    public <T> T parse(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }

    public <T> T parseObject(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }

    public <T> T parseObject(String json, TypeReference<T> type) {
        return JSON.parseObject(json, type);
    }
}
