/* Stand-in for the vendor web SDK's JSON helper, on fastjson. parseArray throws on a non-array. */
package com.obbetia.webSDK.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import java.util.List;

public class SkyJSONUtil {

	private static final SkyJSONUtil instance = new SkyJSONUtil();

	public static SkyJSONUtil getInstance() {
		return instance;
	}

	public <T> List<T> parseArray(String json, Class<T> type) {
		if (json == null || !json.trim().startsWith("[")) {
			throw new JSONException("not a JSON array: " + json);
		}
		return JSON.parseArray(json, type);
	}

	public <T> T parseObject(String json, Class<T> type) {
		return JSON.parseObject(json, type);
	}

	public String compile(Object obj) {
		return JSON.toJSONString(obj);
	}
}
