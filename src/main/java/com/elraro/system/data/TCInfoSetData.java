/*
 * Carries a free-text setting value. When built from a plugin bag, it keeps the bag itself and the
 * text of the bag's current entry. Its text form holds only current beside the common fields, so
 * the bag does not travel through toBytes.
 */
package com.elraro.system.data;

import com.obbetia.framework.skysdk.plugins.SkyPluginParam;
import com.obbetia.framework.skysdk.util.SkyData;

/**
 * A text setting. getPluginValue() is the plugin bag it was built from (in process only; it may
 * carry an object under "pluginParam").
 */
public class TCInfoSetData extends TCSetData {

	private String current = null;
	private SkyPluginParam pluginValue = null;

	public TCInfoSetData() {
		super(SkyConfigType.SKY_CONFIG_INFO);
	}

	public TCInfoSetData(SkyPluginParam param) {
		this();
		pluginValue = param;
		if (param == null) {
			return;
		}
		setName(param.get("name", String.class));
		Object cur = param.get("current", Object.class);
		// Any object under current is taken through toString, so a number 5 becomes "5".
		current = cur == null ? null : cur.toString();
	}

	public String getCurrent() {
		return current;
	}

	public void setCurrent(String current) {
		this.current = current;
	}

	public SkyPluginParam getPluginValue() {
		return pluginValue;
	}

	@Override
	void writeFields(SkyData data) {
		if (current != null) {
			data.add("current", current);
		}
	}

	@Override
	void readFields(SkyData data) {
		current = data.getString("current");
	}
}
