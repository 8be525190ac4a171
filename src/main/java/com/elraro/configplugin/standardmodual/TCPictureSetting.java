/*
 * Exposes the TV picture settings as named configuration entries. init registers one handler per
 * key, and each handler's getConfig reads the current state from the shared picSets while its
 * setConfig writes a new state back. Enum settings translate between the platform's TC enums and
 * the SkyConfigDefs enums. They return the current choice with an option list through
 * ConfigConstant.getEnumSkyData and accept a new choice as an integer index into that same list,
 * so list order is the contract between a get and a later set. Numeric settings are reported as
 * ranges and clamped before writing, and boolean settings pass straight through. Several setters
 * first call setUserMode, which moves the picture to user mode while carrying the current levels
 * across.
 */
package com.elraro.configplugin.standardmodual;

import android.content.Context;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.plugins.SkyPluginParam;
import com.elraro.configplugin.constant.ConfigConstant;
import com.elraro.configplugin.platform.product.TCPlatManager;
import com.elraro.plugins.platform.config.TCBasePictureSets;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnum4kColorDepthDemo;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnum4kCompensateMode;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnum4kDemoMode;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnum4kProcEngine;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnumColorTemperature;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnumDisplayMode;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnumDreampanelMode;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnumHDRDemo;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnumHdmiOutput;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnumInputSource;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnumLocalDimmMode;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnumPictureDnr;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCEnumPictureMode;
import com.elraro.plugins.platform.config.TCPlatformDefs.TCRangeConfig;
import com.elraro.system.define.SkyConfigDefs;
import com.elraro.system.define.SkyConfigDefs.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE_ENUM_TYPE;
import com.elraro.system.define.SkyConfigDefs.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_DEMO_MODE_ENUM_TYPE;
import com.elraro.system.define.SkyConfigDefs.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE_ENUM_TYPE;
import com.elraro.system.define.SkyConfigDefs.SKY_CFG_TV_COLOR_TEMPERATURE_ENUM_TYPE;
import com.elraro.system.define.SkyConfigDefs.SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE;
import com.elraro.system.define.SkyConfigDefs.SKY_CFG_TV_DNR_ENUM_TYPE;
import com.elraro.system.define.SkyConfigDefs.SKY_CFG_TV_DREAM_PANEL_ENUM_TYPE;
import com.elraro.system.define.SkyConfigDefs.SKY_CFG_TV_HDMI_OUTPUT_ENUM_TYPE;
import com.elraro.system.define.SkyConfigDefs.SKY_CFG_TV_HDR_DEMO_ENUM_TYPE;
import com.elraro.system.define.SkyConfigDefs.SKY_CFG_TV_INFORMATION_GET_PANEL_COLOR_DEPTH_DEMO_ENUM_TYPE;
import com.elraro.system.define.SkyConfigDefs.SKY_CFG_TV_LOCAL_DIMMING_MODE_ENUM_TYPE;
import com.elraro.system.define.SkyConfigDefs.SKY_CFG_TV_PICTURE_MODE_ENUM_TYPE;
import com.elraro.system.plugin.Modual.ModualFunction;

/**
 * Holds the one picSets handle that every handler registered in init reads and writes, plus the
 * static instance handed out by getInstance.
 */
public class TCPictureSetting extends TCBaseSetting {
    /**
     * Created by the first getInstance call and reused after that; nothing in this class sets it
     * back to null.
     */
    private static TCPictureSetting instance = null;

    /**
     * Builds the instance only on the first call. The context passed on any later call is not
     * used, because the existing instance is returned as it is. The constructor is public, so code
     * that calls new directly gets a separate object with its own picSets lookup.
     */
    public static TCPictureSetting getInstance(Context context) {
        if (instance == null) {
            instance = new TCPictureSetting(context);
        }
        return instance;
    }

    /**
     * Platform picture interface shared by all handlers in init. Handlers that check it for null
     * fall back to defaults such as -1, 100 or a fixed enum value. The rest call it directly, so
     * those entries need it to be non-null.
     */
    TCBasePictureSets picSets = null;

    /**
     * Tags this setting group with the picture-setting key from SkyConfigDefs through setType,
     * then takes the picture interface from the TCPlatManager singleton. picSets is assigned only
     * here, so every handler keeps using this one object for the life of the instance.
     */
    public TCPictureSetting(Context context) {
        super(context);
        setType(SkyConfigDefs.SKY_CONFIG_SET.SKY_CFG_TV_PICTURE_SETTING.toString());
        picSets = TCPlatManager.getInstance().getPictureSets();
    }

