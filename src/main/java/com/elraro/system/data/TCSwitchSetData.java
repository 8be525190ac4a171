/*
 * Stores a switch setting as one boolean and maps it to and from the on and off constants of
 * SkyConfigDefs under the current key. Reading accepts either the text of the on constant or
 * "true" in any case. Writing always emits one of the two constants.
 */
package com.elraro.system.data;

import com.obbetia.framework.skysdk.plugins.SkyPluginParam;
import com.obbetia.framework.skysdk.util.SkyData;
import com.elraro.system.define.SkyConfigDefs;

/**
 * An on/off setting. Its text form carries current = SKY_CFG_TV_ON_MODE or SKY_CFG_TV_OFF_MODE;
 * "true"/"false" are read too, as plugins sometimes put a Boolean there.
 */
public class TCSwitchSetData extends TCSetData {

	private boolean on = false;

	public TCSwitchSetData() {
		super(SkyConfigType.SKY_CONFIG_SWITCH);
	}

	public TCSwitchSetData(SkyPluginParam param) {
		this();
		if (param == null) {
			return;
		}
		setName(param.get("name", String.class));
		Object cur = param.get("current", Object.class);
		// Anything else, including a missing current or the off constant, leaves the switch off.
		on = cur != null && isOnValue(cur.toString());
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}

	private static boolean isOnValue(String value) {
		return SkyConfigDefs.SKY_CFG_TV_ON_OFF_MODE_ENUM_TYPE.SKY_CFG_TV_ON_MODE.toString().equals(value)
				|| "true".equalsIgnoreCase(value);
	}

	@Override
	void writeFields(SkyData data) {
		data.add("current", (on ? SkyConfigDefs.SKY_CFG_TV_ON_OFF_MODE_ENUM_TYPE.SKY_CFG_TV_ON_MODE
				: SkyConfigDefs.SKY_CFG_TV_ON_OFF_MODE_ENUM_TYPE.SKY_CFG_TV_OFF_MODE).toString());
	}

	@Override
	void readFields(SkyData data) {
		String cur = data.getString("current");
		// Trimmed here, so " true " read from text counts as on, while the bag path compares the
		// value untrimmed.
		on = cur != null && isOnValue(cur.trim());
	}
}
