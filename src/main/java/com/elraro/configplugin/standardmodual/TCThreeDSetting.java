/*
 * Exposes the TV's 3D settings to a plugin config framework as five keyed functions, each with a
 * getter and a setter, all backed by one platform system-settings object. One shared instance
 * fetches that object once when it is built. init then registers each key: getConfig reads
 * platform state into a SkyPluginParam, and setConfig writes a requested value back and returns
 * RET0 or RET1. The 3D mode getter chooses which modes to offer from the input source, the 4K2K
 * and 3D-support flags and the preset mode. The mode setter maps a chosen index back to a platform
 * mode, and depth is clamped to the configured range when read and when written.
 */
package com.elraro.configplugin.standardmodual;

import android.content.Context;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.plugins.SkyPluginParam;
import com.elraro.configplugin.constant.ConfigConstant;
import com.elraro.configplugin.platform.product.TCPlatManager;
import com.elraro.plugins.platform.config.TCBaseSystemSets;
import com.elraro.plugins.platform.config.TCPlatformDefs;
import com.elraro.system.define.SkyConfigDefs;
import com.elraro.system.plugin.Modual;

import java.util.ArrayList;

public class TCThreeDSetting extends TCBaseSetting {

	/**
	 * Holds the object built by the first getInstance call; every later call returns it.
	 */
	private static TCThreeDSetting instance = null;
	/**
	 * Read only by the 3D-to-2D getter's log line; nothing in this class assigns it after
	 * construction.
	 */
	private int ThreeDto2DState = 0;
	TCBaseSystemSets sysSets = null;

	public TCThreeDSetting(Context c) {
		super(c);
		setType(SkyConfigDefs.SKY_CONFIG_SET.SKY_CFG_TV_THREED_SETTING.toString());
		// Fetched once here, so every registered function talks to the settings object that
		// existed at construction.
		sysSets = TCPlatManager.getInstance().getSysSets();
	}

	/**
	 * The Context from the first call builds the instance; Contexts passed on later calls are
	 * ignored.
	 */
	public static TCThreeDSetting getInstance(Context c) {
		if (instance == null) {
			instance = new TCThreeDSetting(c);
		}
		return instance;
	}

