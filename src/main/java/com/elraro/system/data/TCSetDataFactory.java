/*
 * Turns either a SkyData text body or a plugin reply bag into the matching TCSetData subclass.
 * Both paths read the type key, map it through SkyConfigType.valueOf and pick a constructor. The
 * byte path builds an empty object and then fills it with readSkyData, while the bag path lets the
 * subclass constructor read the bag.
 */
package com.elraro.system.data;

import com.obbetia.framework.skysdk.plugins.SkyPluginParam;
import com.obbetia.framework.skysdk.util.SkyData;

/** Builds the TCSetData kind named by "type"; null for null input or an unknown type. */
public class TCSetDataFactory {

	/** From the text form of TCSetData.toBytes(), e.g. a SET_CONFIG body. */
	public static TCSetData createSetData(byte[] body) {
		if (body == null) {
			return null;
		}
		SkyData data;
		try {
			// Text that SkyData cannot parse yields null rather than an exception.
			data = new SkyData(body);
		} catch (Exception e) {
			return null;
		}
		TCSetData setData = create(data.getString("type"), null);
		if (setData != null) {
			setData.readSkyData(data);
		}
		return setData;
	}

	/** From a plugin reply. */
	public static TCSetData createSetData(SkyPluginParam param) {
		if (param == null) {
			return null;
		}
		Object type = param.get("type", Object.class);
		return create(type == null ? null : type.toString(), param);
	}

	private static TCSetData create(String type, SkyPluginParam param) {
		if (type == null) {
			return null;
		}
		TCSetData.SkyConfigType configType;
		try {
			// Blanks around the name are ignored, but the case must match a constant name, so
			// "sky_config_enum" gives null.
			configType = TCSetData.SkyConfigType.valueOf(type.trim());
		} catch (IllegalArgumentException e) {
			return null;
		}
		switch (configType) {
		case SKY_CONFIG_ENUM:
			return param == null ? new TCEnumSetData() : new TCEnumSetData(param);
		case SKY_CONFIG_SWITCH:
			return param == null ? new TCSwitchSetData() : new TCSwitchSetData(param);
		case SKY_CONFIG_RANGE:
			return param == null ? new TCRangeSetData() : new TCRangeSetData(param);
		default:
			// INFO, and the value-less kinds (input, single, none) carried as text
			return param == null ? new TCInfoSetData() : new TCInfoSetData(param);
		}
	}
}
