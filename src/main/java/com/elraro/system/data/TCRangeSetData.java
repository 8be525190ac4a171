/*
 * Carries a bounded integer setting as min, max and current, read from a plugin bag or from text
 * and written back as decimal strings. The three values are stored as given, with no check that
 * current lies between min and max.
 */
package com.elraro.system.data;

import com.obbetia.framework.skysdk.plugins.SkyPluginParam;
import com.obbetia.framework.skysdk.util.SkyData;

/** An integer setting between min and max. */
public class TCRangeSetData extends TCSetData {

	private int min = 0;
	private int max = 0;
	private int current = 0;

	public TCRangeSetData() {
		super(SkyConfigType.SKY_CONFIG_RANGE);
	}

	public TCRangeSetData(SkyPluginParam param) {
		this();
		if (param == null) {
			return;
		}
		setName(param.get("name", String.class));
		min = intOf(param, "min");
		max = intOf(param, "max");
		current = intOf(param, "current");
	}

	private static int intOf(SkyPluginParam param, String key) {
		// The value is read as an Object so that an Integer or a String both parse; "12" gives 12,
		// while a missing entry or "x" gives 0.
		Object value = param.get(key, Object.class);
		return value == null ? 0 : parseInt(value.toString(), 0);
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	@Override
	void writeFields(SkyData data) {
		data.add("min", String.valueOf(min));
		data.add("max", String.valueOf(max));
		data.add("current", String.valueOf(current));
	}

	@Override
	void readFields(SkyData data) {
		// Absent keys read as 0, which matches the field defaults.
		min = parseInt(data.getString("min"), 0);
		max = parseInt(data.getString("max"), 0);
		current = parseInt(data.getString("current"), 0);
	}
}
