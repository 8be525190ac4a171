/*
 * Stand-in for the vendor web SDK's log builder: makes the text of a "TV setting changed" log
 * record (JSON) for a submitter to send; it sends nothing itself.
 */
package com.obbetia.webSDK.log;

import com.alibaba.fastjson.JSONObject;

public class LogAPIForSubmitter {

	private static final LogAPIForSubmitter instance = new LogAPIForSubmitter();

	public static LogAPIForSubmitter getInstance() {
		return instance;
	}

	public String TVSetUpLog(String chip, String module, String key, String value) {
		JSONObject log = new JSONObject(true);
		log.put("type", "TVSetUp");
		log.put("chip", chip);
		log.put("module", module);
		log.put("key", key);
		log.put("value", value);
		log.put("time", System.currentTimeMillis());
		return log.toJSONString();
	}
}
