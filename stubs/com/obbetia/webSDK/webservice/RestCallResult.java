// Stand-in for the vendor web SDK's REST reply: the reply envelope {"code":<int>,"data":<json>}
// of a web server call; the HTTP status stands in for the code when the call did not answer 200.
package com.obbetia.webSDK.webservice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class RestCallResult {
	private final int errorCode;
	private final String data;

	public RestCallResult(int errorCode, String data) {
		this.errorCode = errorCode;
		this.data = data;
	}

	/** Reads an envelope; a reply without "code" counts as 200. */
	public static RestCallResult parse(String body) {
		JSONObject json = JSON.parseObject(body);
		Integer code = json.getInteger("code");
		Object data = json.get("data");
		return new RestCallResult(code == null ? 200 : code, data == null ? null : JSON.toJSONString(data));
	}

	/** 200 on success. */
	public int getErrorCode() {
		return errorCode;
	}

	/** The "data" payload as clazz, null when there is none. */
	public <T> T toObject(Class<T> clazz) throws Exception {
		return data == null ? null : JSON.parseObject(data, clazz);
	}
}
