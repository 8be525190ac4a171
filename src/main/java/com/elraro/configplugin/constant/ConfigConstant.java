/*
 * Builds the SkyPluginParam shapes that config entries exchange: each factory fills a new param
 * with a current value and a type tag for enum, range, switch, info, input, single or none
 * entries. The shared result params RET0, RET1 and RET2 carry only a ret code of 0, 1 or 2. The
 * class also holds fixed limits for 3D depth and for the standard 0 to 100 range.
 */
package com.elraro.configplugin.constant;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.plugins.SkyPluginParam;
import com.elraro.system.data.TCSetData;
import com.elraro.system.define.SkyConfigDefs;
import com.elraro.system.plugin.TCConfigPlugin;
import com.elraro.system.utils.SysLog;

public class ConfigConstant {
	
	private static final String TAG = "ConfigConstant";
	
	public static final String CURRENTVAL = TCConfigPlugin.MENU_SELECT_INDEX_KEY;
	
	public static final String ASSOCIATE = "associate";
	 /**
	  * Left null here and filled by the static block further down; that block runs after these
	  * initializers because it comes later in the file.
	  */
	 public static SkyPluginParam RET0 = null;
	 public static SkyPluginParam RET1 = null;
	 public static SkyPluginParam RET2 = null;
	 
	/**
	 * 2*8 gives 16, the same as the maximum; the depth range runs from -16 to 16.
	 */
	public final static int THREED_DEPTH_OFFSET = 2*8;
	/**
	 * 3ddepth 最大值
	 */
	public final static int THREED_DEPTH_RANGE_MAX = 2*8;
	/**
	 * 3ddepth 最小值
	 */
	public final static int THREED_DEPTH_RANGE_MIN = 2*(-8);
	
	/**
	 * For values {"a","b"} and current "b", the param gets enum0=a, enum1=b, enumCount=2,
	 * current=b and the enum type. If either argument is null, the param comes back empty, with no
	 * type key.
	 */
	public static SkyPluginParam getEnumSkyData(String[] values, String current) {

		SkyLogger.i(TAG, "getEnumSkyData");

		SkyPluginParam sd = new SkyPluginParam();
		int i = 0;
		if (values == null || current == null) {
			SkyLogger.i(TAG, "values or current is null! current = " + current);
		} else {
			for (i = 0; i < values.length; i++) {
				sd.add("enum" + i, values[i]);
			}
			// After the loop, i equals values.length, so an empty array gives enumCount 0.
			sd.add("enumCount", i);
			sd.add("current", current);
			sd.add("type", TCSetData.SkyConfigType.SKY_CONFIG_ENUM.toString());
		}
		return sd;
	}

	public static SkyPluginParam getEnumSkyData(Object[] values, String current) {

		SysLog.info(TAG, "getEnumSkyData");
		SkyPluginParam sd = new SkyPluginParam();
		int i = 0;
		if (values == null || current == null) {
			SysLog.info("values or current is null! current = " + current);
		} else {
			for (i = 0; i < values.length; i++) {
				// Each element's toString is stored, so a null element throws
				// NullPointerException.
				sd.add("enum" + i, values[i].toString());
			}
			sd.add("enumCount", i);
			sd.add("current", current);
			sd.add("type", TCSetData.SkyConfigType.SKY_CONFIG_ENUM.toString());
		}
		return sd;
	}

	public static SkyPluginParam getRangeSkyData(int min, int max, int current) {
		SkyLogger.i(TAG, "getRangeSkyData");
		SkyPluginParam sd = new SkyPluginParam();
		// When min is not below max, nothing is added, not even the type, and an empty param is
		// returned.
		if (min < max) {
			sd.add("min", min);
			sd.add("max", max);
			// Out-of-range values are clamped: with min 0, max 100 and current 120, the stored
			// current is 100.
			if(current < min){
				sd.add("current", min);
			}else if (current > max){
				sd.add("current", max);
			}else{
				sd.add("current", current);
			}
			sd.add("type", TCSetData.SkyConfigType.SKY_CONFIG_RANGE.toString());
		}
		return sd;
	}

	public static final int RANGE_MAX = 100;
	public static final int RANGE_MIN = 0;