    /**
     * Registers every picture key with regFunction. Each handler is an anonymous ModualFunction
     * whose private arrays and caches belong to that handler alone, so a cached option list in one
     * key is never seen by another. All handlers reach the platform through the enclosing picSets
     * field.
     */
    @Override
    public void init() {
        // Picture mode: the option list is the platform's supported modes translated once into Sky
        // values, and setConfig treats the incoming integer as a position in that list.
        regFunction("SKY_CFG_TV_PICTURE_MODE", new ModualFunction(true) {
            // Filled lazily by initAllValues on the first get or set and then kept. Later changes
            // to what the platform reports as supported are not picked up by this handler.
            private SKY_CFG_TV_PICTURE_MODE_ENUM_TYPE[] allValues = null;

            // Maps a platform mode to the Sky mode shown to callers and logs the pair. NATURAL is
            // given the Sky value 4K_CINEMA here, so both platform modes appear under that one
            // name. Any value outside the listed cases becomes USER.
            private SKY_CFG_TV_PICTURE_MODE_ENUM_TYPE tc2Sky(TCEnumPictureMode tcMode) {
                SKY_CFG_TV_PICTURE_MODE_ENUM_TYPE ret;
                switch (tcMode) {
                    case E_TV_PICTURE_MODE_4K_CINEMA:
                        ret = SKY_CFG_TV_PICTURE_MODE_ENUM_TYPE.SKY_CFG_TV_PICTURE_MODE_4K_CINEMA;
                        break;
                    case E_TV_PICTURE_MODE_GENTLE:
                        ret = SKY_CFG_TV_PICTURE_MODE_ENUM_TYPE.SKY_CFG_TV_PICTURE_MODE_GENTLE;
                        break;
                    case E_TV_PICTURE_MODE_NATURAL:
                        ret = SKY_CFG_TV_PICTURE_MODE_ENUM_TYPE.SKY_CFG_TV_PICTURE_MODE_4K_CINEMA;
                        break;
                    case E_TV_PICTURE_MODE_STANDARD:
                        ret = SKY_CFG_TV_PICTURE_MODE_ENUM_TYPE.SKY_CFG_TV_PICTURE_MODE_STANDARD;
                        break;
                    case E_TV_PICTURE_MODE_USER:
                        ret = SKY_CFG_TV_PICTURE_MODE_ENUM_TYPE.SKY_CFG_TV_PICTURE_MODE_USER;
                        break;
                    case E_TV_PICTURE_MODE_VIVID:
                        ret = SKY_CFG_TV_PICTURE_MODE_ENUM_TYPE.SKY_CFG_TV_PICTURE_MODE_VIVID;
                        break;
                    default:
                        // E_TV_PICTURE_MODE_USER
                        ret = SKY_CFG_TV_PICTURE_MODE_ENUM_TYPE.SKY_CFG_TV_PICTURE_MODE_USER;
                        break;
                }
                SkyLogger.d("plugin", "tc2Sky : " + tcMode + " --> " + ret);
                return ret;
            }

            // Reverse of tc2Sky for the five Sky modes in the switch; any other Sky value yields
            // USER. It also logs the pair it produced.
            private TCEnumPictureMode sky2tc(SKY_CFG_TV_PICTURE_MODE_ENUM_TYPE skyMode) {
                TCEnumPictureMode ret;
                switch (skyMode) {
                    case SKY_CFG_TV_PICTURE_MODE_4K_CINEMA:
                        ret = TCEnumPictureMode.E_TV_PICTURE_MODE_4K_CINEMA;
                        break;
                    case SKY_CFG_TV_PICTURE_MODE_GENTLE:
                        ret = TCEnumPictureMode.E_TV_PICTURE_MODE_GENTLE;
                        break;
                    case SKY_CFG_TV_PICTURE_MODE_STANDARD:
                        ret = TCEnumPictureMode.E_TV_PICTURE_MODE_STANDARD;
                        break;
                    case SKY_CFG_TV_PICTURE_MODE_USER:
                        ret = TCEnumPictureMode.E_TV_PICTURE_MODE_USER;
                        break;
                    case SKY_CFG_TV_PICTURE_MODE_VIVID:
                        ret = TCEnumPictureMode.E_TV_PICTURE_MODE_VIVID;
                        break;
                    default:
                        // SKY_CFG_TV_PICTURE_MODE_USER
                        ret = TCEnumPictureMode.E_TV_PICTURE_MODE_USER;
                        break;
                }
                SkyLogger.d("plugin", "sky2tc : " + skyMode + " --> " + ret);
                return ret;
            }

            // Builds allValues in the same order as getSupportedPictureMode, so position i in the
            // list sent to callers is supported mode i. Example: supported [STANDARD, VIVID, USER]
            // gives the Sky list [STANDARD, VIVID, USER], and a later setConfig index of 1 selects
            // VIVID. The null check means the build runs once per handler.
            private void initAllValues() {
                if (allValues == null) {
                    TCEnumPictureMode[] supportedPictureMode = picSets.getSupportedPictureMode();
                    allValues = new SKY_CFG_TV_PICTURE_MODE_ENUM_TYPE[supportedPictureMode.length];
                    for (int i = 0; i < supportedPictureMode.length; i++) {
                        allValues[i] = tc2Sky(supportedPictureMode[i]);
                    }
                }
            }

            @Override
            public SkyPluginParam getConfig() {
                TCEnumPictureMode epm = null;
                // Runs before the reply is built so the option list exists to pair with the
                // current value below.
                initAllValues();
                if (picSets != null) {
                    epm = picSets.getPictureMode();
                }
                SkyLogger.i("plugin", "SKY_CFG_TV_PICTURE_MODE::getConfig::epm = " + epm);
                String curValue;
                // A null read from the platform, or no picture interface at all, is reported as
                // USER.
                if (epm == null) {
                    epm = TCEnumPictureMode.E_TV_PICTURE_MODE_USER;
                }

                // Repeats tc2Sky's mapping to produce the name string passed as the current value.
                // NATURAL is again shown as 4K_CINEMA, and unlisted values as USER.
                switch (epm) {
                    case E_TV_PICTURE_MODE_4K_CINEMA:
                        curValue = SKY_CFG_TV_PICTURE_MODE_ENUM_TYPE.SKY_CFG_TV_PICTURE_MODE_4K_CINEMA.toString();
                        break;
                    case E_TV_PICTURE_MODE_GENTLE:
                        curValue = SKY_CFG_TV_PICTURE_MODE_ENUM_TYPE.SKY_CFG_TV_PICTURE_MODE_GENTLE.toString();
                        break;
                    case E_TV_PICTURE_MODE_NATURAL:
                        curValue = SKY_CFG_TV_PICTURE_MODE_ENUM_TYPE.SKY_CFG_TV_PICTURE_MODE_4K_CINEMA.toString();
                        break;
                    case E_TV_PICTURE_MODE_STANDARD:
                        curValue = SKY_CFG_TV_PICTURE_MODE_ENUM_TYPE.SKY_CFG_TV_PICTURE_MODE_STANDARD.toString();
                        break;
                    case E_TV_PICTURE_MODE_USER:
                        curValue = SKY_CFG_TV_PICTURE_MODE_ENUM_TYPE.SKY_CFG_TV_PICTURE_MODE_USER.toString();
                        break;
                    case E_TV_PICTURE_MODE_VIVID:
                        curValue = SKY_CFG_TV_PICTURE_MODE_ENUM_TYPE.SKY_CFG_TV_PICTURE_MODE_VIVID.toString();
                        break;
                    default:
                        curValue = SKY_CFG_TV_PICTURE_MODE_ENUM_TYPE.SKY_CFG_TV_PICTURE_MODE_USER.toString();
                        break;
                }
                SkyLogger.i("plugin", "SKY_CFG_TV_PICTURE_MODE::getConfig::curValue = " + curValue);
                // Combines the option list with the current value's name into the reply object.
                SkyPluginParam sd = ConfigConstant.getEnumSkyData(allValues, curValue);
                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                // The caller sends the chosen position in the option list, not an enum name.
                int value = val.get(ConfigConstant.CURRENTVAL, Integer.class);
                SkyLogger.i("plugin", "SKY_CFG_TV_PICTURE_MODE::setConfig::value = " + value);
                // Has to run before the bounds check, because both the check and the lookup read
                // allValues.
                initAllValues();
                // An index outside the list falls back to 0, the first supported mode. With a
                // three-entry list, both 3 and -1 select entry 0.
                if (value < 0 || value >= allValues.length) {
                    value = 0;
                }
                TCEnumPictureMode epm;
                // Converts the chosen Sky mode back to the platform enum. Values other than the
                // five listed become USER.
                switch (allValues[value]) {
                    case SKY_CFG_TV_PICTURE_MODE_4K_CINEMA:
                        epm = TCEnumPictureMode.E_TV_PICTURE_MODE_4K_CINEMA;
                        break;
                    case SKY_CFG_TV_PICTURE_MODE_GENTLE:
                        epm = TCEnumPictureMode.E_TV_PICTURE_MODE_GENTLE;
                        break;
                    case SKY_CFG_TV_PICTURE_MODE_STANDARD:
                        epm = TCEnumPictureMode.E_TV_PICTURE_MODE_STANDARD;
                        break;
                    case SKY_CFG_TV_PICTURE_MODE_USER:
                        epm = TCEnumPictureMode.E_TV_PICTURE_MODE_USER;
                        break;
                    case SKY_CFG_TV_PICTURE_MODE_VIVID:
                        epm = TCEnumPictureMode.E_TV_PICTURE_MODE_VIVID;
                        break;
                    default:
                        epm = TCEnumPictureMode.E_TV_PICTURE_MODE_USER;
                        break;
                }
                SkyLogger.i("plugin", "SKY_CFG_TV_PICTURE_MODE::setConfig::epm = " + epm);
                if (picSets != null) {
                    picSets.setPictureMode(epm);
                }
                // Replies with a switch value of true whatever the platform call did.
                SkyPluginParam param = ConfigConstant.getSwitchSkyData(true);
                return param;
            }
        });
        // Display mode: the option list depends on the 4K2K state and the input source. getConfig
        // chooses it on every call, and setConfig reuses that choice.
        regFunction("SKY_CFG_TV_DISPLAY_MODE", new ModualFunction(true) {

            // Each array is an option list, and an entry's position is the index a caller sends
            // back to setConfig. For example, index 2 in DTV_VALUE means AUTO.
            private final SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE[] VGA_VALUE = new SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE[]{SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.SKY_CFG_TV_DISPLAY_MODE_16_9, SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.SKY_CFG_TV_DISPLAY_MODE_4_3};
            private final SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE[] DTV_VALUE = new SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE[]{SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.SKY_CFG_TV_DISPLAY_MODE_16_9, SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.SKY_CFG_TV_DISPLAY_MODE_4_3, SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.SKY_CFG_TV_DISPLAY_MODE_AUTO};
            private final SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE[] ATV_VALUE = new SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE[]{SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.SKY_CFG_TV_DISPLAY_MODE_16_9, SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.SKY_CFG_TV_DISPLAY_MODE_4_3};
            // Single-entry list used in 4K2K mode, so only 16:9 is offered there.
            private final SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE[] HDMI_4K_VALUE = new SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE[]{SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.SKY_CFG_TV_DISPLAY_MODE_16_9};
            // Shared between getConfig and setConfig: getConfig replaces it on every call, and
            // setConfig indexes into whatever list was chosen last. Before the first getConfig it
            // holds the DTV list.
            private SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE[] allValues = DTV_VALUE;

            @Override
            public SkyPluginParam getConfig() {
                TCEnumDisplayMode evat = null;
                if (picSets != null) {
                    evat = picSets.getDisplayMode();
                }
                SkyLogger.i("plugin", "SKY_CFG_TV_DISPLAY_MODE::getConfig::evat = " + evat);
                String curValue;
                // A null read, or no picture interface, is reported as 16:9.
                if (evat == null) {
                    evat = TCEnumDisplayMode.E_TV_DISPLAY_MODE_16X9;
                }
                // MOVIE, SUBTITLE, PANORAMA and PERSON are reported by their names here even
                // though none of the lists in this handler contains them. SUBTITLE is reported
                // under the Sky name CAPTION.
                switch (evat) {
                    case E_TV_DISPLAY_MODE_16X9:
                        curValue = SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.SKY_CFG_TV_DISPLAY_MODE_16_9.toString();
                        break;
                    case E_TV_DISPLAY_MODE_4X3:
                        curValue = SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.SKY_CFG_TV_DISPLAY_MODE_4_3.toString();
                        break;
                    case E_TV_DISPLAY_MODE_MOVIE:
                        curValue = SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.SKY_CFG_TV_DISPLAY_MODE_MOVIE.toString();
                        break;
                    case E_TV_DISPLAY_MODE_SUBTITLE:
                        curValue = SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.SKY_CFG_TV_DISPLAY_MODE_CAPTION.toString();
                        break;
                    case E_TV_DISPLAY_MODE_PANORAMA:
                        curValue = SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.SKY_CFG_TV_DISPLAY_MODE_PANORAMA.toString();
                        break;
                    case E_TV_DISPLAY_MODE_PERSON:
                        curValue = SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.SKY_CFG_TV_DISPLAY_MODE_PERSON.toString();
                        break;
                    case E_TV_DISPLAY_MODE_AUTO:
                        curValue = SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.SKY_CFG_TV_DISPLAY_MODE_AUTO.toString();
                        break;
                    default:
                        curValue = SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.SKY_CFG_TV_DISPLAY_MODE_16_9.toString();
                        break;
                }

                // In 4K2K mode the reported value is forced to 16:9 and the list is narrowed to
                // that one entry, whatever the platform returned above.
                if (TCPlatManager.getInstance().getSysSets() != null
                        && TCPlatManager.getInstance().getSysSets().is4K2KMode()) {
                    curValue = SKY_CFG_TV_DISPLAY_MODE_ENUM_TYPE.SKY_CFG_TV_DISPLAY_MODE_16_9.toString();
                    allValues = HDMI_4K_VALUE;
                } else {
                    // Otherwise the list follows the input source. DTV and media offer 16:9, 4:3
                    // and AUTO. Every other source, including a null one when no system interface
                    // exists, offers 16:9 and 4:3.
                    TCEnumInputSource eis = null;
                    if (TCPlatManager.getInstance().getSysSets() != null) {
                        eis = TCPlatManager.getInstance().getSysSets().getInputSource();
                    }
                    SkyLogger.i("plugin", "SKY_CFG_TV_DISPLAY_MODE::getConfig:: eis == " + eis);
                    if (eis == TCEnumInputSource.E_TV_INPUT_SOURCE_DTV
                            || eis == TCEnumInputSource.E_TV_INPUT_SOURCE_MEDIA) {
                        allValues = DTV_VALUE;
                    } else {
                        allValues = ATV_VALUE;
                    }

                }
                SkyLogger.i("plugin", "SKY_CFG_TV_DISPLAY_MODE::getConfig::curValue = " + curValue);

                // The list stored in allValues by the branch above is the one sent out, so it also
                // fixes what a later setConfig index refers to.
                SkyPluginParam sd = ConfigConstant.getEnumSkyData(allValues, curValue);
                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                // The index is resolved against allValues as left by the last getConfig, so a set
                // without a fresh get uses the previous source's list. Example: after getConfig on
                // an ATV source the list is [16:9, 4:3]. Index 1 then sets 4:3, and index 2 is out
                // of range and becomes 0, which is 16:9.
                int value = val.get(ConfigConstant.CURRENTVAL, Integer.class);
                SkyLogger.i("plugin", "SKY_CFG_TV_DISPLAY_MODE::setConfig::value = " + value);
                if (allValues != null) {
                    SkyLogger.i("plugin", "SKY_CFG_TV_DISPLAY_MODE::setConfig::allValues.length = " + allValues.length);
                    if (value < 0 || value >= allValues.length) {
                        value = 0;
                    }
                    TCEnumDisplayMode evat;
                    // Maps the chosen entry to the platform enum; CAPTION goes back to SUBTITLE,
                    // and unlisted values become 16:9.
                    switch (allValues[value]) {
                        case SKY_CFG_TV_DISPLAY_MODE_16_9:
                            evat = TCEnumDisplayMode.E_TV_DISPLAY_MODE_16X9;
                            break;
                        case SKY_CFG_TV_DISPLAY_MODE_4_3:
                            evat = TCEnumDisplayMode.E_TV_DISPLAY_MODE_4X3;
                            break;
                        case SKY_CFG_TV_DISPLAY_MODE_PERSON:
                            evat = TCEnumDisplayMode.E_TV_DISPLAY_MODE_PERSON;
                            break;
                        case SKY_CFG_TV_DISPLAY_MODE_CAPTION:
                            evat = TCEnumDisplayMode.E_TV_DISPLAY_MODE_SUBTITLE;
                            break;
                        case SKY_CFG_TV_DISPLAY_MODE_PANORAMA:
                            evat = TCEnumDisplayMode.E_TV_DISPLAY_MODE_PANORAMA;
                            break;
                        case SKY_CFG_TV_DISPLAY_MODE_MOVIE:
                            evat = TCEnumDisplayMode.E_TV_DISPLAY_MODE_MOVIE;
                            break;
                        case SKY_CFG_TV_DISPLAY_MODE_AUTO:
                            evat = TCEnumDisplayMode.E_TV_DISPLAY_MODE_AUTO;
                            break;
                        default:
                            evat = TCEnumDisplayMode.E_TV_DISPLAY_MODE_16X9;
                            break;
                    }
                    SkyLogger.i("plugin", "SKY_CFG_TV_DISPLAY_MODE::setConfig::evat = " + evat);
                    if (picSets != null) {
                        picSets.setDisplayMode(evat);
                    }
                }
                // Returns the incoming request object instead of a new switch result, unlike most
                // setters here.
                return val;
            }
        });
        // Brightness: a plain range from 0 to 100, with user-mode handling on write.
        regFunction("SKY_CFG_TV_BRIGHTNESS", new ModualFunction(true) {
            @Override
            public SkyPluginParam getConfig() {
                // -1 is reported when there is no picture interface, a value outside the 0 to 100
                // range sent with it.
                int curValue = -1;
                if (picSets != null) {
                    curValue = picSets.getBrightness();
                }
                SkyLogger.i("plugin", "SKY_CFG_TV_BRIGHTNESS::getConfig::curValue = " + curValue);

                // The bounds are fixed at 0 and 100 here rather than read from the platform's
                // range table.
                SkyPluginParam sd = ConfigConstant.getRangeSkyData(0, 100, curValue);
                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                int value = val.get(ConfigConstant.CURRENTVAL, Integer.class);
                SkyLogger.i("plugin", "SKY_CFG_TV_BRIGHTNESS::setConfig::value = " + value);
                // Clamps the request to 0..100, so 130 is written as 100 and -5 as 0.
                if (value < 0) {
                    value = 0;
                } else if (value > 100) {
                    value = 100;
                }
                // Runs before the write, so the mode switch and its restore step in setUserMode
                // are finished first. The brightness written next is therefore the value that
                // stays. The boolean result is only logged.
                Boolean isUserMode = setUserMode();
                SkyLogger.i("plugin", "SKY_CFG_TV_BRIGHTNESS::setConfig::isUserMode = " + isUserMode);

                if (picSets != null) {
                    picSets.setBrightness(value);
                }
                // Replies true regardless of the platform call.
                SkyPluginParam param = ConfigConstant.getSwitchSkyData(true);
                return param;
            }
        });
        // Contrast: same 0 to 100 range and user-mode handling as brightness.
        regFunction("SKY_CFG_TV_CONTRAST", new ModualFunction(true) {
            @Override
            public SkyPluginParam getConfig() {
                // -1 is reported when there is no picture interface.
                int curValue = -1;
                if (picSets != null) {
                    curValue = picSets.getContrast();
                }
                SkyLogger.i("plugin", "SKY_CFG_TV_CONTRAST::getConfig::curValue = " + curValue);
                SkyPluginParam sd = ConfigConstant.getRangeSkyData(0, 100, curValue);
                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                int value = val.get(ConfigConstant.CURRENTVAL, Integer.class);
                SkyLogger.i("plugin", "SKY_CFG_TV_CONTRAST::setConfig::value = " + value);
                // Clamps to 0..100; for example 101 becomes 100.
                if (value < 0) {
                    value = 0;
                } else if (value > 100) {
                    value = 100;
                }
                // Called before the write for the same ordering reason as in the brightness
                // handler.
                Boolean isUserMode = setUserMode();
                SkyLogger.i("plugin", "SKY_CFG_TV_CONTRAST::setConfig::isUserMode = " + isUserMode);

                if (picSets != null) {
                    picSets.setContrast(value);
                }
                SkyPluginParam param = ConfigConstant.getSwitchSkyData(true);
                return param;
            }
        });
        // Colour saturation level: same 0 to 100 range and user-mode handling as brightness.
        regFunction("SKY_CFG_TV_COLOR", new ModualFunction(true) {
            @Override
            public SkyPluginParam getConfig() {
                // -1 is reported when there is no picture interface.
                int curValue = -1;
                if (picSets != null) {
                    curValue = picSets.getColor();
                }
                SkyLogger.i("plugin", "SKY_CFG_TV_COLOR::getConfig::curValue = " + curValue);
                SkyPluginParam sd = ConfigConstant.getRangeSkyData(0, 100, curValue);
                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                int value = val.get(ConfigConstant.CURRENTVAL, Integer.class);
                SkyLogger.i("plugin", "SKY_CFG_TV_COLOR::setConfig::value = " + value);
                // Clamps to 0..100; for example -1 becomes 0.
                if (value < 0) {
                    value = 0;
                } else if (value > 100) {
                    value = 100;
                }
                // Runs before the write, so the value set next is the one left in place after the
                // mode switch.
                Boolean isUserMode = setUserMode();
                SkyLogger.i("plugin", "SKY_CFG_TV_COLOR::setConfig::isUserMode = " + isUserMode);

                if (picSets != null) {
                    picSets.setColor(value);
                }
                SkyPluginParam param = ConfigConstant.getSwitchSkyData(true);
                return param;
            }
        });
        // Colour temperature: a fixed three-entry list mapped to and from the platform enum.
        regFunction("SKY_CFG_TV_COLOR_TEMPERATURE", new ModualFunction(true) {
            // Order WARM, STANDARD, COOL, which gives indexes 0, 1 and 2 for setConfig.
            private SKY_CFG_TV_COLOR_TEMPERATURE_ENUM_TYPE[] allValues = new SKY_CFG_TV_COLOR_TEMPERATURE_ENUM_TYPE[]{
                    SKY_CFG_TV_COLOR_TEMPERATURE_ENUM_TYPE.SKY_CFG_TV_COLOR_TEMPERATURE_WARM,
                    SKY_CFG_TV_COLOR_TEMPERATURE_ENUM_TYPE.SKY_CFG_TV_COLOR_TEMPERATURE_STANDARD,
                    SKY_CFG_TV_COLOR_TEMPERATURE_ENUM_TYPE.SKY_CFG_TV_COLOR_TEMPERATURE_COOL
            };

            @Override
            public SkyPluginParam getConfig() {
                TCEnumColorTemperature ect = null;
                if (picSets != null) {
                    ect = picSets.getColorTemp();
                }

                SkyLogger.i("plugin", "SKY_CFG_TV_COLOR_TEMPERATURE::getConfig::ect = " + ect);
                String curValue;
                // A null read, or no picture interface, is reported as STANDARD.
                if (ect == null) {
                    ect = TCEnumColorTemperature.E_TV_COLOR_TEMPERATURE_STANDARD;
                }

                // Converts the platform value to the Sky name sent as the current value; unlisted
                // values become STANDARD.
                switch (ect) {
                    case E_TV_COLOR_TEMPERATURE_COOL:
                        curValue = SKY_CFG_TV_COLOR_TEMPERATURE_ENUM_TYPE.SKY_CFG_TV_COLOR_TEMPERATURE_COOL.toString();
                        break;
                    case E_TV_COLOR_TEMPERATURE_STANDARD:
                        curValue = SKY_CFG_TV_COLOR_TEMPERATURE_ENUM_TYPE.SKY_CFG_TV_COLOR_TEMPERATURE_STANDARD.toString();
                        break;
                    case E_TV_COLOR_TEMPERATURE_WARM:
                        curValue = SKY_CFG_TV_COLOR_TEMPERATURE_ENUM_TYPE.SKY_CFG_TV_COLOR_TEMPERATURE_WARM.toString();
                        break;
                    default:
                        curValue = SKY_CFG_TV_COLOR_TEMPERATURE_ENUM_TYPE.SKY_CFG_TV_COLOR_TEMPERATURE_STANDARD.toString();
                        break;
                }
                SkyPluginParam sd = ConfigConstant.getEnumSkyData(allValues, curValue);
                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                int value = val.get(ConfigConstant.CURRENTVAL, Integer.class);
                SkyLogger.i("plugin", "SKY_CFG_TV_COLOR_TEMPERATURE::setConfig::value = " + value);
                // An out-of-range index selects WARM, the entry at position 0, not STANDARD.
                if (value < 0 || value >= allValues.length) {
                    value = 0;
                }
                TCEnumColorTemperature ect;
                switch (allValues[value]) {
                    case SKY_CFG_TV_COLOR_TEMPERATURE_WARM:
                        ect = TCEnumColorTemperature.E_TV_COLOR_TEMPERATURE_WARM;
                        break;
                    case SKY_CFG_TV_COLOR_TEMPERATURE_COOL:
                        ect = TCEnumColorTemperature.E_TV_COLOR_TEMPERATURE_COOL;
                        break;
                    // The default label shares the STANDARD branch by falling through to it.
                    default:
                    case SKY_CFG_TV_COLOR_TEMPERATURE_STANDARD:
                        ect = TCEnumColorTemperature.E_TV_COLOR_TEMPERATURE_STANDARD;
                        break;
                }
                SkyLogger.i("plugin", "SKY_CFG_TV_COLOR_TEMPERATURE::setConfig::ect = " + ect);

                // Runs before the write so the chosen temperature is applied after the switch to
                // user mode.
                Boolean isUserMode = setUserMode();
                SkyLogger.i("plugin", "SKY_CFG_TV_COLOR_TEMPERATURE::setConfig::isUserMode = " + isUserMode);

                if (picSets != null) {
                    picSets.setColorTemp(ect);
                }
                SkyPluginParam param = ConfigConstant.getSwitchSkyData(true);
                return param;
            }
        });
        // Sharpness: same 0 to 100 range and user-mode handling as brightness.
        regFunction("SKY_CFG_TV_SHARPNESS", new ModualFunction(true) {
            @Override
            public SkyPluginParam getConfig() {
                // -1 is reported when there is no picture interface.
                int curValue = -1;
                if (picSets != null) {
                    curValue = picSets.getSharpness();
                }
                SkyLogger.i("plugin", "SKY_CFG_TV_SHARPNESS::getConfig::curValue = " + curValue);
                SkyPluginParam sd = ConfigConstant.getRangeSkyData(0, 100, curValue);
                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                int value = val.get(ConfigConstant.CURRENTVAL, Integer.class);
                SkyLogger.i("plugin", "SKY_CFG_TV_SHARPNESS::setConfig::value = " + value);
                // Clamps to 0..100, so 250 is written as 100.
                if (value < 0) {
                    value = 0;
                } else if (value > 100) {
                    value = 100;
                }
                // Runs before the write for the same ordering reason as in the brightness handler.
                Boolean isUserMode = setUserMode();
                SkyLogger.i("plugin", "SKY_CFG_TV_SHARPNESS::setConfig::isUserMode = " + isUserMode);

                if (picSets != null) {
                    picSets.setSharpness(value);
                }
                SkyPluginParam param = ConfigConstant.getSwitchSkyData(true);
                return param;
            }
        });
        // Hue: a 0 to 100 range written without any picture-mode change.
        regFunction("SKY_CFG_TV_HUE", new ModualFunction(true) {
            @Override
            public SkyPluginParam getConfig() {
                // -1 is reported when there is no picture interface.
                int curValue = -1;
                if (picSets != null) {
                    curValue = picSets.getHue();
                }
                SkyLogger.i("plugin", "SKY_CFG_TV_HUE::getConfig::curValue = " + curValue);
                SkyPluginParam sd = ConfigConstant.getRangeSkyData(0, 100, curValue);
                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                int value = val.get(ConfigConstant.CURRENTVAL, Integer.class);
                SkyLogger.i("plugin", "SKY_CFG_TV_HUE::setConfig::value = " + value);
                // Clamps to 0..100 before writing.
                if (value < 0) {
                    value = 0;
                } else if (value > 100) {
                    value = 100;
                }
                // Unlike brightness or contrast, hue is written without calling setUserMode, so
                // the current picture mode is left as it is.
                if (picSets != null) {
                    picSets.setHue(value);
                }
                SkyPluginParam param = ConfigConstant.getSwitchSkyData(true);
                return param;
            }
        });
        // Noise reduction: like picture mode, the option list is the platform's supported values
        // translated once.
        regFunction("SKY_CFG_TV_DNR", new ModualFunction(true) {
            // Cached supported list, built on first use by initAllValues and then kept.
            private SKY_CFG_TV_DNR_ENUM_TYPE[] values;

            // Maps a platform level to its Sky value and logs the pair; unlisted platform values
            // become OFF.
            private SKY_CFG_TV_DNR_ENUM_TYPE tc2Sky(TCEnumPictureDnr tcMode) {
                SKY_CFG_TV_DNR_ENUM_TYPE ret;
                switch (tcMode) {
                    case E_TV_PICTURE_DNR_AUTO:
                        ret = SKY_CFG_TV_DNR_ENUM_TYPE.SKY_CFG_TV_DNR_AUTO;
                        break;
                    case E_TV_PICTURE_DNR_HIGH:
                        ret = SKY_CFG_TV_DNR_ENUM_TYPE.SKY_CFG_TV_DNR_HIGH;
                        break;
                    case E_TV_PICTURE_DNR_LOW:
                        ret = SKY_CFG_TV_DNR_ENUM_TYPE.SKY_CFG_TV_DNR_LOW;
                        break;
                    case E_TV_PICTURE_DNR_MID:
                        ret = SKY_CFG_TV_DNR_ENUM_TYPE.SKY_CFG_TV_DNR_MID;
                        break;
                    case E_TV_PICTURE_DNR_OFF:
                        ret = SKY_CFG_TV_DNR_ENUM_TYPE.SKY_CFG_TV_DNR_OFF;
                        break;
                    default:
                        ret = SKY_CFG_TV_DNR_ENUM_TYPE.SKY_CFG_TV_DNR_OFF;
                        break;
                }
                SkyLogger.d("plugin", "tc2Sky : " + tcMode + " --> " + ret);
                return ret;
            }

            // Reverse mapping for the five Sky levels; anything else becomes OFF.
            private TCEnumPictureDnr sky2tc(SKY_CFG_TV_DNR_ENUM_TYPE skyMode) {
                TCEnumPictureDnr ret;
                switch (skyMode) {
                    case SKY_CFG_TV_DNR_AUTO:
                        ret = TCEnumPictureDnr.E_TV_PICTURE_DNR_AUTO;
                        break;
                    case SKY_CFG_TV_DNR_HIGH:
                        ret = TCEnumPictureDnr.E_TV_PICTURE_DNR_HIGH;
                        break;
                    case SKY_CFG_TV_DNR_LOW:
                        ret = TCEnumPictureDnr.E_TV_PICTURE_DNR_LOW;
                        break;
                    case SKY_CFG_TV_DNR_MID:
                        ret = TCEnumPictureDnr.E_TV_PICTURE_DNR_MID;
                        break;
                    case SKY_CFG_TV_DNR_OFF:
                        ret = TCEnumPictureDnr.E_TV_PICTURE_DNR_OFF;
                        break;
                    default:
                        ret = TCEnumPictureDnr.E_TV_PICTURE_DNR_OFF;
                        break;
                }
                SkyLogger.d("plugin", "sky2tc : " + skyMode + " --> " + ret);
                return ret;
            }

            // Keeps the platform's supported order. Example: supported [OFF, LOW, HIGH] yields the
            // Sky list [OFF, LOW, HIGH], and a setConfig index of 2 then writes HIGH.
            private void initAllValues() {
                if (this.values == null) {
                    TCEnumPictureDnr[] supportedDnrs = picSets.getSupportedDnr();
                    values = new SKY_CFG_TV_DNR_ENUM_TYPE[supportedDnrs.length];
                    for (int i = 0; i < supportedDnrs.length; i++) {
                        values[i] = tc2Sky(supportedDnrs[i]);
                    }
                }
            }

            @Override
            public SkyPluginParam getConfig() {
                TCEnumPictureDnr enr = null;
                if (picSets != null) {
                    enr = picSets.getDnr();
                }
                SkyLogger.i("plugin", "SKY_CFG_TV_DNR::getConfig::enr = " + enr);
                String curValue;
                // Built before the current value is paired with the list below.
                initAllValues();
                // A null read, or no picture interface, is reported as OFF.
                if (enr == null) {
                    enr = TCEnumPictureDnr.E_TV_PICTURE_DNR_OFF;
                }

                // Produces the Sky name for the current level; unlisted values become OFF.
                switch (enr) {
                    case E_TV_PICTURE_DNR_AUTO:
                        curValue = SKY_CFG_TV_DNR_ENUM_TYPE.SKY_CFG_TV_DNR_AUTO.toString();
                        break;
                    case E_TV_PICTURE_DNR_HIGH:
                        curValue = SKY_CFG_TV_DNR_ENUM_TYPE.SKY_CFG_TV_DNR_HIGH.toString();
                        break;
                    case E_TV_PICTURE_DNR_LOW:
                        curValue = SKY_CFG_TV_DNR_ENUM_TYPE.SKY_CFG_TV_DNR_LOW.toString();
                        break;
                    case E_TV_PICTURE_DNR_MID:
                        curValue = SKY_CFG_TV_DNR_ENUM_TYPE.SKY_CFG_TV_DNR_MID.toString();
                        break;
                    case E_TV_PICTURE_DNR_OFF:
                        curValue = SKY_CFG_TV_DNR_ENUM_TYPE.SKY_CFG_TV_DNR_OFF.toString();
                        break;
                    default:
                        curValue = SKY_CFG_TV_DNR_ENUM_TYPE.SKY_CFG_TV_DNR_OFF.toString();
                        break;
                }
                SkyLogger.i("plugin", "SKY_CFG_TV_DNR::getConfig::curValue = " + curValue);
                SkyPluginParam sd = ConfigConstant.getEnumSkyData(values, curValue);
                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                int value = val.get(ConfigConstant.CURRENTVAL, Integer.class);
                SkyLogger.i("plugin", "SKY_CFG_TV_DNR::setConfig::value = " + value);
                // Runs first because the bounds check below reads values.length.
                initAllValues();
                // Indexes outside the supported list fall back to 0, the first supported level.
                if (value < 0 || value >= values.length) {
                    value = 0;
                }
                TCEnumPictureDnr enr;
                switch (values[value]) {
                    case SKY_CFG_TV_DNR_AUTO:
                        enr = TCEnumPictureDnr.E_TV_PICTURE_DNR_AUTO;
                        break;
                    case SKY_CFG_TV_DNR_HIGH:
                        enr = TCEnumPictureDnr.E_TV_PICTURE_DNR_HIGH;
                        break;
                    case SKY_CFG_TV_DNR_MID:
                        enr = TCEnumPictureDnr.E_TV_PICTURE_DNR_MID;
                        break;
                    case SKY_CFG_TV_DNR_LOW:
                        enr = TCEnumPictureDnr.E_TV_PICTURE_DNR_LOW;
                        break;
                    case SKY_CFG_TV_DNR_OFF:
                        enr = TCEnumPictureDnr.E_TV_PICTURE_DNR_OFF;
                        break;
                    default:
                        enr = TCEnumPictureDnr.E_TV_PICTURE_DNR_OFF;
                        break;
                }
                SkyLogger.i("plugin", "SKY_CFG_TV_DNR::setConfig::enr = " + enr);

                // Runs before the write so the chosen level is applied after the switch to user
                // mode.
                Boolean isUserMode = setUserMode();
                SkyLogger.i("plugin", "SKY_CFG_TV_DNR::setConfig::isUserMode = " + isUserMode);

                if (picSets != null) {
                    picSets.setDnr(enr);
                }
                SkyPluginParam param = ConfigConstant.getSwitchSkyData(true);
                return param;
            }
        });
        // Local dimming: the option list gains a DEMO entry only when the platform reports demo
        // support, and that is checked on every call.
        regFunction("SKY_CFG_TV_LOCAL_DIMMING_MODE", new ModualFunction(true) {
            // Used when demo is not supported: OFF at 0 and ON at 1.
            private SKY_CFG_TV_LOCAL_DIMMING_MODE_ENUM_TYPE[] allValues = new SKY_CFG_TV_LOCAL_DIMMING_MODE_ENUM_TYPE[]{
                    SKY_CFG_TV_LOCAL_DIMMING_MODE_ENUM_TYPE.SKY_CFG_TV_LOCAL_DIMMING_OFF_MODE,
                    SKY_CFG_TV_LOCAL_DIMMING_MODE_ENUM_TYPE.SKY_CFG_TV_LOCAL_DIMMING_ON_MODE
            };

            // Used when demo is supported. The first two positions match allValues, so indexes 0
            // and 1 mean the same thing in both lists, and index 2 is DEMO.
            private SKY_CFG_TV_LOCAL_DIMMING_MODE_ENUM_TYPE[] hasDemoValues = new SKY_CFG_TV_LOCAL_DIMMING_MODE_ENUM_TYPE[]{
                    SKY_CFG_TV_LOCAL_DIMMING_MODE_ENUM_TYPE.SKY_CFG_TV_LOCAL_DIMMING_OFF_MODE,
                    SKY_CFG_TV_LOCAL_DIMMING_MODE_ENUM_TYPE.SKY_CFG_TV_LOCAL_DIMMING_ON_MODE,
                    SKY_CFG_TV_LOCAL_DIMMING_MODE_ENUM_TYPE.SKY_CFG_TV_LOCAL_DIMMING_DEMO_MODE
            };

            @Override
            public SkyPluginParam getConfig() {
                // Read directly from picSets, without the null check used elsewhere.
                TCEnumLocalDimmMode value = picSets.getLocalDimmMode();
                SkyLogger.i("plugin", "SKY_CFG_TV_LOCAL_DIMMING_MODE::getConfig::value = " + value);
                String curValue = null;
                // A null read is reported as OFF, and so is any value not in the switch.
                if (value == null) {
                    curValue = SKY_CFG_TV_LOCAL_DIMMING_MODE_ENUM_TYPE.SKY_CFG_TV_LOCAL_DIMMING_OFF_MODE.toString();
                } else {
                    switch (value) {
                        case E_TV_PICTURE_LOCAL_DIMM_OFF:
                            curValue = SKY_CFG_TV_LOCAL_DIMMING_MODE_ENUM_TYPE.SKY_CFG_TV_LOCAL_DIMMING_OFF_MODE.toString();
                            break;
                        case E_TV_PICTURE_LOCAL_DIMM_ON:
                            curValue = SKY_CFG_TV_LOCAL_DIMMING_MODE_ENUM_TYPE.SKY_CFG_TV_LOCAL_DIMMING_ON_MODE.toString();
                            break;
                        case E_TV_PICTURE_LOCAL_DIMM_DEMO:
                            curValue = SKY_CFG_TV_LOCAL_DIMMING_MODE_ENUM_TYPE.SKY_CFG_TV_LOCAL_DIMMING_DEMO_MODE.toString();
                            break;
                        default:
                            curValue = SKY_CFG_TV_LOCAL_DIMMING_MODE_ENUM_TYPE.SKY_CFG_TV_LOCAL_DIMMING_OFF_MODE.toString();
                            break;
                    }
                }
                SkyLogger.i("plugin", "SKY_CFG_TV_LOCAL_DIMMING_MODE::getConfig::curValue = " + curValue);
                SkyPluginParam sd = null;
                // The list is chosen per call from hasLocalDimmDemoMode rather than cached, so it
                // follows the platform's current answer.
                if (picSets.hasLocalDimmDemoMode()) {
                    sd = ConfigConstant.getEnumSkyData(hasDemoValues, curValue);
                } else {
                    sd = ConfigConstant.getEnumSkyData(allValues, curValue);
                }
                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                int value = val.get(ConfigConstant.CURRENTVAL, Integer.class);
                SkyLogger.i("plugin", "SKY_CFG_TV_LOCAL_DIMMING_MODE::setConfig::value = " + value);

                SKY_CFG_TV_LOCAL_DIMMING_MODE_ENUM_TYPE[] tmpValue;
                // Makes the same choice as getConfig. An index of 2 selects DEMO only when demo is
                // supported; otherwise it is out of range and becomes 0, which is OFF.
                if (picSets.hasLocalDimmDemoMode()) {
                    tmpValue = hasDemoValues;
                } else {
                    tmpValue = allValues;
                }
                if (value < 0 || value >= tmpValue.length) {
                    value = 0;
                }

                // isLocalDimming is true for ON and DEMO and is used only in the log line below.
                // setValue starts as OFF, which the default branch also keeps.
                boolean isLocalDimming = false;
                TCEnumLocalDimmMode setValue = TCEnumLocalDimmMode.E_TV_PICTURE_LOCAL_DIMM_OFF;
                switch (tmpValue[value]) {
                    case SKY_CFG_TV_LOCAL_DIMMING_DEMO_MODE:
                        isLocalDimming = true;
                        setValue = TCEnumLocalDimmMode.E_TV_PICTURE_LOCAL_DIMM_DEMO;
                        break;
                    case SKY_CFG_TV_LOCAL_DIMMING_ON_MODE:
                        isLocalDimming = true;
                        setValue = TCEnumLocalDimmMode.E_TV_PICTURE_LOCAL_DIMM_ON;
                        break;
                    case SKY_CFG_TV_LOCAL_DIMMING_OFF_MODE:
                        isLocalDimming = false;
                        setValue = TCEnumLocalDimmMode.E_TV_PICTURE_LOCAL_DIMM_OFF;
                        break;
                    default:
                        isLocalDimming = false;
                        setValue = TCEnumLocalDimmMode.E_TV_PICTURE_LOCAL_DIMM_OFF;
                        break;
                }

                SkyLogger.i("plugin", "SKY_CFG_TV_LOCAL_DIMMING_MODE::setConfig::isLocalDimming = " + isLocalDimming + ", setValue = " + setValue);

                if (picSets != null) {
                    picSets.setLocalDimmMode(setValue);
                }
                SkyPluginParam param = ConfigConstant.getSwitchSkyData(true);
                return param;
            }
        });

        // Manual backlight: a 0 to 100 range written without any picture-mode change.
        regFunction("SKY_CFG_TV_MANUAL_BACKLIGHT_ADJUST", new ModualFunction(true) {
            @Override
            public SkyPluginParam getConfig() {
                // -1 is reported when there is no picture interface.
                int curValue = -1;
                if (picSets != null) {
                    curValue = picSets.getBacklightAdjust();
                }
                SkyLogger.i("plugin", "SKY_CFG_TV_MANUAL_BACKLIGHT_ADJUST::getConfig::curValue = " + curValue);
                SkyPluginParam sd = ConfigConstant.getRangeSkyData(0, 100, curValue);
                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {

                int value = val.get(ConfigConstant.CURRENTVAL, Integer.class);
                SkyLogger.i("plugin", "SKY_CFG_TV_MANUAL_BACKLIGHT_ADJUST::setConfig::value = " + value);
                // Clamps to 0..100 before writing.
                if (value < 0) {
                    value = 0;
                } else if (value > 100) {
                    value = 100;
                }

                // Written without setUserMode, like hue, so the picture mode is unchanged.
                // setUserMode does carry this value across when another setter triggers the mode
                // switch.
                if (picSets != null) {
                    picSets.setBacklightAdjust(value);
                }
                SkyPluginParam param = ConfigConstant.getSwitchSkyData(true);
                return param;
            }
        });
        // Dream panel: the option list is built once from the platform's supported modes, and both
        // directions are mapped with tc2Sky and sky2tc.
        regFunction("SKY_CFG_TV_DREAM_PANEL", new ModualFunction(true) {
            // Built lazily by initAllValues on the first get or set.
            private SKY_CFG_TV_DREAM_PANEL_ENUM_TYPE[] allValues = null;

            // Starts from OFF, so a platform value with no case in the switch comes out as OFF.
            private SKY_CFG_TV_DREAM_PANEL_ENUM_TYPE tc2Sky(TCEnumDreampanelMode tcMode) {
                SKY_CFG_TV_DREAM_PANEL_ENUM_TYPE ret = SKY_CFG_TV_DREAM_PANEL_ENUM_TYPE.SKY_CFG_TV_DREAM_PANEL_OFF;
                switch (tcMode) {
                    case E_TV_DREAM_PANEL_DEMO:
                        ret = SKY_CFG_TV_DREAM_PANEL_ENUM_TYPE.SKY_CFG_TV_DREAM_PANEL_DEMO;
                        break;
                    case E_TV_DREAM_PANEL_IMAGE_DETECT:
                        ret = SKY_CFG_TV_DREAM_PANEL_ENUM_TYPE.SKY_CFG_TV_DREAM_PANEL_IMAGE_DETECT;
                        break;
                    case E_TV_DREAM_PANEL_LIGHT_SENSOR:
                        ret = SKY_CFG_TV_DREAM_PANEL_ENUM_TYPE.SKY_CFG_TV_DREAM_PANEL_LIGHT_SENSOR;
                        break;
                    case E_TV_DREAM_PANEL_MULTI_DETECT:
                        ret = SKY_CFG_TV_DREAM_PANEL_ENUM_TYPE.SKY_CFG_TV_DREAM_PANEL_MULTI_DETECT;
                        break;
                    case E_TV_DREAM_PANEL_OFF:
                        ret = SKY_CFG_TV_DREAM_PANEL_ENUM_TYPE.SKY_CFG_TV_DREAM_PANEL_OFF;
                        break;
                }
                SkyLogger.d("plugin", "tc2Sky : " + tcMode + " --> " + ret);
                return ret;
            }

            // Also starts from OFF. setConfig uses this to turn the chosen list entry back into a
            // platform value.
            private TCEnumDreampanelMode sky2tc(SKY_CFG_TV_DREAM_PANEL_ENUM_TYPE skyMode) {
                TCEnumDreampanelMode ret = TCEnumDreampanelMode.E_TV_DREAM_PANEL_OFF;
                switch (skyMode) {
                    case SKY_CFG_TV_DREAM_PANEL_DEMO:
                        ret = TCEnumDreampanelMode.E_TV_DREAM_PANEL_DEMO;
                        break;
                    case SKY_CFG_TV_DREAM_PANEL_IMAGE_DETECT:
                        ret = TCEnumDreampanelMode.E_TV_DREAM_PANEL_IMAGE_DETECT;
                        break;
                    case SKY_CFG_TV_DREAM_PANEL_LIGHT_SENSOR:
                        ret = TCEnumDreampanelMode.E_TV_DREAM_PANEL_LIGHT_SENSOR;
                        break;
                    case SKY_CFG_TV_DREAM_PANEL_MULTI_DETECT:
                        ret = TCEnumDreampanelMode.E_TV_DREAM_PANEL_MULTI_DETECT;
                        break;
                    case SKY_CFG_TV_DREAM_PANEL_OFF:
                        ret = TCEnumDreampanelMode.E_TV_DREAM_PANEL_OFF;
                        break;
                }
                SkyLogger.d("plugin", "sky2tc : " + skyMode + " --> " + ret);
                return ret;
            }

            // Keeps the platform's supported order, so position i of the list is supported mode i.
            private void initAllValues() {
                if (allValues == null) {
                    TCEnumDreampanelMode[] tcSupportedDreamPanel = picSets.getSupportedDreamPanel();
                    allValues = new SKY_CFG_TV_DREAM_PANEL_ENUM_TYPE[tcSupportedDreamPanel.length];
                    for (int i = 0; i < tcSupportedDreamPanel.length; i++) {
                        allValues[i] = tc2Sky(tcSupportedDreamPanel[i]);
                    }
                }
            }

            @Override
            public SkyPluginParam getConfig() {
                // Read directly, with no null check, and converted with the same tc2Sky mapping
                // used to build the list, so the current name and the list entries share one
                // mapping.
                TCEnumDreampanelMode sctdpet = picSets.getDreamPanel();
                initAllValues();
                String curValue = tc2Sky(sctdpet).toString();
                SkyLogger.i("plugin", "SKY_CFG_TV_DREAM_PANEL getConfig :: " + curValue);
                SkyPluginParam sd = ConfigConstant.getEnumSkyData(allValues, curValue);
                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                int value = val.get(ConfigConstant.CURRENTVAL, Integer.class);
                initAllValues();
                // An out-of-range index selects the first supported entry.
                if (value < 0 || value >= allValues.length) {
                    value = 0;
                }
                SkyLogger.i("plugin", "SKY_CFG_TV_DREAM_PANEL setConfig :: " + allValues[value].toString());
                // Writes the platform value derived from the chosen entry, directly on picSets.
                picSets.setDreamPanel(sky2tc(allValues[value]));

                SkyPluginParam param = ConfigConstant.getSwitchSkyData(true);
                return param;
            }
        });

        // 4K enhancement engine: callers are offered only OPEN and CLOSE, and a demo state read
        // from the platform is turned off.
        regFunction("SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE", new ModualFunction(true) {
            private SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE_ENUM_TYPE[] hasDemoValues = new SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE_ENUM_TYPE[]{
                    SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE_ENUM_TYPE.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE_OPEN,
                    SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE_ENUM_TYPE.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE_CLOSE,
                    SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE_ENUM_TYPE.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE_DEMO
            };
            // The list actually offered to callers: OPEN at 0 and CLOSE at 1.
            private SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE_ENUM_TYPE[] noDemoValues = new SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE_ENUM_TYPE[]{
                    SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE_ENUM_TYPE.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE_OPEN,
                    SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE_ENUM_TYPE.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE_CLOSE
            };

            @Override
            public SkyPluginParam getConfig() {
                // Starts as CLOSE, so a missing picture interface is reported as CLOSE.
                TCEnum4kProcEngine curValue = TCEnum4kProcEngine.E_TV_4K_PROCENGINE_CLOSE;
                if (picSets != null) {
                    curValue = picSets.get4kProcEngine();
                }
                SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE_ENUM_TYPE current = SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE_ENUM_TYPE.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE_CLOSE;
                switch (curValue) {
                    case E_TV_4K_PROCENGINE_CLOSE:
                        current = SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE_ENUM_TYPE.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE_CLOSE;
                        break;
                    case E_TV_4K_PROCENGINE_OPEN:
                        current = SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE_ENUM_TYPE.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE_OPEN;
                        break;
                    // Reading a DEMO state does more than report CLOSE: the getter also writes
                    // CLOSE to the platform, so this get call changes the engine state.
                    case E_TV_4K_PROCENGINE_DEMO:
                        picSets.set4kProcEngine(TCEnum4kProcEngine.E_TV_4K_PROCENGINE_CLOSE);
                        current = SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE_ENUM_TYPE.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE_CLOSE;
                        break;
                    default:
                        current = SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE_ENUM_TYPE.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE_CLOSE;
                        break;
                }

                SkyLogger.i("plugin", "SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE::getConfig::curValue = " + current);
                SkyPluginParam sd = null;
                // Always paired with the two-entry list, so DEMO is never offered as a choice.
                sd = ConfigConstant.getEnumSkyData(noDemoValues, current.toString());

                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                int value = val.get(ConfigConstant.CURRENTVAL, Integer.class);
                SkyLogger.i("plugin", "SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE::setConfig::value = " + value);
                // An out-of-range index selects OPEN, the entry at 0.
                if (value < 0 || value >= noDemoValues.length) {
                    value = 0;
                }
                TCEnum4kProcEngine pe = TCEnum4kProcEngine.E_TV_4K_PROCENGINE_CLOSE;
                // Only CLOSE and OPEN can come from noDemoValues; pe keeps its CLOSE start value
                // for anything else.
                switch (noDemoValues[value]) {
                    case SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE_CLOSE:
                        pe = TCEnum4kProcEngine.E_TV_4K_PROCENGINE_CLOSE;
                        break;
                    case SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE_OPEN:
                        pe = TCEnum4kProcEngine.E_TV_4K_PROCENGINE_OPEN;
                        break;
                }
                if (picSets != null) {
                    picSets.set4kProcEngine(pe);
                }
                SkyPluginParam param = ConfigConstant.getSwitchSkyData(true);
                return param;
            }
        });

        // 4K demo mode: a fixed four-entry list mapped to and from the platform enum.
        regFunction("SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_DEMO_MODE", new ModualFunction(true) {
            // The order is RIGHT, FULLSCREEN, CLOSE, OPEN, so index 0 is RIGHT and index 3 is
            // OPEN.
            private SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_DEMO_MODE_ENUM_TYPE[] allValues = new SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_DEMO_MODE_ENUM_TYPE[]{
                    SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_DEMO_MODE_ENUM_TYPE.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_DEMO_MODE_RIGHT,
                    SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_DEMO_MODE_ENUM_TYPE.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_DEMO_MODE_FULLSCREEN,
                    SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_DEMO_MODE_ENUM_TYPE.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_DEMO_MODE_CLOSE,
                    SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_DEMO_MODE_ENUM_TYPE.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_DEMO_MODE_OPEN
            };

            @Override
            public SkyPluginParam getConfig() {
                // CLOSE is used when there is no picture interface. current also starts as CLOSE
                // and keeps that value for any platform value missing from the switch.
                TCEnum4kDemoMode curValue = TCEnum4kDemoMode.E_TV_4K_DEMO_CLOSE;
                if (picSets != null) {
                    curValue = picSets.get4kDemoMode();
                }
                SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_DEMO_MODE_ENUM_TYPE current = SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_DEMO_MODE_ENUM_TYPE.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_DEMO_MODE_CLOSE;
                switch (curValue) {
                    case E_TV_4K_DEMO_CLOSE:
                        current = SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_DEMO_MODE_ENUM_TYPE.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_DEMO_MODE_CLOSE;
                        break;
                    case E_TV_4K_DEMO_FULLSCREEN:
                        current = SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_DEMO_MODE_ENUM_TYPE.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_DEMO_MODE_FULLSCREEN;
                        break;
                    case E_TV_4K_DEMO_OPEN:
                        current = SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_DEMO_MODE_ENUM_TYPE.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_DEMO_MODE_OPEN;
                        break;
                    case E_TV_4K_DEMO_RIGHT:
                        current = SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_DEMO_MODE_ENUM_TYPE.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_DEMO_MODE_RIGHT;
                        break;
                }

                SkyLogger.i("plugin", "SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE::getConfig::curValue = " + current);
                SkyPluginParam sd = null;
                // Pairs the current Sky name with the fixed four-entry list.
                sd = ConfigConstant.getEnumSkyData(allValues, current.toString());

                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                int value = val.get(ConfigConstant.CURRENTVAL, Integer.class);
                SkyLogger.i("plugin", "SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE::setConfig::value = " + value);
                // An out-of-range index selects RIGHT, the entry at 0, not CLOSE.
                if (value < 0 || value >= allValues.length) {
                    value = 0;
                }
                TCEnum4kDemoMode pe = TCEnum4kDemoMode.E_TV_4K_DEMO_CLOSE;
                // Converts the chosen entry back; pe stays CLOSE if no case matches.
                switch (allValues[value]) {
                    case SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_DEMO_MODE_CLOSE:
                        pe = TCEnum4kDemoMode.E_TV_4K_DEMO_CLOSE;
                        break;
                    case SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_DEMO_MODE_FULLSCREEN:
                        pe = TCEnum4kDemoMode.E_TV_4K_DEMO_FULLSCREEN;
                        break;
                    case SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_DEMO_MODE_OPEN:
                        pe = TCEnum4kDemoMode.E_TV_4K_DEMO_OPEN;
                        break;
                    case SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_DEMO_MODE_RIGHT:
                        pe = TCEnum4kDemoMode.E_TV_4K_DEMO_RIGHT;
                        break;
                }
                if (picSets != null) {
                    picSets.set4kDemoMode(pe);
                }
                SkyPluginParam param = ConfigConstant.getSwitchSkyData(true);
                return param;
            }
        });

        // 4K compensation strength: a fixed four-entry list mapped to and from the platform enum.
        regFunction("SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE", new ModualFunction(true) {
            // CLOSE, WEAK, MIDDLE and STRONG at positions 0 to 3; AUTO is not among them.
            private SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE_ENUM_TYPE[] allValues = new SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE_ENUM_TYPE[]{
                    SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE_ENUM_TYPE.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE_CLOSE,
                    SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE_ENUM_TYPE.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE_WEAK,
                    SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE_ENUM_TYPE.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE_MIDDLE,
                    SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE_ENUM_TYPE.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE_STRONG
            };

            @Override
            public SkyPluginParam getConfig() {
                // CLOSE is used when there is no picture interface.
                TCEnum4kCompensateMode curValue = TCEnum4kCompensateMode.E_TV_4K_COMPENSATE_CLOSE;
                if (picSets != null) {
                    curValue = picSets.get4kCompensateMode();
                }
                SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE_ENUM_TYPE current = SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE_ENUM_TYPE.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE_CLOSE;
                switch (curValue) {
                    // AUTO read from the platform is still reported by its own name, even though
                    // the list sent with it has no AUTO entry.
                    case E_TV_4K_COMPENSATE_AUTO:
                        current = SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE_ENUM_TYPE.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE_AUTO;
                        break;
                    case E_TV_4K_COMPENSATE_CLOSE:
                        current = SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE_ENUM_TYPE.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE_CLOSE;
                        break;
                    case E_TV_4K_COMPENSATE_MIDDLE:
                        current = SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE_ENUM_TYPE.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE_MIDDLE;
                        break;
                    case E_TV_4K_COMPENSATE_STRONG:
                        current = SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE_ENUM_TYPE.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE_STRONG;
                        break;
                    case E_TV_4K_COMPENSATE_WEAK:
                        current = SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE_ENUM_TYPE.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE_WEAK;
                        break;
                    default:
                        current = SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE_ENUM_TYPE.SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE_CLOSE;
                        break;
                }

                SkyLogger.i("plugin", "SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE::getConfig::curValue = " + current);
                SkyPluginParam sd = null;
                sd = ConfigConstant.getEnumSkyData(allValues, current.toString());

                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                int value = val.get(ConfigConstant.CURRENTVAL, Integer.class);
                SkyLogger.i("plugin", "SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE::setConfig::value = " + value);
                // An out-of-range index selects CLOSE, the entry at 0.
                if (value < 0 || value >= allValues.length) {
                    value = 0;
                }
                TCEnum4kCompensateMode pe = TCEnum4kCompensateMode.E_TV_4K_COMPENSATE_CLOSE;
                // Only the four listed entries can be chosen, so the AUTO branch is reached only
                // if AUTO is in allValues. Example: index 2 writes MIDDLE.
                switch (allValues[value]) {
                    case SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE_CLOSE:
                        pe = TCEnum4kCompensateMode.E_TV_4K_COMPENSATE_CLOSE;
                        break;
                    case SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE_MIDDLE:
                        pe = TCEnum4kCompensateMode.E_TV_4K_COMPENSATE_MIDDLE;
                        break;
                    case SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE_STRONG:
                        pe = TCEnum4kCompensateMode.E_TV_4K_COMPENSATE_STRONG;
                        break;
                    case SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE_WEAK:
                        pe = TCEnum4kCompensateMode.E_TV_4K_COMPENSATE_WEAK;
                        break;
                    case SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE_AUTO:
                        pe = TCEnum4kCompensateMode.E_TV_4K_COMPENSATE_AUTO;
                        break;
                }
                if (picSets != null) {
                    picSets.set4kCompensateMode(pe);
                }
                SkyPluginParam param = ConfigConstant.getSwitchSkyData(true);
                return param;
            }
        });

        // Panel colour depth demo: OPEN and CLOSE are offered, and a DEMO state is reported by
        // name.
        regFunction("SKY_CFG_TV_INFORMATION_GET_PANEL_COLOR_DEPTH_DEMO", new ModualFunction(true) {
            // OPEN at 0 and CLOSE at 1; the DEMO value is not listed.
            private SKY_CFG_TV_INFORMATION_GET_PANEL_COLOR_DEPTH_DEMO_ENUM_TYPE[] allValues = new SKY_CFG_TV_INFORMATION_GET_PANEL_COLOR_DEPTH_DEMO_ENUM_TYPE[]{
                    SKY_CFG_TV_INFORMATION_GET_PANEL_COLOR_DEPTH_DEMO_ENUM_TYPE.SKY_CFG_TV_INFORMATION_GET_PANEL_COLOR_DEPTH_OPEN,
                    SKY_CFG_TV_INFORMATION_GET_PANEL_COLOR_DEPTH_DEMO_ENUM_TYPE.SKY_CFG_TV_INFORMATION_GET_PANEL_COLOR_DEPTH_CLOSE
            };

            @Override
            public SkyPluginParam getConfig() {
                // CLOSE is used when there is no picture interface; current also starts as CLOSE.
                TCEnum4kColorDepthDemo curValue = TCEnum4kColorDepthDemo.E_TV_4K_COLOR_DEPTH_DEMO_CLOSE;
                if (picSets != null) {
                    curValue = picSets.get4kColorDepthDemo();
                }
                SKY_CFG_TV_INFORMATION_GET_PANEL_COLOR_DEPTH_DEMO_ENUM_TYPE current = SKY_CFG_TV_INFORMATION_GET_PANEL_COLOR_DEPTH_DEMO_ENUM_TYPE.SKY_CFG_TV_INFORMATION_GET_PANEL_COLOR_DEPTH_CLOSE;
                switch (curValue) {
                    case E_TV_4K_COLOR_DEPTH_DEMO_CLOSE:
                        current = SKY_CFG_TV_INFORMATION_GET_PANEL_COLOR_DEPTH_DEMO_ENUM_TYPE.SKY_CFG_TV_INFORMATION_GET_PANEL_COLOR_DEPTH_CLOSE;
                        break;
                    // A DEMO state from the platform is reported under its own Sky name.
                    case E_TV_4K_COLOR_DEPTH_DEMO_DEMO:
                        current = SKY_CFG_TV_INFORMATION_GET_PANEL_COLOR_DEPTH_DEMO_ENUM_TYPE.SKY_CFG_TV_INFORMATION_GET_PANEL_COLOR_DEPTH_DEMO_DEMO;
                        break;
                    case E_TV_4K_COLOR_DEPTH_DEMO_OPEN:
                        current = SKY_CFG_TV_INFORMATION_GET_PANEL_COLOR_DEPTH_DEMO_ENUM_TYPE.SKY_CFG_TV_INFORMATION_GET_PANEL_COLOR_DEPTH_OPEN;
                        break;
                    default:
                        current = SKY_CFG_TV_INFORMATION_GET_PANEL_COLOR_DEPTH_DEMO_ENUM_TYPE.SKY_CFG_TV_INFORMATION_GET_PANEL_COLOR_DEPTH_CLOSE;
                        break;
                }

                SkyLogger.i("plugin", "SKY_CFG_TV_INFORMATION_GET_PANEL_COLOR_DEPTH_DEMO::getConfig::curValue = " + current);
                SkyPluginParam sd = null;
                sd = ConfigConstant.getEnumSkyData(allValues, current.toString());

                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                int value = val.get(ConfigConstant.CURRENTVAL, Integer.class);
                SkyLogger.i("plugin", "SKY_CFG_TV_INFORMATION_GET_PANEL_COLOR_DEPTH_DEMO::setConfig::value = " + value);
                // An out-of-range index selects OPEN, the entry at 0.
                if (value < 0 || value >= allValues.length) {
                    value = 0;
                }
                TCEnum4kColorDepthDemo pe = TCEnum4kColorDepthDemo.E_TV_4K_COLOR_DEPTH_DEMO_CLOSE;
                // Only OPEN or CLOSE can come from the list; pe stays CLOSE otherwise.
                switch (allValues[value]) {
                    case SKY_CFG_TV_INFORMATION_GET_PANEL_COLOR_DEPTH_CLOSE:
                        pe = TCEnum4kColorDepthDemo.E_TV_4K_COLOR_DEPTH_DEMO_CLOSE;
                        break;
                    case SKY_CFG_TV_INFORMATION_GET_PANEL_COLOR_DEPTH_DEMO_DEMO:
                        pe = TCEnum4kColorDepthDemo.E_TV_4K_COLOR_DEPTH_DEMO_DEMO;
                        break;
                    case SKY_CFG_TV_INFORMATION_GET_PANEL_COLOR_DEPTH_OPEN:
                        pe = TCEnum4kColorDepthDemo.E_TV_4K_COLOR_DEPTH_DEMO_OPEN;
                        break;
                }
                if (picSets != null) {
                    picSets.set4kColorDepthDemo(pe);
                }
                SkyPluginParam param = ConfigConstant.getSwitchSkyData(true);
                return param;
            }
        });

        // One-shot trigger keyed by a string: getConfig always reports false, and setConfig
        // compares the string against three fixed names.
        regFunction("SKY_CFG_TV_COMMON_DEMO", new ModualFunction(true) {

            @Override
            public SkyPluginParam getConfig() {
                return ConfigConstant.getSwitchSkyData(false);
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                // Reads the value as a String, unlike the index-based handlers above.
                String params = val.get(ConfigConstant.CURRENTVAL, String.class);
                SkyLogger.i("plugin", "setConfig SKY_CFG_TV_COMMON_DEMO :: " + params);

                // The engine-demo name writes CLOSE to the 4K engine. The other two names switch
                // colour depth demo or local dimming into their demo states. A string that matches
                // none of the three changes nothing.
                if (params.equals("PARAMS_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE_DEMO")) {
                    picSets.set4kProcEngine(TCEnum4kProcEngine.E_TV_4K_PROCENGINE_CLOSE);
                } else if (params.equals("SKY_CFG_TV_INFORMATION_GET_PANEL_COLOR_DEPTH_DEMO_DEMO")) {
                    picSets.set4kColorDepthDemo(TCEnum4kColorDepthDemo.E_TV_4K_COLOR_DEPTH_DEMO_DEMO);
                } else if (params.equals("SKY_CFG_TV_LOCAL_DIMMING_MODE_DEMO")) {
                    picSets.setLocalDimmMode(TCEnumLocalDimmMode.E_TV_PICTURE_LOCAL_DIMM_DEMO);
                }

                // Returns false whichever branch ran.
                return ConfigConstant.getSwitchSkyData(false);
            }
        });

        // Action entry: getConfig always reports false, and setConfig ignores its argument and
        // calls resetPictureSet.
        regFunction("SKY_CFG_TV_RESET_PICTURE_SETS", new ModualFunction(true) {

            @Override
            public SkyPluginParam getConfig() {
                return ConfigConstant.getSwitchSkyData(false);
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                SkyLogger.i("plugin", "setConfig SKY_CFG_TV_RESET_PICTURE_SETS");

                // Called directly on picSets, with no null check.
                picSets.resetPictureSet();
                return ConfigConstant.getSwitchSkyData(false);
            }
        });


        regFunction("SKY_CFG_TV_HDR_DEMO", new ModualFunction(true) {
            // OPEN at 0 and CLOSE at 1. These Sky constants carry the same names as the platform's
            // TCEnumHDRDemo constants, and the handler relies on that.
            private SKY_CFG_TV_HDR_DEMO_ENUM_TYPE[] allValues = new SKY_CFG_TV_HDR_DEMO_ENUM_TYPE[]{
                    SKY_CFG_TV_HDR_DEMO_ENUM_TYPE.E_TV_HDR_DEMO_OPEN,
                    SKY_CFG_TV_HDR_DEMO_ENUM_TYPE.E_TV_HDR_DEMO_CLOSE
            };

            @Override
            public SkyPluginParam getConfig() {
                // The platform enum's name is passed straight in as the current value, with no
                // translation switch, because the names are shared with allValues.
                TCEnumHDRDemo current = picSets.getHDRDemo();

                SkyLogger.i("plugin", "SKY_CFG_TV_HDR_DEMO::getConfig::curValue = " + current);
                SkyPluginParam sd = null;
                sd = ConfigConstant.getEnumSkyData(allValues, current.toString());

                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {

                // Turns the index into the chosen constant's name, which is then compared with the
                // platform enum names below.
                String params = allValues[val.get(ConfigConstant.CURRENTVAL, Integer.class)].toString();
                SkyLogger.i("plugin", "setConfig SKY_CFG_TV_HDR_DEMO :: " + params);

                SkyPluginParam param = null;
                // param stays null when the name is null or empty, and that null is what gets
                // returned.
                if (params != null && !params.equals("")) {
                    boolean ret = false;
                    // Any name other than OPEN's leads to CLOSE.
                    if (params.equals(TCEnumHDRDemo.E_TV_HDR_DEMO_OPEN.toString())) {
                        ret = picSets.set4kHDRDemo(TCEnumHDRDemo.E_TV_HDR_DEMO_OPEN);
                    } else {
                        ret = picSets.set4kHDRDemo(TCEnumHDRDemo.E_TV_HDR_DEMO_CLOSE);
                    }

                    // Unlike the other setters, the reply carries set4kHDRDemo's own boolean
                    // result.
                    param = ConfigConstant.getSwitchSkyData(ret);
                }
                return param;
            }
        });

        // Eye protection: a boolean switch passed straight through to picSets.
        regFunction("SKY_CFG_TV_EYE_PROTECTED", new ModualFunction(true) {
            @Override
            public SkyPluginParam getConfig() {
                boolean current = picSets.getEyeProtectMode();
                SkyLogger.i("plugin", "SKY_CFG_TV_EYE_PROTECTED::getConfig::curValue = " + current);
                SkyPluginParam sd = null;
                sd = ConfigConstant.getSwitchSkyData(current);
                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                // The request value is read as a Boolean and unboxed into a primitive.
                boolean params = val.get(ConfigConstant.CURRENTVAL, Boolean.class);
                SkyLogger.i("plugin", "setConfig SKY_CFG_TV_EYE_PROTECTED :: " + params);
                picSets.setEyeProtectMode(params);
                // Replies true whatever the platform call did.
                return ConfigConstant.getSwitchSkyData(true);
            }
        });

        // 4K motion compensation: a boolean switch passed straight through to picSets.
        regFunction("SKY_CFG_TV_4K_MEMC", new ModualFunction(true) {
            @Override
            public SkyPluginParam getConfig() {
                boolean current = picSets.get4kMemcMode();
                SkyLogger.i("plugin", "SKY_CFG_TV_4K_MEMC::getConfig::curValue = " + current);
                SkyPluginParam sd = null;
                sd = ConfigConstant.getSwitchSkyData(current);
                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                // Read as a Boolean and written unchanged.
                boolean params = val.get(ConfigConstant.CURRENTVAL, Boolean.class);
                SkyLogger.i("plugin", "setConfig SKY_CFG_TV_4K_MEMC :: " + params);
                picSets.set4kMemcMode(params);
                // Replies true regardless of the platform result.
                return ConfigConstant.getSwitchSkyData(true);
            }
        });

        // 4K local dimming switch: a boolean, separate from the enum-based local dimming entry
        // above.
        regFunction("SKY_CFG_TV_4K_LOCAL_DIMMING", new ModualFunction(true) {
            @Override
            public SkyPluginParam getConfig() {
                boolean current = picSets.get4kLocalDimmingMode();
                SkyLogger.i("plugin", "SKY_CFG_TV_4K_LOCAL_DIMMING::getConfig::curValue = " + current);
                SkyPluginParam sd = null;
                sd = ConfigConstant.getSwitchSkyData(current);
                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                // Read as a Boolean and written unchanged.
                boolean params = val.get(ConfigConstant.CURRENTVAL, Boolean.class);
                SkyLogger.i("plugin", "setConfig SKY_CFG_TV_4K_LOCAL_DIMMING :: " + params);
                picSets.set4kLocalDimmingMode(params);
                // Replies true regardless of the platform result.
                return ConfigConstant.getSwitchSkyData(true);
            }
        });

        // 4K HDR: a boolean switch passed straight through to picSets.
        regFunction("SKY_CFG_TV_4K_HDR", new ModualFunction(true) {
            @Override
            public SkyPluginParam getConfig() {
                boolean current = picSets.get4kHDR();
                SkyLogger.i("plugin", "SKY_CFG_TV_4K_HDR::getConfig::curValue = " + current);
                SkyPluginParam sd = null;
                sd = ConfigConstant.getSwitchSkyData(current);
                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                // Read as a Boolean and written unchanged.
                boolean params = val.get(ConfigConstant.CURRENTVAL, Boolean.class);
                SkyLogger.i("plugin", "setConfig SKY_CFG_TV_4K_HDR :: " + params);
                picSets.set4kHDR(params);
                // Replies true regardless of the platform result.
                return ConfigConstant.getSwitchSkyData(true);
            }
        });

        // Overscan: a range whose bounds come from the platform rather than a fixed 0 to 100.
        regFunction("SKY_CFG_TV_DISPLAY_OVER_SCAN", new ModualFunction(true) {
            @Override
            public SkyPluginParam getConfig() {
                // 100 is reported when there is no picture interface.
                int curValue = 100;
                if (picSets != null) {
                    curValue = picSets.getDisplayOverScan();
                }
                SkyLogger.i("plugin", "SKY_CFG_TV_DISPLAY_OVER_SCAN::getConfig::curValue = " + curValue);
                // The minimum and maximum come from the platform's range for
                // E_TV_DISPLAY_OVERSCAN, read on each call.
                SkyPluginParam sd = ConfigConstant.getRangeSkyData(picSets.getMinRangeValue(TCRangeConfig.E_TV_DISPLAY_OVERSCAN),
                        picSets.getMaxRangeValue(TCRangeConfig.E_TV_DISPLAY_OVERSCAN),
                        curValue);
                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                int value = val.get(ConfigConstant.CURRENTVAL, Integer.class);
                SkyLogger.i("plugin", "SKY_CFG_TV_DISPLAY_OVER_SCAN::setConfig::value = " + value);
                // Clamps to the platform bounds. Example: with bounds 80..100, a request of 120 is
                // written as 100 and 50 as 80.
                if (value < picSets.getMinRangeValue(TCRangeConfig.E_TV_DISPLAY_OVERSCAN)) {
                    value = picSets.getMinRangeValue(TCRangeConfig.E_TV_DISPLAY_OVERSCAN);
                } else if (value > picSets.getMaxRangeValue(TCRangeConfig.E_TV_DISPLAY_OVERSCAN)) {
                    value = picSets.getMaxRangeValue(TCRangeConfig.E_TV_DISPLAY_OVERSCAN);
                }
                // Writes the clamped value; the reply is true either way.
                if (picSets != null) {
                    picSets.setDisplayOverScan(value);
                }
                SkyPluginParam param = ConfigConstant.getSwitchSkyData(true);
                return param;
            }
        });

        // HDMI output format: a fixed two-entry list mapped to and from the platform enum.
        regFunction("SKY_CFG_TV_HDMI_OUTPUT", new ModualFunction(true) {
            // AUTO at 0 and RAW at 1.
            private SKY_CFG_TV_HDMI_OUTPUT_ENUM_TYPE[] allValues = new SKY_CFG_TV_HDMI_OUTPUT_ENUM_TYPE[]{
                    SKY_CFG_TV_HDMI_OUTPUT_ENUM_TYPE.SKY_CFG_TV_HDMI_OUTPUT_AUTO,
                    SKY_CFG_TV_HDMI_OUTPUT_ENUM_TYPE.SKY_CFG_TV_HDMI_OUTPUT_RAW
            };

            @Override
            public SkyPluginParam getConfig() {
                // Read directly from picSets, with no null check.
                TCEnumHdmiOutput current = picSets.getHdmiOutput();
                SkyLogger.i("plugin", "SKY_CFG_TV_HDMI_OUTPUT::getConfig::curValue = " + current);
                // Starts as AUTO, which the default branch keeps for any other platform value.
                String curValue = SKY_CFG_TV_HDMI_OUTPUT_ENUM_TYPE.SKY_CFG_TV_HDMI_OUTPUT_AUTO.toString();
                switch (current) {
                    case E_TV_HDMI_OUTPUT_AUTO:
                        curValue = SKY_CFG_TV_HDMI_OUTPUT_ENUM_TYPE.SKY_CFG_TV_HDMI_OUTPUT_AUTO.toString();
                        break;
                    case E_TV_HDMI_OUTPUT_RAW:
                        curValue = SKY_CFG_TV_HDMI_OUTPUT_ENUM_TYPE.SKY_CFG_TV_HDMI_OUTPUT_RAW.toString();
                        break;
                    default:
                        break;
                }
                SkyPluginParam sd = ConfigConstant.getEnumSkyData(allValues, curValue);
                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                int value = val.get(ConfigConstant.CURRENTVAL, Integer.class);
                SkyLogger.i("plugin", "SKY_CFG_TV_HDMI_OUTPUT::setConfig::value = " + value);
                // An out-of-range index selects AUTO, the entry at 0.
                if (value < 0 || value >= allValues.length) {
                    value = 0;
                }
                TCEnumHdmiOutput setValue = TCEnumHdmiOutput.E_TV_HDMI_OUTPUT_AUTO;
                // Converts the chosen entry back; setValue keeps its AUTO start value otherwise.
                switch (allValues[value]) {
                    case SKY_CFG_TV_HDMI_OUTPUT_AUTO:
                        setValue = TCEnumHdmiOutput.E_TV_HDMI_OUTPUT_AUTO;
                        break;
                    case SKY_CFG_TV_HDMI_OUTPUT_RAW:
                        setValue = TCEnumHdmiOutput.E_TV_HDMI_OUTPUT_RAW;
                        break;
                    default:
                        break;
                }
                SkyLogger.i("plugin", "SKY_CFG_TV_HDMI_OUTPUT::setConfig:: " + setValue);

                // Called directly on picSets; the reply is true regardless.
                picSets.setHdmiOutput(setValue);
                SkyPluginParam param = ConfigConstant.getSwitchSkyData(true);
                return param;
            }
        });

    }

    /**
     * Switches the picture mode to user mode while keeping the current picture values.
     *
     * @return true if user mode is in effect or the association logic is disabled, false otherwise
     */
    @Deprecated
    private boolean setUserMode() {
        // With no picture interface nothing is written and the method returns false.
        if (picSets != null) {
            // When the platform disables the association logic, the picture mode is left alone and
            // true is returned at once.
            if (!picSets.useUpperAppAssociateLogic()) {
                return true;
            }

            TCEnumPictureMode epm = picSets.getPictureMode();
            SkyLogger.i("plugin", "setUserMode::epm = " + epm);

            // Only a mode other than USER triggers the switch. If the mode is already USER,
            // nothing is written and control ends at the final return false.
            if (epm != TCEnumPictureMode.E_TV_PICTURE_MODE_USER) {
                // Takes a snapshot of the seven levels before the mode change, so they can be
                // written back right after it whatever the switch did to them.
                int bright = picSets.getBrightness();
                int contrast = picSets.getContrast();
                int color = picSets.getColor();
                int sharpness = picSets.getSharpness();
                TCEnumColorTemperature colorTempMap = picSets.getColorTemp();
                TCEnumPictureDnr nr = picSets.getDnr();
                int backlightAdjust = picSets.getBacklightAdjust();

                // The switch to user mode happens between the snapshot and the restore. Moving it
                // after the restore would let it replace the restored levels.
                picSets.setPictureMode(TCEnumPictureMode.E_TV_PICTURE_MODE_USER);

                // restore the values that were active before the mode switch
                picSets.setBrightness(bright);
                picSets.setContrast(contrast);
                picSets.setColor(color);
                picSets.setSharpness(sharpness);
                picSets.setColorTemp(colorTempMap);
                picSets.setDnr(nr);
                picSets.setBacklightAdjust(backlightAdjust);

                return true;
            }
        }
        // Reached when there is no picture interface or when the mode was already USER.
        return false;
    }

}