	@Override
	public void init() {
		regFunction("SKY_CFG_TV_3D_MODE", new Modual.ModualFunction(true) {
			
			// Candidate option lists held as fields of this function object; getConfig points
			// allValues at one of them for the current source.
			SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE[] full = new SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE[] {
					SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE.SKY_CFG_TV_3D_MODE_OFF,
					SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE.SKY_CFG_TV_3D_MODE_SIDE_BY_SIDE,
					SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE.SKY_CFG_TV_3D_MODE_TOP_AND_BOTTOM };
			
			SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE[] AtvAv = new SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE[] {
					SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE.SKY_CFG_TV_3D_MODE_OFF };

			SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE[] HdmiPlayer2992 = new SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE[] {
					SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE.SKY_CFG_TV_3D_MODE_OFF,
					SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE.SKY_CFG_TV_3D_MODE_SIDE_BY_SIDE,
					SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE.SKY_CFG_TV_3D_MODE_TOP_AND_BOTTOM };

			SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE[] HdmiPlayerNot2992 = new SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE[] {
					SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE.SKY_CFG_TV_3D_MODE_OFF,
					SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE.SKY_CFG_TV_3D_MODE_SIDE_BY_SIDE,
					SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE.SKY_CFG_TV_3D_MODE_TOP_AND_BOTTOM };

			SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE[] HdmiPlayer4kMode = new SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE[] {
					SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE.SKY_CFG_TV_3D_MODE_OFF };

			SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE[] pure3d = new SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE[] {
					SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE.SKY_CFG_TV_3D_MODE_AUTO };

			SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE[] dtv = new SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE[] {
					SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE.SKY_CFG_TV_3D_MODE_OFF,
					SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE.SKY_CFG_TV_3D_MODE_SIDE_BY_SIDE,
					SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE.SKY_CFG_TV_3D_MODE_TOP_AND_BOTTOM };

			// Overwritten on every getConfig call and kept between calls.
			SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE[] allValues;

			public SkyPluginParam getConfig() {
				TCPlatformDefs.TCEnum3DMode preset3dmode = sysSets.getCurrent3DMode();
				TCPlatformDefs.TCEnumInputSource curSourceType = sysSets.getInputSource();
				SkyLogger.d("plugin", "get3DMode curSourceType="+curSourceType+" preset3dmode="+preset3dmode);

				// A missing preset is treated as OFF, so the mapping switch gets a value and the
				// list choice below sees OFF rather than AUTO.
				if (null == preset3dmode) {
					preset3dmode = TCPlatformDefs.TCEnum3DMode.E_TV_3D_MODE_OFF;
				}
				
				int ui3dmode = 0;
				// Translates the platform mode into the ordinal of the matching framework
				// constant; any mode not listed falls back to OFF.
				switch (preset3dmode) {
				case E_TV_3D_MODE_OFF:
					ui3dmode = SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE.SKY_CFG_TV_3D_MODE_OFF.ordinal();
					break;
				case E_TV_3D_MODE_AUTO:
					ui3dmode = SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE.SKY_CFG_TV_3D_MODE_AUTO.ordinal();
					break;

				case E_TV_3D_MODE_SIDE_BY_SIDE:
					ui3dmode = SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE.SKY_CFG_TV_3D_MODE_SIDE_BY_SIDE.ordinal();
					break;

				case E_TV_3D_MODE_TOP_AND_BOTTOM:
					ui3dmode = SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE.SKY_CFG_TV_3D_MODE_TOP_AND_BOTTOM.ordinal();
					break;
					
				default:
					ui3dmode = SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE.SKY_CFG_TV_3D_MODE_OFF.ordinal();
					break;
				}
				// Analog TV and AV inputs are offered OFF only, whatever the preset mode is.
				switch (curSourceType) {
				case E_TV_INPUT_SOURCE_ATV:
				case E_TV_INPUT_SOURCE_AV0:
				case E_TV_INPUT_SOURCE_AV1:
				case E_TV_INPUT_SOURCE_AV2:
					allValues = AtvAv;
					SkyLogger.i("plugin", "allValues = AtvAv");
					break;
					
				default:
					// These flags are queried only for sources other than ATV and AV.
					boolean is4k2kmode = sysSets.is4K2KMode();
					boolean isSuport3D = sysSets.isSupport3D();

					// HDMI/playback in 4K2K mode or without 3D support only offers OFF
					if ((TCPlatformDefs.TCEnumInputSource.E_TV_INPUT_SOURCE_HDMI0
							.equals(curSourceType)
							|| TCPlatformDefs.TCEnumInputSource.E_TV_INPUT_SOURCE_HDMI1
									.equals(curSourceType)
							|| TCPlatformDefs.TCEnumInputSource.E_TV_INPUT_SOURCE_HDMI2
									.equals(curSourceType) || TCPlatformDefs.TCEnumInputSource.E_TV_INPUT_SOURCE_PLAYBACK
								.equals(curSourceType))
							&& (is4k2kmode || !isSuport3D)) {
						// The 4K2K and no-3D test runs before the AUTO test. For example, HDMI1
						// with the preset in AUTO while 4K2K mode is on gets the OFF-only list,
						// not pure3d.
						allValues = HdmiPlayer4kMode;
						SkyLogger.i("plugin", " allValues = HdmiPlayer4kModeNot2992");
					} else if ((TCPlatformDefs.TCEnumInputSource.E_TV_INPUT_SOURCE_PLAYBACK
							.equals(curSourceType)
							|| TCPlatformDefs.TCEnumInputSource.E_TV_INPUT_SOURCE_HDMI0
									.equals(curSourceType)
							|| TCPlatformDefs.TCEnumInputSource.E_TV_INPUT_SOURCE_HDMI1
									.equals(curSourceType)
							|| TCPlatformDefs.TCEnumInputSource.E_TV_INPUT_SOURCE_HDMI2
									.equals(curSourceType) || TCPlatformDefs.TCEnumInputSource.E_TV_INPUT_SOURCE_STORAGE
								.equals(curSourceType))
							&& TCPlatformDefs.TCEnum3DMode.E_TV_3D_MODE_AUTO
									.equals(preset3dmode)) {
						// Storage counts here but not in the first test, so storage in AUTO always
						// gets the AUTO-only list.
						allValues = pure3d;
						SkyLogger.i("plugin", " allValues = pure3D");
					} else if (TCPlatformDefs.TCEnumInputSource.E_TV_INPUT_SOURCE_DTV
							.equals(curSourceType)) {
						allValues = dtv;
						SkyLogger.i("plugin", " allValues = dtv");
					} else {
						// Every remaining source gets the three-entry list, including storage
						// whose preset is not AUTO.
						allValues = full;
						SkyLogger.i("plugin", " allValues = full");
					}

					break;
				}
				// Logs only when the ordinal also fits as an index into the chosen list; pure3d
				// has a single entry, so any index above zero skips the log.
				if (ui3dmode < allValues.length) {
				SkyLogger.d("plugin", "get 3d mode ui3dmode="+ allValues[ui3dmode]);
				}
				// The current value is the name of the constant recovered from the ordinal, not an
				// entry taken from allValues, so it can name a mode that the offered list does not
				// contain.
				SkyPluginParam sd = ConfigConstant.getEnumSkyData(allValues,
						 SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE.values()[ui3dmode].toString());
				// Names the depth key as associated with this mode setting.
				ArrayList<String>ass=new ArrayList<String>();
				ass.add("SKY_CFG_TV_3D_DEPTH");
				sd.add("associate",ass);
				return sd;
			}

			public SkyPluginParam setConfig(final SkyPluginParam val) {
				// The incoming CURRENTVAL is used as an index into this table: 0 is OFF, 1 side by
				// side, 2 top and bottom, 3 AUTO. Slot 4 is left unset.
				SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE[] values = new SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE[5];
				values[0] = SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE.SKY_CFG_TV_3D_MODE_OFF;
				values[1] = SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE.SKY_CFG_TV_3D_MODE_SIDE_BY_SIDE;
				values[2] = SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE.SKY_CFG_TV_3D_MODE_TOP_AND_BOTTOM;
				values[3] = SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE.SKY_CFG_TV_3D_MODE_AUTO;
				int value=val.get(ConfigConstant.CURRENTVAL,Integer.class);				
				TCPlatformDefs.TCEnum3DMode ThreedMode = TCPlatformDefs.TCEnum3DMode.E_TV_3D_MODE_OFF;
				boolean set3dDepth = false;
				boolean set3dmode = true;
				// The preset is read before the switch so that choosing OFF while the platform is
				// in AUTO can be skipped.
				TCPlatformDefs.TCEnum3DMode preset3dmode = sysSets.getCurrent3DMode();
				TCPlatformDefs.TCEnumInputSource curSourceType = sysSets.getInputSource();
				// For DTV the same three constants are written back to slots 0 to 2, so the table
				// is unchanged.
				if (TCPlatformDefs.TCEnumInputSource.E_TV_INPUT_SOURCE_DTV.equals(curSourceType)) {
					values[0] = SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE.SKY_CFG_TV_3D_MODE_OFF;
					values[1] = SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE.SKY_CFG_TV_3D_MODE_SIDE_BY_SIDE;
					values[2] = SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE.SKY_CFG_TV_3D_MODE_TOP_AND_BOTTOM;
				}
				if(value<values.length)
				SkyLogger.d("plugin", "Set3dMode value="+values[value]);
				// Taking the ordinal and then indexing values() yields the same constant as
				// values[value].
				value=values[value].ordinal();
				switch (SkyConfigDefs.SKY_CFG_TV_3D_MODE_ENUM_TYPE.values()[value]) {
				// Example: index 0 while the preset is AUTO leaves set3dmode false, so the
				// platform is not touched and RET1 is still returned.
				case SKY_CFG_TV_3D_MODE_OFF:
					if (TCPlatformDefs.TCEnum3DMode.E_TV_3D_MODE_AUTO
							.equals(preset3dmode)) {
						set3dmode = false;
					}
					ThreedMode = TCPlatformDefs.TCEnum3DMode.E_TV_3D_MODE_OFF;
					
					break;

				// AUTO is never sent to the platform; the request succeeds without changing the
				// mode.
				case SKY_CFG_TV_3D_MODE_AUTO:
					ThreedMode = TCPlatformDefs.TCEnum3DMode.E_TV_3D_MODE_OFF;
					set3dmode = false;

					break;

				// Example: index 1 maps to side by side, and set3DMode receives
				// E_TV_3D_MODE_SIDE_BY_SIDE.
				case SKY_CFG_TV_3D_MODE_SIDE_BY_SIDE:
					ThreedMode = TCPlatformDefs.TCEnum3DMode.E_TV_3D_MODE_SIDE_BY_SIDE;

					break;

				case SKY_CFG_TV_3D_MODE_TOP_AND_BOTTOM:
					ThreedMode = TCPlatformDefs.TCEnum3DMode.E_TV_3D_MODE_TOP_AND_BOTTOM;

					break;

				default:
					break;
				}
				// A platform exception is reported as RET0.
				try {
					SkyLogger.d("plugin", "Set3dMode ThreedMode="+ThreedMode);
					if (set3dmode) {
						SkyLogger.d("plugin", "Real set3dMode : " + ThreedMode);
						sysSets.set3DMode(ThreedMode);
					}
					if (set3dDepth) {
						SkyLogger.d("plugin", "set3DDepth : -3 ");
						sysSets.set3DDepth(-3);
					}
				} catch (Exception e) {
					return ConfigConstant.RET0;
				}
				
				// Returned both when the platform call ran and when it was skipped.
				return ConfigConstant.RET1;
			}
		});

		regFunction("SKY_CFG_TV_3D_DEPTH",
				new Modual.ModualFunction(true) {
					public SkyPluginParam getConfig() {
						int val = sysSets.get3DDepth();
						SkyLogger.d("plugin", "Get3D Depth val=" + val);
						// Clamps an out-of-range platform value so the reported current value lies
						// inside the range sent with it.
						if (val < ConfigConstant.THREED_DEPTH_RANGE_MIN) {
							val = ConfigConstant.THREED_DEPTH_RANGE_MIN;
						} else if ( val > ConfigConstant.THREED_DEPTH_RANGE_MAX) {
							val = ConfigConstant.THREED_DEPTH_RANGE_MAX;
						}
						SkyPluginParam sd = ConfigConstant.getRangeSkyData(ConfigConstant.THREED_DEPTH_RANGE_MIN,ConfigConstant.THREED_DEPTH_RANGE_MAX,val);
						return sd;
					}

					public SkyPluginParam setConfig(final SkyPluginParam val) {
						int value=val.get(ConfigConstant.CURRENTVAL, Integer.class);
						SkyPluginParam param = null;
						TCPlatformDefs.TCEnum3DMode vals=sysSets.getCurrent3DMode();
						// While 3D is OFF, or no mode is reported, the depth is not applied, and RET0 is
						// returned.
						if (vals == null || vals.equals(TCPlatformDefs.TCEnum3DMode.E_TV_3D_MODE_OFF)) {
							param = ConfigConstant.RET0;
						} else {
							SkyLogger.d("plugin", "3DDeepth getInt from ui set value ="+value);
							// Example: a request below THREED_DEPTH_RANGE_MIN is stored as
							// THREED_DEPTH_RANGE_MIN, not rejected.
							if (value < ConfigConstant.THREED_DEPTH_RANGE_MIN) {
								value = ConfigConstant.THREED_DEPTH_RANGE_MIN;
							} else if (value > ConfigConstant.THREED_DEPTH_RANGE_MAX) {
								value = ConfigConstant.THREED_DEPTH_RANGE_MAX;
							}
						SkyLogger.d("plugin", "3DDeepth set value ="+value);
							sysSets.set3DDepth(value);
							param = ConfigConstant.RET1;
						}
						return param;
					}
				});

		// Passes the boolean straight through in both directions; setConfig always reports RET1.
		regFunction("SKY_CFG_TV_3D_LR_SWAP",
				new Modual.ModualFunction(true) {
					public SkyPluginParam getConfig() {
						boolean vals = sysSets.get3DLRMode();
						SkyLogger.d("plugin", "3D LR getconfig vals=" + vals);
						SkyPluginParam sd = ConfigConstant.getSwitchSkyData(vals);
						return sd;
					}

					public SkyPluginParam setConfig(final SkyPluginParam val) {
						boolean value=val.get(ConfigConstant.CURRENTVAL, Boolean.class);
						SkyLogger.d("plugin", "3D LR set value=" + value);
						sysSets.set3DLRMode(value);
						
						return ConfigConstant.RET1;
					}
				});

		regFunction("SKY_CFG_TV_3D_TO_2D",
				new Modual.ModualFunction(true) {
					public SkyPluginParam getConfig() {
						// The reported state comes only from the platform.
						boolean vals = sysSets.get3DTo2DMode();
						SkyLogger.d("plugin", "Get 3dto2d vals=" + vals
								+ " ThreeDto2DState=" + ThreeDto2DState);
						SkyPluginParam sd = ConfigConstant.getSwitchSkyData(vals);
						return sd;
					}

					public SkyPluginParam setConfig(final SkyPluginParam val) {
						boolean state=val.get(ConfigConstant.CURRENTVAL, Boolean.class);
						SkyLogger.d("plugin", "SKY_CFG_TV_3D_TO_2D setconfig state="+state);
						TCPlatformDefs.TCEnum3DMode mode = sysSets
								.getCurrent3DMode();

						SkyLogger.d("plugin", ">>>>>>>set 3dto2d mode =" + mode);
						// 3D-to-2D can be turned on only in a 3D mode. In any other mode, or with no
						// mode reported, it is forced off whatever state was requested.
						switch (mode == null ? TCPlatformDefs.TCEnum3DMode.E_TV_3D_MODE_OFF : mode) {
						case E_TV_3D_MODE_AUTO:
						case E_TV_3D_MODE_SIDE_BY_SIDE:
						case E_TV_3D_MODE_TOP_AND_BOTTOM:
							// In a 3D mode the requested state is applied as given.
							if (state) {
								sysSets.set3DTo2DMode(true);
							} else {
								sysSets.set3DTo2DMode(false);
							}
							break;

						default:
							SkyLogger.d("plugin", ">>>>>default");
							sysSets.set3DTo2DMode(false);
							break;
						}
						// RET1 is returned even when the request was overridden to off.
						return ConfigConstant.RET1;
					}
				});
		
		// A read-only flag: setConfig returns a new empty param and changes nothing on the
		// platform.
		regFunction("SKY_CFG_TV_IS_SUPPORT_3D", new Modual.ModualFunction(true) {

			@Override
			public SkyPluginParam getConfig() {
				boolean vals=sysSets.isSupport3D();
				SkyLogger.d("plugin", "getConfig SKY_CFG_TV_IS_SUPPORT_3D :: "+ vals);
				SkyPluginParam sd = ConfigConstant.getSwitchSkyData(vals);
				return sd;
			}

			@Override
			public SkyPluginParam setConfig(SkyPluginParam val) {
				return new SkyPluginParam();
			}
		});
	}

}