	/**
	 * Range is 0 to 100, so a current of -5 is stored as 0.
	 */
	public static SkyPluginParam getStandardRangeSkyData(int current) {
		return getRangeSkyData(RANGE_MIN, RANGE_MAX, current);
	}

	public static SkyPluginParam getSwitchSkyData(boolean isSwitch) {
		SkyLogger.i(TAG, "getSwitchSkyData");
		SkyPluginParam sd = new SkyPluginParam();
		if (isSwitch) {
			sd.add("current",SkyConfigDefs.SKY_CFG_TV_ON_OFF_MODE_ENUM_TYPE.SKY_CFG_TV_ON_MODE.toString());
		} else {
			sd.add("current",SkyConfigDefs.SKY_CFG_TV_ON_OFF_MODE_ENUM_TYPE.SKY_CFG_TV_OFF_MODE.toString());			
		}
		sd.add("type", TCSetData.SkyConfigType.SKY_CONFIG_SWITCH.toString());
		return sd;
	}
	
	public static SkyPluginParam getSwitchSkyData(boolean isSwitch,boolean isTransform) {
		SkyLogger.i(TAG, "getSwitchSkyData");
		SkyPluginParam sd = new SkyPluginParam();
		
		// With isTransform set, the raw boolean is stored as current instead of the on/off mode
		// name that the one-argument overload uses.
		if (isTransform) {
			sd.add("current",isSwitch);
		} else if (isSwitch) {
			sd.add("current",SkyConfigDefs.SKY_CFG_TV_ON_OFF_MODE_ENUM_TYPE.SKY_CFG_TV_ON_MODE.toString());
		} else {
			sd.add("current",SkyConfigDefs.SKY_CFG_TV_ON_OFF_MODE_ENUM_TYPE.SKY_CFG_TV_OFF_MODE.toString());			
		}
		sd.add("type", TCSetData.SkyConfigType.SKY_CONFIG_SWITCH.toString());
		return sd;
	}	

	public static SkyPluginParam getInfoSkyData(String current) {
		SkyLogger.i(TAG, "getInfoSkyData");
		SkyPluginParam sd = new SkyPluginParam();
		// A null current is stored as an empty string, so the current key is present in either
		// case.
		if (current == null) {
			SkyLogger.i("getInfoSkyData", "current is null!!!");		
			sd.add("current", "");
		} else {
			sd.add("current", current);
		}
		sd.add("type", TCSetData.SkyConfigType.SKY_CONFIG_INFO.toString());
		return sd;
	}

	public static SkyPluginParam getInputSkyData(String current) {
		SkyLogger.i(TAG, "getInputSkyData");
		SkyPluginParam sd = new SkyPluginParam();
		// Same null handling as getInfoSkyData, but tagged as an input value.
		if (current == null) {
			SkyLogger.i("getInputSkyData", "current is null!!!");		
			sd.add("current", "");
		} else {
			sd.add("current", current);
		}
		sd.add("type", TCSetData.SkyConfigType.SKY_CONFIG_INPUT_VALUE.toString());
		return sd;
	}

	public static SkyPluginParam getSingleSkyData() {
		SkyLogger.i(TAG, "getSingleSkyData");
		SkyPluginParam sd = new SkyPluginParam();
		sd.add("type", TCSetData.SkyConfigType.SKY_CONFIG_SINGLE.toString());
		return sd;
	}

	public static SkyPluginParam getNoneSkyData() {
		SkyLogger.i(TAG, "getNoneSkyData");
		SkyPluginParam sd = new SkyPluginParam();
		sd.add("type", TCSetData.SkyConfigType.SKY_CONFIG_NONE.toString());
		return sd;
	}

	static {
		// Each constant is one shared instance, so any caller that adds keys to it changes what
		// every later user of that constant sees.
		RET0 = new SkyPluginParam();
		RET0.add("ret", 0);

		RET1 = new SkyPluginParam();
		RET1.add("ret", 1);

		RET2 = new SkyPluginParam();
		RET2.add("ret", 2);
	}
	
	public final static String GRAPHICS_ENGINE_4K_VALUE_CLOSE = "CLOSE";
	public final static String GRAPHICS_ENGINE_4K_VALUE_OPEN = "OEPN";
	
	public static final boolean isDebugMode = true;
	
}
