/*
 * Exposes the TV's sound settings as named config keys. init registers one handler per key, and
 * each handler has a getter and a setter. The getter reads the current platform value from
 * soundSets and wraps it through ConfigConstant as a range, a switch or an enum. The setter reads
 * CURRENTVAL from the incoming SkyPluginParam, clamps or maps it, writes it back, and returns a
 * result code. Every handler shares the single soundSets object fetched in the constructor. Many
 * setters also clear mute after a change. The surround and sound mode handlers keep 3D movie
 * effect paired with surround on.
 */
package com.elraro.configplugin.standardmodual;

import android.content.Context;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.plugins.SkyPluginParam;
import com.elraro.configplugin.constant.ConfigConstant;
import com.elraro.configplugin.platform.product.TCPlatManager;
import com.elraro.plugins.platform.config.TCBaseSoundSets;
import com.elraro.plugins.platform.config.TCPlatformDefs;
import com.elraro.system.define.SkyConfigDefs;
import com.elraro.system.plugin.Modual;

import java.util.ArrayList;

/**
 * 各平台声音相关配置的实现类
 */

public class TCSoundSetting extends TCBaseSetting{
    /**
     * Cached object handed out by getInstance. It stays null until the first getInstance call, and
     * nothing in this class resets it.
     */
    private static TCSoundSetting instance = null;
    /**
     * Platform sound backend that every handler registered in init reads and writes. It is
     * assigned once in the constructor. Some handlers test it for null and fall back to a default
     * value or skip the write; others call it directly.
     */
    TCBaseSoundSets soundSets = null;

    /**
     * Creates the cached instance on the first call and returns that same object on every later
     * call, ignoring the later Context arguments. The constructor is public, so an object built
     * directly is separate from this cache.
     */
    public static TCSoundSetting getInstance(Context c){
        if (instance == null) {
            instance = new TCSoundSetting(c);
        }
        return instance;
    }

    public TCSoundSetting(Context c) {
        super(c);

        // Tags this setting group with the TV sound setting config set name through the base
        // class.
        setType(SkyConfigDefs.SKY_CONFIG_SET.SKY_CFG_TV_SOUND_SETTING.toString());

        // The sound sets object is fetched once here. If TCPlatManager later hands out a different
        // object, this instance keeps using the one it got at construction.
        soundSets = TCPlatManager.getInstance().getSoundSets();
    }

