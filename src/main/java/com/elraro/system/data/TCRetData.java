/*
 * Carries the outcome of one set request: the setting name, a success flag and two processing
 * timestamps. It uses the same SkyData text form as TCSetData; toBytes writes that text and the
 * byte[] constructor reads it back.
 */
package com.elraro.system.data;

import com.obbetia.framework.skysdk.util.SkyData;

/** The reply to a set: which setting, whether it worked and when it was processed. */
public class TCRetData {

	private String name = null;
	private boolean success = false;
	private long startProcessTimestamp = 0;
	private long endProcessTimestamp = 0;

	public TCRetData() {
	}

	public TCRetData(boolean success) {
		this.success = success;
	}

	/** Reads the text made by toBytes(). */
	public TCRetData(byte[] body) {
		SkyData data = new SkyData(body);
		name = data.getString("name");
		// A missing success key parses as false, so a reply without it counts as a failure.
		success = Boolean.parseBoolean(data.getString("success"));
		// Uses the TCSetData parser, so missing or non-numeric timestamps become 0.
		startProcessTimestamp = TCSetData.parseLong(data.getString("startProcessTimestamp"), 0);
		endProcessTimestamp = TCSetData.parseLong(data.getString("endProcessTimestamp"), 0);
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setStartProcessTimestamp(long timestamp) {
		this.startProcessTimestamp = timestamp;
	}

	public void setEndProcessTimestamp(long timestamp) {
		this.endProcessTimestamp = timestamp;
	}

	public byte[] toBytes() {
		SkyData data = new SkyData();
		if (name != null) {
			data.add("name", name);
		}
		data.add("success", String.valueOf(success));
		data.add("startProcessTimestamp", String.valueOf(startProcessTimestamp));
		data.add("endProcessTimestamp", String.valueOf(endProcessTimestamp));
		return data.toBytes();
	}
}
