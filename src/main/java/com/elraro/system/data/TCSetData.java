/*
 * Base of every setting value. It holds the fields all kinds share and builds the SkyData text
 * form, handing the same SkyData to the subclass through writeFields and readFields for the keys
 * of that kind. toBytes and toString both go through toSkyData. readSkyData is the inverse, used
 * after the factory has picked the subclass by type. The type string is fixed at construction from
 * the enum constant's name, which is what TCSetDataFactory matches with valueOf.
 */
package com.elraro.system.data;

import com.obbetia.framework.skysdk.util.SkyData;

/**
 * A setting value of one of the SkyConfigType kinds. toBytes()/toString() give a SkyData text
 * ("type", "name", "enable", the timestamps and the fields of the kind) that
 * TCSetDataFactory.createSetData(byte[]) reads back.
 */
public abstract class TCSetData {

	public enum SkyConfigType {
		SKY_CONFIG_ENUM,
		SKY_CONFIG_SWITCH,
		SKY_CONFIG_RANGE,
		SKY_CONFIG_INFO,
		SKY_CONFIG_INPUT_VALUE,
		SKY_CONFIG_SINGLE,
		SKY_CONFIG_NONE
	}

	private String name = null;
	private final String type;
	private boolean enable = true;
	private long startProcessTimestamp = 0;
	private long endProcessTimestamp = 0;

	protected TCSetData(SkyConfigType type) {
		this.type = type.toString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public void setStartProcessTimestamp(long timestamp) {
		this.startProcessTimestamp = timestamp;
	}

	public void setEndProcessTimestamp(long timestamp) {
		this.endProcessTimestamp = timestamp;
	}

	public byte[] toBytes() {
		return toSkyData().toBytes();
	}

	@Override
	public String toString() {
		return toSkyData().toString();
	}

	SkyData toSkyData() {
		SkyData data = new SkyData();
		data.add("type", type);
		if (name != null) {
			data.add("name", name);
		}
		data.add("enable", String.valueOf(enable));
		data.add("startProcessTimestamp", String.valueOf(startProcessTimestamp));
		data.add("endProcessTimestamp", String.valueOf(endProcessTimestamp));
		// Subclass keys go into the same SkyData as the common ones.
		writeFields(data);
		return data;
	}

	/** Reads the common fields and those of the kind; absent ones keep their defaults. */
	void readSkyData(SkyData data) {
		name = data.getString("name");
		String value = data.getString("enable");
		// Enable defaults to true when the key is absent; any text other than "true", in any case,
		// turns it off.
		enable = value == null || Boolean.parseBoolean(value);
		startProcessTimestamp = parseLong(data.getString("startProcessTimestamp"), 0);
		endProcessTimestamp = parseLong(data.getString("endProcessTimestamp"), 0);
		readFields(data);
	}

	abstract void writeFields(SkyData data);

	abstract void readFields(SkyData data);

	/**
	 * Shared by all kinds and by TCRetData. Null gives def, blanks around the text are trimmed,
	 * and text that is not a long, e.g. "3.5", also gives def.
	 */
	static long parseLong(String value, long def) {
		try {
			return value == null ? def : Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static int parseInt(String value, int def) {
		// Narrows a long, so text beyond the int range wraps; e.g. "2147483648" becomes
		// -2147483648.
		return (int) parseLong(value, def);
	}
}