    /**
     * Registers each sound key with regFunction, passing an anonymous ModualFunction(true) that
     * pairs getConfig with setConfig. Enum handlers take an int index into their allValues array
     * on set and report the current value by enum name on get. Range handlers take and report
     * plain ints. Switch handlers take and report booleans.
     */
    @Override
    public void init(){
        //TV声音调节范围，（Sound_Min~Sound_Max).
        regFunction("SKY_CFG_TV_VOLUME", new Modual.ModualFunction(true) {
            @Override
            public SkyPluginParam getConfig() {
                // Volume bounds come from the platform's E_TV_VOLUME range. Bass, treble and
                // subwoofer volume below use fixed bounds instead.
                int curValue = soundSets.getVolume();

                SkyLogger.i("plugin", "SKY_CFG_TV_VOLUME::getConfig::curValue = " + curValue);

                // The reply packs the platform minimum, the platform maximum and the current
                // volume together.
                SkyPluginParam sd  = ConfigConstant.getRangeSkyData(soundSets.getMinRangeValue(TCPlatformDefs.TCRangeConfig.E_TV_VOLUME), soundSets.getMaxRangeValue(TCPlatformDefs.TCRangeConfig.E_TV_VOLUME), curValue);

                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {

                int value = val.get(ConfigConstant.CURRENTVAL, Integer.class);
                SkyLogger.i("plugin", "SKY_CFG_TV_VOLUME::setConfig::value = " + value);
                // Clamps the value into the platform range before writing. For example, with a
                // range of 0 to 100, an incoming 120 becomes 100 and -3 becomes 0. Unlike most
                // setters here, a volume change does not clear mute.
                if (value < soundSets.getMinRangeValue(TCPlatformDefs.TCRangeConfig.E_TV_VOLUME))
                    value =  soundSets.getMinRangeValue(TCPlatformDefs.TCRangeConfig.E_TV_VOLUME);
                else if (value > soundSets.getMaxRangeValue(TCPlatformDefs.TCRangeConfig.E_TV_VOLUME))
                    value =  soundSets.getMaxRangeValue(TCPlatformDefs.TCRangeConfig.E_TV_VOLUME);

                // Writes the clamped value straight to the platform; nothing else is changed by a
                // volume set.
                soundSets.setVolume(value);
                return ConfigConstant.RET1;
            }
        });

        //SKY_CFG_TV_SURROUND
        regFunction("SKY_CFG_TV_SURROUND", new Modual.ModualFunction(true) {
            @Override
            public SkyPluginParam getConfig() {
                boolean curValue  = soundSets.getSurround();

                SkyLogger.i("plugin", "SKY_CFG_TV_SURROUND::getConfig::curValue = " + curValue);

                SkyPluginParam sd = ConfigConstant.getSwitchSkyData(curValue);

                // The associate list names the clarity and trubass keys and is added to this
                // switch's reply under the key associate.
                ArrayList<String> ass = new ArrayList<String>();
                ass.add("SKY_CFG_TV_SOUND_CLARITY");
                ass.add("SKY_CFG_TV_TRUBASS");
                sd.add("associate", ass);

                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                boolean value = val.get(ConfigConstant.CURRENTVAL, Boolean.class);
                SkyLogger.i("plugin", "SKY_CFG_TV_SURROUND::setConfig::value = " + value);
                soundSets.setSurround(value);
                // Changing surround clears mute as a side effect.
                soundSets.setMute(false);

                // Turning surround off while the mode is 3D movie effect drops the mode to
                // standard. The sound mode setter turns surround on when entering 3D movie effect,
                // so the two handlers together never leave 3D movie effect active with surround
                // off.
                if (!value && (soundSets.getSoundMode() == TCPlatformDefs.TCEnumSoundMode.E_TV_SOUND_MODE_3D_MOVIE_EFFECT)) {
                    soundSets.setSoundMode( TCPlatformDefs.TCEnumSoundMode.E_TV_SOUND_MODE_STANDARD);
                }

                // Returns RET2, while the other setters here return RET1 or a switch param.
                return ConfigConstant.RET2;
            }

        });

        regFunction("SKY_CFG_TV_SOUND_CLARITY", new Modual.ModualFunction(true) {   //声音清晰度
            @Override
            public SkyPluginParam getConfig() {
                boolean curValue  =  soundSets.getSoundClarity();

                SkyLogger.i("plugin", "SKY_CFG_TV_SOUND_CLARITY::getConfig::value = " + curValue);
                SkyLogger.i("plugin", "SKY_CFG_TV_SOUND_CLARITY::getConfig::curValue = " + curValue);

                SkyPluginParam sd = ConfigConstant.getSwitchSkyData(curValue);
                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                boolean value = val.get(ConfigConstant.CURRENTVAL, Boolean.class);
                SkyLogger.i("plugin", "SKY_CFG_TV_SOUND_CLARITY::setConfig::value = " + value);

                // Clarity is written and mute is cleared before copyToUser runs.
                soundSets.setSoundClarity(value);
                soundSets.setMute(false);

                // In this class copyToUser returns false. The result is only logged and does not
                // change the steps that follow.
                Boolean isUserMode = copyToUser();
                SkyLogger.i("plugin", "SKY_CFG_TV_SOUND_CLARITY::setConfig::isUserMode = " + isUserMode);
                // Runs after every clarity change, whatever value was written and whatever
                // copyToUser returned.
                soundSets.setSurroundForObbetia(true);
                return ConfigConstant.RET1;
            }

        });

    // Trubass on/off
        regFunction("SKY_CFG_TV_TRUBASS", new Modual.ModualFunction(true) {
            @Override
            public SkyPluginParam getConfig() {
                boolean curValue  =  soundSets.getTrubass();

                SkyLogger.i("plugin", "SKY_CFG_TV_TRUBASS::getConfig::curValue = " + curValue);

                SkyPluginParam sd = ConfigConstant.getSwitchSkyData(curValue);
                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                boolean value = val.get(ConfigConstant.CURRENTVAL, Boolean.class);
                SkyLogger.i("plugin", "SKY_CFG_TV_TRUBASS::setConfig::value = " + value);
                // When soundSets is null, every platform write is skipped, yet RET1 is still
                // returned. The clarity setter above has no such check.
                if (soundSets != null) {
                    soundSets.setTrubass(value);
                    soundSets.setMute(false);

                    Boolean isUserMode = copyToUser();
                    SkyLogger.i("plugin", "SKY_CFG_TV_TRUBASS::setConfig::isUserMode = " + isUserMode);
                    soundSets.setSurroundForObbetia(true);
                }

                return ConfigConstant.RET1;
            }

        });

        regFunction("SKY_CFG_TV_BASS", new Modual.ModualFunction(true) {
            @Override
            public SkyPluginParam getConfig() {
                // -1 is reported as the current bass when there is no backend.
                int curValue = -1;
                if(null != soundSets){
                    curValue = soundSets.getBass();
                }

                SkyLogger.i("plugin", "SKY_CFG_TV_BASS::getConfig::curValue = " + curValue);

                // Only the current value is passed, so the bounds of this range come from
                // ConfigConstant rather than from the platform.
                SkyPluginParam sd  = ConfigConstant.getStandardRangeSkyData(curValue);

                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {

                int value = val.get(ConfigConstant.CURRENTVAL, Integer.class);
                SkyLogger.i("plugin", "SKY_CFG_TV_BASS::setConfig::value = " + value);
                // Fixed bounds of 0 to 100 apply regardless of the platform; for example, 130 is
                // stored as 100 and -10 as 0.
                if (value < 0)
                    value = 0;
                else if (value > 100)
                    value = 100;

                // With no backend the clamped value is dropped, but RET1 is still returned.
                if(null != soundSets){
                    soundSets.setBass(value);
                    soundSets.setMute(false);
                }
                return ConfigConstant.RET1;
            }
        });

        regFunction("SKY_CFG_TV_TREBLE", new Modual.ModualFunction(true) {
            @Override
            public SkyPluginParam getConfig() {
                // -1 stands for the current treble when soundSets is null, as in the bass getter.
                int curValue = -1;
                if(null != soundSets){
                    curValue = soundSets.getTreble();
                }
                SkyLogger.i("plugin", "SKY_CFG_TV_TREBLE::getConfig::curValue = " + curValue);

                SkyPluginParam sd  = ConfigConstant.getStandardRangeSkyData(curValue);

                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {

                int value = val.get(ConfigConstant.CURRENTVAL, Integer.class);
                SkyLogger.i("plugin", "SKY_CFG_TV_TREBLE::setConfig::value = " + value);
                // Same fixed clamp as bass; for example, 101 becomes 100.
                if (value < 0)
                    value = 0;
                else if (value > 100)
                    value = 100;
                // The write and the mute clear happen only when the backend exists.
                if(null != soundSets){
                    soundSets.setTreble(value);
                    soundSets.setMute(false);
                }
                return ConfigConstant.RET1;
            }
        });

        regFunction("SKY_CFG_TV_WALL_SOUND_EFFECTS", new Modual.ModualFunction(true) {
            @Override
            public SkyPluginParam getConfig() {
                // This getter has no null check on soundSets, though its setter does.
                boolean isWallMusicOn = soundSets.getWallSoundEffect();

                SkyLogger.i("plugin", "SKY_CFG_TV_WALL_SOUND_EFFECTS::getConfig::isWallMusicOn = " + isWallMusicOn);

                SkyPluginParam sd = ConfigConstant.getSwitchSkyData(isWallMusicOn);
                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
               boolean value = val.get(ConfigConstant.CURRENTVAL, Boolean.class);

                SkyLogger.i("plugin", "SKY_CFG_TV_WALL_SOUND_EFFECTS::setConfig::value = " + value);
                // Setting wall sound effect also clears mute.
                if(null != soundSets){
                    soundSets.setWallSoundEffect(value);
                    soundSets.setMute(false);
                }

                return ConfigConstant.RET1;
            }
        });

    //    SKY_CFG_TV_AUDIO_MUTE
        regFunction("SKY_CFG_TV_AUDIO_MUTE", new Modual.ModualFunction(true) {
            @Override
            public SkyPluginParam getConfig() {
                // Reads the mute flag directly, with no null check on soundSets.
                boolean curValue =  soundSets.getMute();

                SkyLogger.i("plugin", "SKY_CFG_TV_AUDIO_MUTE::getConfig::curValue = " + curValue);

                // Uses the two-argument form of getSwitchSkyData. The other switches in this class
                // pass only the value.
                SkyPluginParam sd = ConfigConstant.getSwitchSkyData(curValue, true);
                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {

                boolean value = val.get(ConfigConstant.CURRENTVAL, Boolean.class);
                SkyLogger.i("plugin", "SKY_CFG_TV_AUDIO_MUTE::setConfig::value = " + value);
                // This is the only setter that writes a caller-chosen mute value. Every other
                // setter here either leaves mute alone or only clears it.
                soundSets.setMute(value);

                return ConfigConstant.RET1;
            }
        });

        regFunction("SKY_CFG_TV_SOUND_MODE", new Modual.ModualFunction(true) {       //设置声音模式
            // Platform-supported sound modes in SKY form. The array is filled on first use by
            // initAllValues and then kept for the life of this handler. The int sent to setConfig
            // is a position in this array.
            private SkyConfigDefs.SKY_CFG_TV_SOUND_MODE_ENUM_TYPE[] allValues;

            // Maps each of the six listed platform modes to its SKY counterpart one to one. Any
            // other platform mode comes back as SKY standard.
            private SkyConfigDefs.SKY_CFG_TV_SOUND_MODE_ENUM_TYPE tc2Sky(TCPlatformDefs.TCEnumSoundMode tcMode) {
                SkyConfigDefs.SKY_CFG_TV_SOUND_MODE_ENUM_TYPE ret;
                switch (tcMode) {
                case E_TV_SOUND_MODE_3D_MOVIE_EFFECT:
                    ret  = SkyConfigDefs.SKY_CFG_TV_SOUND_MODE_ENUM_TYPE.SKY_CFG_TV_SOUND_MODE_3D_MOVIE_EFFECT;
                    break;
                case E_TV_SOUND_MODE_MOVIE:
                    ret = SkyConfigDefs.SKY_CFG_TV_SOUND_MODE_ENUM_TYPE.SKY_CFG_TV_SOUND_MODE_MOVIE;
                    break;
                case E_TV_SOUND_MODE_MUSIC:
                    ret = SkyConfigDefs.SKY_CFG_TV_SOUND_MODE_ENUM_TYPE.SKY_CFG_TV_SOUND_MODE_MUSIC;
                    break;
                case E_TV_SOUND_MODE_NEWS:
                    ret = SkyConfigDefs.SKY_CFG_TV_SOUND_MODE_ENUM_TYPE.SKY_CFG_TV_SOUND_MODE_NEWS;
                    break;
                case E_TV_SOUND_MODE_STANDARD:
                    ret =  SkyConfigDefs.SKY_CFG_TV_SOUND_MODE_ENUM_TYPE.SKY_CFG_TV_SOUND_MODE_STANDARD;
                    break;
                case E_TV_SOUND_MODE_USER:
                    ret =  SkyConfigDefs.SKY_CFG_TV_SOUND_MODE_ENUM_TYPE.SKY_CFG_TV_SOUND_MODE_USER;
                    break;
                default:
                    ret = SkyConfigDefs.SKY_CFG_TV_SOUND_MODE_ENUM_TYPE.SKY_CFG_TV_SOUND_MODE_STANDARD;
                    break;
                }

                SkyLogger.d("plugin", "tc2Sky : " + tcMode + " --> " + ret);
                return ret;
            }

            // Inverse of tc2Sky for the same six modes. Any other SKY mode maps to platform
            // standard.
            private TCPlatformDefs.TCEnumSoundMode sky2tc(SkyConfigDefs.SKY_CFG_TV_SOUND_MODE_ENUM_TYPE skyMode) {
                TCPlatformDefs.TCEnumSoundMode ret;
                switch (skyMode) {
                case SKY_CFG_TV_SOUND_MODE_STANDARD:
                    ret =  TCPlatformDefs.TCEnumSoundMode.E_TV_SOUND_MODE_STANDARD;
                    break;
                case SKY_CFG_TV_SOUND_MODE_3D_MOVIE_EFFECT:
                    ret = TCPlatformDefs.TCEnumSoundMode.E_TV_SOUND_MODE_3D_MOVIE_EFFECT;
                    break;
                case SKY_CFG_TV_SOUND_MODE_MOVIE:
                    ret = TCPlatformDefs.TCEnumSoundMode.E_TV_SOUND_MODE_MOVIE;
                    break;
                case SKY_CFG_TV_SOUND_MODE_MUSIC:
                    ret = TCPlatformDefs.TCEnumSoundMode.E_TV_SOUND_MODE_MUSIC;
                    break;
                case SKY_CFG_TV_SOUND_MODE_NEWS:
                    ret = TCPlatformDefs.TCEnumSoundMode.E_TV_SOUND_MODE_NEWS;
                    break;
                case SKY_CFG_TV_SOUND_MODE_USER:
                    ret =  TCPlatformDefs.TCEnumSoundMode.E_TV_SOUND_MODE_USER;
                    break;
                default:
                    ret = TCPlatformDefs.TCEnumSoundMode.E_TV_SOUND_MODE_STANDARD;
                    break;
                }

                SkyLogger.d("plugin", "sky2tc : " + skyMode + " --> " + ret);
                return ret;
            }

            // Builds allValues once from getSupportedSoundMode(true), keeping the platform's
            // order. For example, platform modes standard, music and user give SKY standard, music
            // and user, so index 1 means music. Modes tc2Sky does not list become standard, so
            // standard can appear more than once.
            private void initAllValues() {
                if (allValues == null) {
                    TCPlatformDefs.TCEnumSoundMode[] tcSupportedSoundMode = soundSets.getSupportedSoundMode(true);

                    allValues = new SkyConfigDefs.SKY_CFG_TV_SOUND_MODE_ENUM_TYPE[tcSupportedSoundMode.length];
                    for (int i = 0; i < tcSupportedSoundMode.length; i++) {
                        allValues[i] = tc2Sky(tcSupportedSoundMode[i]);
                    }
                }
            }

            @Override
            public SkyPluginParam getConfig() {
                // esm stays null when there is no backend; it is replaced below.
                TCPlatformDefs.TCEnumSoundMode esm = null;
                if(null != soundSets){
                    esm = soundSets.getSoundMode();
                }
                SkyLogger.i("plugin", "SKY_CFG_TV_SOUND_MODE::getConfig::esm = " + esm);

                // The supported list must exist before the reply is built, because both the
                // user-mode check and the reply use allValues.
                initAllValues();

                // A null mode is treated as user mode and then goes through the support check
                // below.
                if (esm == null) {
                    esm = TCPlatformDefs.TCEnumSoundMode.E_TV_SOUND_MODE_USER;
                }
                String curValue = tc2Sky(esm).toString();

                // User mode is reported only if the platform lists it as supported; otherwise
                // standard is reported. For example, a null mode on a platform offering standard
                // and movie is shown as standard.
                if (tc2Sky(esm) == SkyConfigDefs.SKY_CFG_TV_SOUND_MODE_ENUM_TYPE.SKY_CFG_TV_SOUND_MODE_USER) {
                    boolean hasUserMode = false;
                    for (SkyConfigDefs.SKY_CFG_TV_SOUND_MODE_ENUM_TYPE type : allValues) {
                        if (type == SkyConfigDefs.SKY_CFG_TV_SOUND_MODE_ENUM_TYPE.SKY_CFG_TV_SOUND_MODE_USER) {
                            hasUserMode = true;
                            break;
                        }
                    }

                    if (!hasUserMode) {
                        SkyLogger.i("plugin", "not support user mode");
                        curValue = SkyConfigDefs.SKY_CFG_TV_SOUND_MODE_ENUM_TYPE.SKY_CFG_TV_SOUND_MODE_STANDARD.toString();
                    }
                }

                SkyLogger.i("plugin", "SKY_CFG_TV_SOUND_MODE::getConfig::curValue = " + curValue);

                // The reply carries the full supported list with the current mode given by its SKY
                // enum name.
                SkyPluginParam sd = ConfigConstant.getEnumSkyData(allValues, curValue);
                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                // The incoming value is a position in allValues, not a mode name.
                int value = val.get(ConfigConstant.CURRENTVAL, Integer.class);
                SkyLogger.i("plugin", "SKY_CFG_TV_SOUND_MODE::setConfig::value = " + value);

                // Ensures the index below refers to the same list that getConfig reported.
                initAllValues();

                // Any out-of-range index falls back to the first supported mode. With three modes,
                // both 3 and -1 select index 0.
                if (value < 0 || value >= allValues.length)
                    value = 0;

                // Converts the chosen SKY mode back to the platform mode before writing.
                TCPlatformDefs.TCEnumSoundMode esm = sky2tc(allValues[value]);

                SkyLogger.i("plugin", "SKY_CFG_TV_SOUND_MODE::setConfig::esm = " + esm);

                SkyLogger.i("plugin", "soundSets.setSoundMode " + esm);

                // 3D movie effect needs surround on; leaving it turns surround off again
                TCPlatformDefs.TCEnumSoundMode preSoundMode = soundSets.getSoundMode();
                // The previous mode is read before this write, so the checks below compare against
                // the mode being left. Changing the sound mode also clears mute.
                soundSets.setSoundMode(esm);
                soundSets.setMute(false);

                // Entering 3D movie effect switches surround on. Surround is read first, so it is
                // written only when it is currently off.
                if (esm == TCPlatformDefs.TCEnumSoundMode.E_TV_SOUND_MODE_3D_MOVIE_EFFECT){
                    if(!soundSets.getSurround()){
                        soundSets.setSurround(true);
                    }
                }else{
                    // Only a move out of 3D movie effect turns surround off. A move between two
                    // other modes leaves surround as it was.
                    if(preSoundMode == TCPlatformDefs.TCEnumSoundMode.E_TV_SOUND_MODE_3D_MOVIE_EFFECT){
                        if(soundSets.getSurround()){
                            soundSets.setSurround(false);
                        }
                    }
                }

                return ConfigConstant.RET1;
            }

        });

        regFunction("SKY_CFG_TV_SUBWOOFER", new Modual.ModualFunction(true) {
            @Override
            public SkyPluginParam getConfig() {
                // No null check on soundSets in this getter, though the setter has one.
                boolean curValue = soundSets.getSubwoofer();

                SkyLogger.i("plugin", "SKY_CFG_TV_SUBWOOFER::getConfig::curValue = " + curValue);

                SkyPluginParam sd = ConfigConstant.getSwitchSkyData(curValue);

                // Links this switch to the subwoofer volume key in the reply.
                ArrayList<String> ass = new ArrayList<String>();
                ass.add("SKY_CFG_TV_SUBWOOFER_VOLUME");
                sd.add("associate", ass);
                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {

                boolean value = val.get(ConfigConstant.CURRENTVAL, Boolean.class);
                SkyLogger.i("plugin", "SKY_CFG_TV_SUBWOOFER::setConfig::value = " + value);
                if(null != soundSets){
                    soundSets.setSubwoofer(value);
                    soundSets.setMute(false);
                }
                return ConfigConstant.RET1;
            }
        });

        regFunction("SKY_CFG_TV_SUBWOOFER_VOLUME", new Modual.ModualFunction(true) {
            @Override
            public SkyPluginParam getConfig() {
                // -1 is reported as the current subwoofer volume when there is no backend.
                int curValue = -1;
                if(null != soundSets){
                    curValue = soundSets.getSubwooferVolume();
                }

                SkyLogger.i("plugin", "SKY_CFG_TV_SUBWOOFER::getConfig::curValue = " + curValue);

                SkyPluginParam sd  = ConfigConstant.getStandardRangeSkyData(curValue);

                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {

                int value = val.get(ConfigConstant.CURRENTVAL, Integer.class);
                SkyLogger.i("plugin", "SKY_CFG_TV_SUBWOOFER::setConfig::value = " + value);
                // Same fixed 0 to 100 clamp as bass and treble; for example, 250 becomes 100.
                if (value < 0)
                    value = 0;
                else if (value > 100)
                    value = 100;
                // The write and the mute clear happen only when the backend exists.
                if(null != soundSets){
                    soundSets.setSubwooferVolume(value);
                    soundSets.setMute(false);
                }
                return ConfigConstant.RET1;
            }
        });

        regFunction("SKY_CFG_TV_SOUND_SPDIF", new Modual.ModualFunction(true) {         //设置SPDIF模式
            // Fixed order: index 0 is source and index 1 is PCM. setConfig picks from this order.
            private SkyConfigDefs.SKY_CFG_TV_SOUND_SPDIF_ENUM_TYPE[] allValues = {
                  SkyConfigDefs.SKY_CFG_TV_SOUND_SPDIF_ENUM_TYPE.SKY_CFG_TV_SOUND_SPDIF_SOURCE,
                  SkyConfigDefs.SKY_CFG_TV_SOUND_SPDIF_ENUM_TYPE.SKY_CFG_TV_SOUND_SPDIF_PCM,
            };

            @Override
            public SkyPluginParam getConfig() {
                TCPlatformDefs.TCEnumSpidfMode est = null;
                if(null != soundSets){
                    est = soundSets.getSpidfMode();
                }

                SkyLogger.i("plugin", "SKY_CFG_TV_SOUND_SPDIF::getConfig::est = " + est);

                String curValue;
                // Only an explicit platform source value reports source. A null result, including
                // the one from a missing backend, and any other value report PCM.
                if (est != null && est == TCPlatformDefs.TCEnumSpidfMode.E_TV_SOUND_SPIDF_SOURCE) {
                    curValue = SkyConfigDefs.SKY_CFG_TV_SOUND_SPDIF_ENUM_TYPE.SKY_CFG_TV_SOUND_SPDIF_SOURCE.toString();
                } else {
                    curValue = SkyConfigDefs.SKY_CFG_TV_SOUND_SPDIF_ENUM_TYPE.SKY_CFG_TV_SOUND_SPDIF_PCM.toString();
                }

                SkyLogger.i("plugin", "SKY_CFG_TV_SOUND_SPDIF::getConfig::curValue = " + curValue);

                SkyPluginParam sd = ConfigConstant.getEnumSkyData(allValues, curValue);
                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                int value = val.get(ConfigConstant.CURRENTVAL, Integer.class);
                SkyLogger.i("plugin", "SKY_CFG_TV_SOUND_SPDIF::setConfig::value = " + value);
                // Any out-of-range index falls back to 0, which is source; for example, 2 selects
                // source. getConfig's fallback is PCM, so the two fallbacks differ.
                if (value < 0 || value >= allValues.length)
                    value = 0;

                TCPlatformDefs.TCEnumSpidfMode est;
                switch (allValues[value]) {
                case SKY_CFG_TV_SOUND_SPDIF_SOURCE:
                    est = TCPlatformDefs.TCEnumSpidfMode.E_TV_SOUND_SPIDF_SOURCE;
                    break;
                case SKY_CFG_TV_SOUND_SPDIF_PCM:
                    est  = TCPlatformDefs.TCEnumSpidfMode.E_TV_SOUND_SPIDF_PCM;
                    break;

                // Both entries of allValues have their own case, so this branch is reached only if
                // the array gains an entry without one.
                default:
                    est = TCPlatformDefs.TCEnumSpidfMode.E_TV_SOUND_SPIDF_PCM;
                    break;
                }

                SkyLogger.i("plugin", "SKY_CFG_TV_SOUND_SPDIF::setConfig::est = " + est);
                // The SPDIF write and the mute clear happen only when the backend exists.
                if(null != soundSets){
                    soundSets.setSpidfMode(est);
                    soundSets.setMute(false);
                }

                return ConfigConstant.RET1;
            }
        });

        regFunction("SKY_CFG_TV_SOUND_SEPERATE", new Modual.ModualFunction(true) {
            @Override
            public SkyPluginParam getConfig() {
                // No null check on soundSets in this getter or its setter.
                boolean curValue = soundSets.getSeperateMode();

                SkyLogger.i("plugin", "SKY_CFG_SOUND_SEPERATE::getConfig::curValue = " + curValue);

                SkyPluginParam sd = ConfigConstant.getSwitchSkyData(curValue);
                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                boolean value = val.get(ConfigConstant.CURRENTVAL, Boolean.class);
                SkyLogger.i("plugin", "SKY_CFG_SOUND_SEPERATE::setConfig::value = " + value);

                soundSets.setSeperateMode(value);
                // Enabling separate mode clears mute. Disabling it leaves mute as it was.
                if(value){
                    soundSets.setMute(false);
                }

                return ConfigConstant.RET1;
            }
        });

        regFunction("SKY_CFG_TV_RESET_SOUND_SETS", new Modual.ModualFunction(true) {
            @Override
            public SkyPluginParam getConfig() {
                // Always reports an off switch, because this key only triggers an action and has
                // no state to read.
                return ConfigConstant.getSwitchSkyData(false);
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                SkyLogger.i("plugin", "setConfig SKY_CFG_TV_RESET_SOUND_SETS_SETS");
                // Ignores val and resets the platform sound settings. It then returns the same off
                // switch as getConfig instead of a RET code.
                soundSets.resetSoundSet();
                return ConfigConstant.getSwitchSkyData(false);
            }
        });

        //音乐灯
        regFunction("SKY_CFG_TV_MUSIC_LIGHT", new Modual.ModualFunction(true) {

            // Fixed order high, mid, low, off. setConfig's incoming int picks from this order.
            private SkyConfigDefs.SKY_CFG_TV_MUSIC_LIGHT_ENUM_TYPE[] allValues = {
                    SkyConfigDefs.SKY_CFG_TV_MUSIC_LIGHT_ENUM_TYPE.SKY_CFG_TV_MUSIC_LIGHT_HIGH,
                    SkyConfigDefs.SKY_CFG_TV_MUSIC_LIGHT_ENUM_TYPE.SKY_CFG_TV_MUSIC_LIGHT_MID,
                    SkyConfigDefs.SKY_CFG_TV_MUSIC_LIGHT_ENUM_TYPE.SKY_CFG_TV_MUSIC_LIGHT_LOW,
                    SkyConfigDefs.SKY_CFG_TV_MUSIC_LIGHT_ENUM_TYPE.SKY_CFG_TV_MUSIC_LIGHT_OFF,
            };

            @Override
            public SkyPluginParam getConfig() {
                TCPlatformDefs.TCEnumMusicLight est = null;
                if(null != soundSets){
                    est = soundSets.getMusicLight();
                }

                SkyLogger.i("plugin", "SKY_CFG_TV_MUSIC_LIGHT::getConfig::est = " + est);

                // OFF is kept for no platform value or any value without a case below.
                SkyConfigDefs.SKY_CFG_TV_MUSIC_LIGHT_ENUM_TYPE curValue = SkyConfigDefs.SKY_CFG_TV_MUSIC_LIGHT_ENUM_TYPE.SKY_CFG_TV_MUSIC_LIGHT_OFF;
                if (est != null) switch (est) {
                    case E_TV_MUSIC_LIGHT_HIGH:
                        curValue = SkyConfigDefs.SKY_CFG_TV_MUSIC_LIGHT_ENUM_TYPE.SKY_CFG_TV_MUSIC_LIGHT_HIGH;
                    break;
                    case E_TV_MUSIC_LIGHT_LOW:
                        curValue = SkyConfigDefs.SKY_CFG_TV_MUSIC_LIGHT_ENUM_TYPE.SKY_CFG_TV_MUSIC_LIGHT_LOW;
                    break;
                    case E_TV_MUSIC_LIGHT_MID:
                        curValue = SkyConfigDefs.SKY_CFG_TV_MUSIC_LIGHT_ENUM_TYPE.SKY_CFG_TV_MUSIC_LIGHT_MID;
                    break;
                    case E_TV_MUSIC_LIGHT_OFF:
                        curValue = SkyConfigDefs.SKY_CFG_TV_MUSIC_LIGHT_ENUM_TYPE.SKY_CFG_TV_MUSIC_LIGHT_OFF;
                    break;
                    default:
                    break;
                 }

                SkyLogger.i("plugin", "SKY_CFG_TV_MUSIC_LIGHT::getConfig::curValue = " + curValue);

                // The current state is passed by its SKY enum name together with all four choices.
                SkyPluginParam sd = ConfigConstant.getEnumSkyData(allValues, curValue.toString());
                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                int value = val.get(ConfigConstant.CURRENTVAL, Integer.class);
                SkyLogger.i("plugin", "SKY_CFG_TV_MUSIC_LIGHT::setConfig::value = " + value);

                // Any out-of-range index falls back to 0, which is high; for example, 4 turns the
                // light to high. getConfig's fallback for an unknown value is off.
                if (value < 0 || value >= allValues.length)
                    value = 0;

                // Off is only a starting value; each of the four allValues entries has a case that
                // replaces it.
                TCPlatformDefs.TCEnumMusicLight est = TCPlatformDefs.TCEnumMusicLight.E_TV_MUSIC_LIGHT_OFF;
                switch (allValues[value]) {
                    case SKY_CFG_TV_MUSIC_LIGHT_HIGH:
                        est = TCPlatformDefs.TCEnumMusicLight.E_TV_MUSIC_LIGHT_HIGH;
                    break;
                    case SKY_CFG_TV_MUSIC_LIGHT_MID:
                        est = TCPlatformDefs.TCEnumMusicLight.E_TV_MUSIC_LIGHT_MID;
                    break;
                    case SKY_CFG_TV_MUSIC_LIGHT_LOW:
                        est = TCPlatformDefs.TCEnumMusicLight.E_TV_MUSIC_LIGHT_LOW;
                    break;
                    case SKY_CFG_TV_MUSIC_LIGHT_OFF:
                        est = TCPlatformDefs.TCEnumMusicLight.E_TV_MUSIC_LIGHT_OFF;
                    break;
                    default:
                    break;
                }
                SkyLogger.i("plugin", "SKY_CFG_TV_MUSIC_LIGHT::setConfig::est = " + est);

                // Changing the music light does not touch mute.
                if(null != soundSets){
                    soundSets.setMusicLight(est);
                }

                return ConfigConstant.RET1;
            }
        });

        regFunction("SKY_CFG_TV_AUDIO_OUTPUT", new Modual.ModualFunction(true) {

            // Fixed order: index 0 is internal and index 1 is external.
            private SkyConfigDefs.SKY_CFG_TV_AUDIO_OUTPUT_ENUM_TYPE[] allValues = {
                    SkyConfigDefs.SKY_CFG_TV_AUDIO_OUTPUT_ENUM_TYPE.SKY_CFG_TV_AUDIO_OUTPUT_INTERNAL,
                    SkyConfigDefs.SKY_CFG_TV_AUDIO_OUTPUT_ENUM_TYPE.SKY_CFG_TV_AUDIO_OUTPUT_EXTERNAL,
            };

            @Override
            public SkyPluginParam getConfig() {
                TCPlatformDefs.TCEnumAudioOutput est = null;
                if(null != soundSets){
                    est = soundSets.getAudioOutput();
                }

                SkyLogger.i("plugin", "SKY_CFG_TV_AUDIO_OUTPUT::getConfig::est = " + est);

                // INTERNAL is kept for no platform value or any value without a case below.
                SkyConfigDefs.SKY_CFG_TV_AUDIO_OUTPUT_ENUM_TYPE curValue = SkyConfigDefs.SKY_CFG_TV_AUDIO_OUTPUT_ENUM_TYPE.SKY_CFG_TV_AUDIO_OUTPUT_INTERNAL;
                if (est != null) switch (est) {
                    case E_TV_AUDIO_OUTPUT_EXTERNAL:
                        curValue = SkyConfigDefs.SKY_CFG_TV_AUDIO_OUTPUT_ENUM_TYPE.SKY_CFG_TV_AUDIO_OUTPUT_EXTERNAL;
                    break;
                    case E_TV_AUDIO_OUTPUT_INTERNAL:
                        curValue = SkyConfigDefs.SKY_CFG_TV_AUDIO_OUTPUT_ENUM_TYPE.SKY_CFG_TV_AUDIO_OUTPUT_INTERNAL;
                    break;

                    default:
                    break;
                 }

                SkyLogger.i("plugin", "SKY_CFG_TV_AUDIO_OUTPUT::getConfig::curValue = " + curValue);

                SkyPluginParam sd = ConfigConstant.getEnumSkyData(allValues, curValue.toString());
                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                int value = val.get(ConfigConstant.CURRENTVAL, Integer.class);
                SkyLogger.i("plugin", "SKY_CFG_TV_AUDIO_OUTPUT::setConfig::value = " + value);

                // Any out-of-range index falls back to 0, which is internal. This matches
                // getConfig's default when the platform value is null or unmatched.
                if (value < 0 || value >= allValues.length)
                    value = 0;

                TCPlatformDefs.TCEnumAudioOutput est = TCPlatformDefs.TCEnumAudioOutput.E_TV_AUDIO_OUTPUT_INTERNAL;
                switch (allValues[value]) {
                    case SKY_CFG_TV_AUDIO_OUTPUT_EXTERNAL:
                        est = TCPlatformDefs.TCEnumAudioOutput.E_TV_AUDIO_OUTPUT_EXTERNAL;
                    break;
                    case SKY_CFG_TV_AUDIO_OUTPUT_INTERNAL:
                        est = TCPlatformDefs.TCEnumAudioOutput.E_TV_AUDIO_OUTPUT_INTERNAL;
                    break;

                    default:
                    break;
                }
                SkyLogger.i("plugin", "SKY_CFG_TV_AUDIO_OUTPUT::setConfig::est = " + est);

                // Changing the audio output does not touch mute, and it is skipped when there is
                // no backend.
                if(null != soundSets){
                    soundSets.setAudioOutput(est);
                }

                return ConfigConstant.RET1;
            }
        });
    }


    /**
     * Returns false in this class. Because it is public and not final, a subclass can override it.
     * The clarity and trubass setters call it and only log the result.
     */
    public boolean copyToUser(){
       return false;
    }

}
