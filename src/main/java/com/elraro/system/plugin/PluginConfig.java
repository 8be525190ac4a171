/*
 * Keeps one shared gateway to the configuration plugin: it reads settings as TCSetData objects,
 * writes changed values back, and caches results in soft references keyed by setting name. The
 * gateway is inert until init() fetches the plugin and creates the cache, so PluginManagerCallback
 * calls it first. A successful setPluginData runs a fixed chain: write the value to the plugin,
 * re-read every dependent key listed in ResetItems through syncPluginData, broadcast a
 * data-changed notice, then log the user action. Keys in BlackConfigList skip the cache on every
 * read, and each of them is re-read before a write.
 */
package com.elraro.system.plugin;

import android.content.Intent;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.plugins.SkyPlugin;
import com.obbetia.framework.skysdk.plugins.SkyPluginException;
import com.obbetia.framework.skysdk.plugins.SkyPluginParam;
import com.elraro.net.define.NetworkDefs;
import com.elraro.net.netnode.TCNetNode;
import com.elraro.net.netnode.TCNetSystem;
import com.elraro.net.plugin.NetPluginCallback;
import com.elraro.system.command.TCSystemDefs;
import com.elraro.system.data.TCEnumSetData;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.data.TCRangeSetData;
import com.elraro.system.data.TCSetData;
import com.elraro.system.data.TCSetDataFactory;
import com.elraro.system.data.TCSwitchSetData;
import com.elraro.system.tools.UserActionCollect;
import com.elraro.system.utils.SysLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PluginConfig {
    private static String TAG = "ConfigPlugin";
    private static PluginConfig instance = null;
    /**
     * Static and shared by all callers; it stays null until init() runs, and every public method
     * checks it first so that calls made too early fail softly.
     */
    private static SkyPlugin mPlugin = null;
    /**
     * Maps a setting that was just written to the settings whose stored values it may have
     * changed; syncReleateItemsByKey re-reads each listed key after a write.
     */
    static HashMap<String, List<String>> ResetItems = new HashMap<String, List<String>>();
    /**
     * Settings whose cached copy is never trusted: getPluginData always re-reads them and
     * setPluginData always re-fetches them before a write, so values changed by the platform
     * itself are not served stale.
     */
    static String[] BlackConfigList = { /****************image***************/
    "SKY_CFG_TV_DISPLAY_MODE", "SKY_CFG_TV_HUE", "SKY_CFG_TV_3D_MODE", "SKY_CFG_TV_3D_DEPTH", "SKY_CFG_TV_3D_LR_SWAP", "SKY_CFG_TV_3D_TO_2D", "SKY_CFG_TV_3D_PANEL", "SKY_CFG_TV_PICTURE_MODE", "SKY_CFG_TV_BRIGHTNESS", "SKY_CFG_TV_CONTRAST", "SKY_CFG_TV_COLOR", "SKY_CFG_TV_SHARPNESS", "SKY_CFG_TV_MANUAL_BACKLIGHT_ADJUST", "SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_ENGINE", "SKY_CFG_TV_COLOR_TEMPERATURE", "SKY_CFG_TV_DNR", "SKY_CFG_TV_IS_4K2K_MODE", /****************usb***************/
    "SKY_CFG_DISKINFO_SETTING_EXCEPT_INTERNAL_SDCARD", "SKY_CFG_DISKINFO_SETTING", /****************sound***************/
    "SKY_CFG_TV_AUDIO_MUTE", "SKY_CFG_TV_SURROUND", "SKY_CFG_TV_SUBWOOFER", "SKY_CFG_TV_SUBWOOFER_VOLUME", "SKY_CFG_TV_SOUND_MODE", "SKY_CFG_TV_DREAM_PANEL", "SKY_CFG_TV_VOLUME", "SKY_CFG_TV_SOUND_SPDIF", /****************displayordevice***************/
    "SKY_CFG_TV_4K_MEMC", "SKY_CFG_TV_4K_HDR", "SKY_CFG_TV_4K_LOCAL_DIMMING", "SKY_CFG_TV_LOCAL_DIMMING_MODE", "SKY_CFG_TV_4K_IMAGE_ENHANCEMENT_PROCESSING_COMPENSATE", "SKY_CFG_TV_INFORMATION_GET_PANEL_COLOR_DEPTH_DEMO", "SKY_CFG_TV_EYE_PROTECTED", "SKY_CFG_TV_MUSIC_LIGHT", /****************other***************/
    "SKY_CFG_TV_DISPLAY_OVER_SCAN", "SKY_CFG_TV_AUDIO_OUTPUT",

    };
    static {
        // image
        /**
         * 1.pic mode
         * 2.bright
         * 3.contrast
         * 4.color
         * 5.sharpness
         * 6.backlight
         * */
        List<String> ReleatePicMode = new ArrayList<String>();
        // Writing the picture mode can change these five image values, so each is re-read
        // afterwards; for example, setting SKY_CFG_TV_PICTURE_MODE triggers five syncPluginData
        // calls.
        ReleatePicMode.add("SKY_CFG_TV_BRIGHTNESS");
        ReleatePicMode.add("SKY_CFG_TV_CONTRAST");
        ReleatePicMode.add("SKY_CFG_TV_COLOR");
        ReleatePicMode.add("SKY_CFG_TV_SHARPNESS");
        ReleatePicMode.add("SKY_CFG_TV_MANUAL_BACKLIGHT_ADJUST");
        ResetItems.put("SKY_CFG_TV_PICTURE_MODE", ReleatePicMode);
        List<String> ReleateBrightMode = new ArrayList<String>();
        // The reverse link: changing brightness, contrast, colour, sharpness or backlight may move
        // the picture mode (for example to a custom mode), so the picture mode is re-read.
        ReleateBrightMode.add("SKY_CFG_TV_PICTURE_MODE");
        ResetItems.put("SKY_CFG_TV_BRIGHTNESS", ReleateBrightMode);
        List<String> ReleateContrastMode = new ArrayList<String>();
        ReleateContrastMode.add("SKY_CFG_TV_PICTURE_MODE");
        ResetItems.put("SKY_CFG_TV_CONTRAST", ReleateContrastMode);
        List<String> ReleateColor = new ArrayList<String>();
        ReleateColor.add("SKY_CFG_TV_PICTURE_MODE");
        ResetItems.put("SKY_CFG_TV_COLOR", ReleateColor);
        List<String> ReleateSharpness = new ArrayList<String>();
        ReleateSharpness.add("SKY_CFG_TV_PICTURE_MODE");
        ResetItems.put("SKY_CFG_TV_SHARPNESS", ReleateSharpness);
        List<String> ReleateDnr = new ArrayList<String>();
        ReleateDnr.add("SKY_CFG_TV_PICTURE_MODE");
        // DNR and colour temperature point to picture mode, but the picture-mode list above does
        // not include them, so writing the picture mode does not refresh these two.
        ResetItems.put("SKY_CFG_TV_DNR", ReleateDnr);
        List<String> ReleateColorTemperature = new ArrayList<String>();
        ReleateColorTemperature.add("SKY_CFG_TV_PICTURE_MODE");
        ResetItems.put("SKY_CFG_TV_COLOR_TEMPERATURE", ReleateColorTemperature);
        List<String> ReleateBacklightAdjust = new ArrayList<String>();
        ReleateBacklightAdjust.add("SKY_CFG_TV_PICTURE_MODE");
        ResetItems.put("SKY_CFG_TV_MANUAL_BACKLIGHT_ADJUST", ReleateBacklightAdjust);
        // sound
        /**
         * 1.sound mode
         * 2.equalizer 100hz
         * 3.equalizer 10khz
         * 4.equalizer 1khz
         * 5.equalizer 3khz
         * 6.equalizer 500hz
         * 7.surround
         * 8.sound clarity
         * 9.truBass
         *
         * */
        List<String> ReleateSoundMode = new ArrayList<String>();
        // Writing the sound mode re-reads the five equalizer bands and the surround, clarity and
        // bass settings; each of those in turn lists only the sound mode.
        ReleateSoundMode.add("SKY_CFG_TV_EQUALIZER_100HZ");
        ReleateSoundMode.add("SKY_CFG_TV_EQUALIZER_10KHZ");
        ReleateSoundMode.add("SKY_CFG_TV_EQUALIZER_1KHZ");
        ReleateSoundMode.add("SKY_CFG_TV_EQUALIZER_3KHZ");
        ReleateSoundMode.add("SKY_CFG_TV_EQUALIZER_500HZ");
        ReleateSoundMode.add("SKY_CFG_TV_SURROUND");
        ReleateSoundMode.add("SKY_CFG_TV_SOUND_CLARITY");
        ReleateSoundMode.add("SKY_CFG_TV_TRUBASS");
        ResetItems.put("SKY_CFG_TV_SOUND_MODE", ReleateSoundMode);
        List<String> ReleateEqual100KMode = new ArrayList<String>();
        ReleateEqual100KMode.add("SKY_CFG_TV_SOUND_MODE");
        ResetItems.put("SKY_CFG_TV_EQUALIZER_100HZ", ReleateEqual100KMode);
        List<String> ReleateEqual10KMode = new ArrayList<String>();
        ReleateEqual10KMode.add("SKY_CFG_TV_SOUND_MODE");
        ResetItems.put("SKY_CFG_TV_EQUALIZER_10KHZ", ReleateEqual10KMode);
        List<String> ReleateEqual1KMode = new ArrayList<String>();
        ReleateEqual1KMode.add("SKY_CFG_TV_SOUND_MODE");
        ResetItems.put("SKY_CFG_TV_EQUALIZER_1KHZ", ReleateEqual1KMode);
        List<String> ReleateEqual3KMode = new ArrayList<String>();
        ReleateEqual3KMode.add("SKY_CFG_TV_SOUND_MODE");
        ResetItems.put("SKY_CFG_TV_EQUALIZER_3KHZ", ReleateEqual3KMode);
        List<String> ReleateEqual500Mode = new ArrayList<String>();
        ReleateEqual500Mode.add("SKY_CFG_TV_SOUND_MODE");
        ResetItems.put("SKY_CFG_TV_EQUALIZER_500HZ", ReleateEqual500Mode);
        // surround
        List<String> Relatesurround = new ArrayList<String>();
        Relatesurround.add("SKY_CFG_TV_SOUND_MODE");
        ResetItems.put("SKY_CFG_TV_SURROUND", Relatesurround);
        // clarity
        List<String> RelateClarity = new ArrayList<String>();
        RelateClarity.add("SKY_CFG_TV_SOUND_MODE");
        ResetItems.put("SKY_CFG_TV_SOUND_CLARITY", RelateClarity);
        // trubass
        List<String> RelateTrubass = new ArrayList<String>();
        RelateTrubass.add("SKY_CFG_TV_SOUND_MODE");
        ResetItems.put("SKY_CFG_TV_TRUBASS", RelateTrubass);
    }

    public static PluginConfig getInstance() {
        // Locking on the class lets concurrent first callers create only one instance; the read
        // after the block happens outside the lock.
        synchronized (PluginConfig.class) {
            if (instance == null) {
                instance = new PluginConfig();
            }
        }
        return instance;
    }

    /**
     * Cache of plugin results per key; a soft entry whose get() returns null counts as a miss, and
     * the field stays null until init() runs.
     */
    HashMap<String, SoftSetData> mCache = null;

    public void init() {
        SysLog.info(" ConfigPluginManager.getInstance(SkyContext.context).getConfigPlugin() = " + ConfigPluginManager.getInstance(SkyContext.context).getConfigPlugin());
        // The plugin is looked up twice, once for the log line and once to store it; calling
        // init() again replaces both the plugin and the cache, dropping every cached entry.
        mPlugin = ConfigPluginManager.getInstance(SkyContext.context).getConfigPlugin();
        mCache = new HashMap<String, SoftSetData>();
    }

    /**
     * Re-reads one key from the plugin into the cache, then always broadcasts a sync-finished
     * intent carrying the key and, when the read was attempted, a success flag.
     */
    public void syncPluginData(String key) {
        Intent intent = new Intent();
        intent.putExtra("key", key);
        intent.setAction(TCSystemDefs.TCSystemBroadcast.TC_SYSTEM_BROADCAST_SYNC_DATA_FINISH.toString());

        try {
            // This early return still passes through finally, so the broadcast is sent without a
            // success extra.
            if (mPlugin == null || key == null) {
                return;
            }
            SkyPluginParam data = mPlugin.getConfig(key, null);
            TCSetData retData = TCSetDataFactory.createSetData(data);

            if (retData != null) {
                retData.setName(key);
                retData.setEnable(isEnable(key));
                // If the factory returns null, nothing is cached but success stays true, because
                // no exception was thrown.
                mCache.put(key, new SoftSetData(key, retData));
            }

            intent.putExtra("success", true);

        } catch (Exception e) {
            e.printStackTrace();
            intent.putExtra("success", false);
        } finally {
            // Runs on success, failure and early return alike, so each sync request gets exactly
            // one broadcast.
            SkyContext.getContext().sendBroadcast(intent);
        }
    }

    /**
     * Returns the cached object when a live entry exists and the key is not blacklisted; otherwise
     * it fetches from the plugin, wraps the result and caches it. It returns null when the plugin
     * is missing or throws SkyPluginException; other exceptions are not caught here and reach the
     * caller.
     */
    public TCSetData getPluginData(String key) {
        TCSetData retData = null;

        if (mPlugin == null) {
            SysLog.error("mPlugin=null");
            retData = null;
        } else {
            try {
                // Three reasons to go to the plugin: a blacklisted key, no cache entry, or an
                // entry whose soft reference has been cleared.
                if (isBlackConfig(key) || mCache.get(key) == null || mCache.get(key).get() == null) {
                    SkyPluginParam data = mPlugin.getConfig(key, null);

                    retData = TCSetDataFactory.createSetData(data);

                    if (retData != null) {
                        retData.setName(key);
                        SysLog.error("isEnable(" + key + ")=" + isEnable(key));
                        retData.setEnable(isEnable(key));
                        mCache.put(key, new SoftSetData(key, retData));
                    }
                } else {
                    // A cache hit returns the same object that was stored, so changes made by
                    // setPluginData to cached objects show up here.
                    retData = mCache.get(key).get();
                }

            } catch (SkyPluginException e) {
                e.printStackTrace();
                SysLog.error("Exception:" + e.toString());
                retData = null;
            }
        }

        return retData;
    }

    /**
     * Returns false only when the plugin is missing or a SkyPluginException is thrown inside the
     * try block. The caller's data is copied onto the cached object of the same type, and the
     * parameter sent to the plugin is built under MENU_SELECT_INDEX_KEY.
     */
    public boolean setPluginData(String key, TCSetData data) {
        TCSetData tcdata = null;

        if (mPlugin == null) {
            SysLog.error("setPluginData mPlugin=" + mPlugin);
            return false;
        } else {
            // valueOf runs outside the try block, so a type name with no matching enum constant
            // throws from this method instead of returning false.
            TCSetData.SkyConfigType type = TCSetData.SkyConfigType.valueOf(data.getType());
            SkyPluginParam param = new SkyPluginParam();
            SoftSetData sdata = mCache.get(key);
            // Starts true so that a blacklisted key, a missing entry or a cleared reference all
            // force a fresh fetch before the cached object is updated.
            boolean needReGet = true;
            if (!isBlackConfig(key)) {
                if (sdata != null) {
                    tcdata = sdata.get();
                    needReGet = (tcdata == null);
                }
            }
            try {
                switch (type) {
                    case SKY_CONFIG_ENUM:
                        TCEnumSetData setEnumData = (TCEnumSetData) data;

                        if (needReGet) {

                            // In the enum case a failed fetch is not caught locally, so a
                            // SkyPluginException here makes the whole call return false.
                            SkyPluginParam stcdatap = mPlugin.getConfig(key, null);
                            tcdata = new TCEnumSetData(stcdatap);
                            if (tcdata != null) {
                                tcdata.setName(key);
                                mCache.put(key, new SoftSetData(key, tcdata));
                            }
                        }
                        TCEnumSetData cachedEnmData = (TCEnumSetData) tcdata;
                        SysLog.error("set index=" + setEnumData.getCurrentIndex() + " current=" + setEnumData.getCurrent() + " needReGet=" + needReGet);
                        SysLog.error("*index=" + cachedEnmData.getCurrentIndex() + " current=" + cachedEnmData.getCurrent() + " needReGet=" + needReGet);
                        // An index of -1 means the caller set the value by its text, so the text
                        // is used to position the cached enum; otherwise the index wins, so
                        // setting index 2 sends 2.
                        if (setEnumData.getCurrentIndex() != -1) {
                            cachedEnmData.setCurrentIndex(setEnumData.getCurrentIndex());
                        } else {
                            cachedEnmData.setCurrent(setEnumData.getCurrent());
                        }
                        SysLog.error("#index=" + cachedEnmData.getCurrentIndex() + " current=" + cachedEnmData.getCurrent());
                        // Sends the cached object's index after the update, which for a text-only
                        // request is the index that setCurrent resolved.
                        param.add(TCConfigPlugin.MENU_SELECT_INDEX_KEY, cachedEnmData.getCurrentIndex());
                        break;
                    case SKY_CONFIG_SWITCH:
                        TCSwitchSetData setSwitchData = (TCSwitchSetData) data;

                        if (needReGet) {

                            // Unlike the enum case, fetch errors here are swallowed; the write
                            // still proceeds, but the cache is not updated.
                            SkyPluginParam stcdatap = null;
                            try {
                                stcdatap = mPlugin.getConfig(key, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (stcdatap != null) {
                                tcdata = new TCSwitchSetData(stcdatap);
                                if (tcdata != null) {
                                    tcdata.setName(key);
                                    mCache.put(key, new SoftSetData(key, tcdata));
                                }
                            }
                        }

                        if (tcdata != null) {
                            TCSwitchSetData cachedSwitchData = (TCSwitchSetData) tcdata;
                            SysLog.error("cached ison=" + cachedSwitchData.isOn() + " needReGet=" + needReGet);
                            cachedSwitchData.setOn(setSwitchData.isOn());
                            SysLog.error("set ison=" + cachedSwitchData.isOn());
                        }
                        // The plugin receives the caller's on/off value directly, whether or not a
                        // cached copy exists.
                        param.add(TCConfigPlugin.MENU_SELECT_INDEX_KEY, setSwitchData.isOn());
                        break;
                    case SKY_CONFIG_RANGE:
                        TCRangeSetData setRangeData = (TCRangeSetData) data;
                        if (needReGet) {

                            SkyPluginParam stcdatap = null;
                            try {
                                stcdatap = mPlugin.getConfig(key, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (stcdatap != null) {
                                tcdata = new TCRangeSetData(stcdatap);
                                if (tcdata != null) {
                                    tcdata.setName(key);
                                    mCache.put(key, new SoftSetData(key, tcdata));
                                }
                            }
                        }

                        if (tcdata != null) {
                            TCRangeSetData cachedRangeSetData = (TCRangeSetData) tcdata;
                            SysLog.info("tcsys", "caced range current=" + cachedRangeSetData.getCurrent() + " needReGet=" + needReGet);
                            cachedRangeSetData.setCurrent(setRangeData.getCurrent());
                            SysLog.error("set range current=" + cachedRangeSetData.getCurrent());
                        }
                        // As with switches, the caller's range value is sent as given, even if no
                        // cached copy could be fetched or updated.
                        param.add(TCConfigPlugin.MENU_SELECT_INDEX_KEY, setRangeData.getCurrent());
                        break;
                    case SKY_CONFIG_INFO:
                        TCInfoSetData setInfoSetData = (TCInfoSetData) data;
                        if (needReGet) {

                            // The info case fetches without a local catch, like the enum case.
                            SkyPluginParam stcdatap = mPlugin.getConfig(key, null);
                            tcdata = new TCInfoSetData(stcdatap);
                            if (tcdata != null) {
                                tcdata.setName(key);
                                mCache.put(key, new SoftSetData(key, tcdata));
                            }
                        }

                        TCInfoSetData cachedInfoData = (TCInfoSetData) tcdata;
                        cachedInfoData.setCurrent(setInfoSetData.getCurrent());
                        param.add(TCConfigPlugin.MENU_SELECT_INDEX_KEY, setInfoSetData.getCurrent());
                        if (setInfoSetData.getPluginValue() != null) {
                            // An optional extra value is forwarded under the pluginParam key,
                            // taken from the caller's own plugin parameter.
                            param.add("pluginParam", setInfoSetData.getPluginValue().get("pluginParam", Object.class));
                        }

                        break;
                    default:
                        break;
                }
                // Writing comes first, so the dependent re-reads below see the new value; the
                // default branch still sends an empty parameter.
                mPlugin.setConfig(key, param);
                if (mCache.get(key) != null) {
                    // This uses the cache entry as it is after the update, which may be a cleared
                    // reference yielding null.
                    setRelevantRules(key, mCache.get(key).get());
                }
                // Each dependent key is re-read and broadcast on its own before the general change
                // notice below.
                syncReleateItemsByKey(key);
                notifyAllDataChanged(key);
                // The action log receives the caller's data object, not the cached copy.
                UserActionCollect.getInstance().sendLogByTCSetData(key, data);
            } catch (SkyPluginException e) {
                e.printStackTrace();
                SysLog.info(TAG, e.toString());
                return false;
            } catch (Exception e) {
                // other failures are only logged and still reported as success
                e.printStackTrace();
            }
            return true;
        }
    }

    public void setRelevantRules(String key, TCSetData data) {
    }

    /**
     * Returns true for every key, so every object read through this class is marked enabled.
     */
    private boolean isEnable(String key) {

        return true;
    }

    /**
     * Broadcasts the written key after all dependent re-reads have finished.
     */
    private void notifyAllDataChanged(String key) {
        Intent intent = new Intent();
        intent.setAction(TCSystemDefs.TCSystemBroadcast.TC_SYSTEM_BROADCAST_NOTIFY_DATA_CHANCHED.toString());
        intent.putExtra("key", key);
        SkyContext.context.sendBroadcast(intent);
    }

    public void setPluginNetListener(NetPluginCallback listener) {
        if (mPlugin != null) {
            // The cast assumes the plugin is a TCConfigPlugin; any other plugin type throws
            // ClassCastException here.
            TCConfigPlugin mConfigPlugin = (TCConfigPlugin) mPlugin;
            mConfigPlugin.startPluginNetListener(listener);
        } else {
            SysLog.error("test_mikan plugin null !");
        }

    }

    /**
     * Always asks the plugin, ignoring the blacklist and any cached copy, and then replaces the
     * cache entry, so later getPluginData calls return this fresh object.
     */
    public TCSetData getPluginDataWithOutCache(String key) {
        TCSetData retData = null;

        if (mPlugin == null) {
            SysLog.info("test_mikan mPlugin=null");
            retData = null;
        } else {
            try {

                SkyPluginParam data = mPlugin.getConfig(key, null);
                // A null result is only logged; it is still handed to the factory, which decides
                // whether an object comes back.
                if (data == null) {
                    SysLog.error("test_mikan data == null");
                }
                retData = TCSetDataFactory.createSetData(data);

                if (retData != null) {
                    retData.setName(key);
                    SysLog.error("isEnable(" + key + ")=" + isEnable(key));
                    retData.setEnable(isEnable(key));
                    mCache.put(key, new SoftSetData(key, retData));
                }

            } catch (SkyPluginException e) {
                e.printStackTrace();
                SysLog.error("Exception:" + e.toString());
                retData = null;
            }
        }

        return retData;
    }

    /**
     * Missing keys have no ResetItems entry and do nothing; otherwise each related key is synced
     * in list order.
     */
    private void syncReleateItemsByKey(String key) {
        SysLog.info("sysuilogic", "syncReleateItemsByKey=" + key);
        List<String> items = ResetItems.get(key);
        SysLog.info("sysuilogic", "items=" + items);
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                syncPluginData(items.get(i));
                SysLog.info("sysuilogic", "sync:" + items.get(i));
            }
        }
    }

    /**
     * Does nothing before init() because the cache does not exist yet; afterwards every key is
     * read from the plugin on its next access.
     */
    public void clearCache() {
        if (mCache != null) {
            mCache.clear();
        }
    }

    /**
     * Linear scan with equals; a null key never matches and so counts as not blacklisted.
     */
    private boolean isBlackConfig(String key) {
        for (int i = 0; i < BlackConfigList.length; i++) {
            if (BlackConfigList[i].equals(key)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same pattern as the network listener: it casts to TCConfigPlugin and only logs when the
     * plugin is missing.
     */
    public void setPluginSystemListener(SystemPluginCallback listener) {
        if (mPlugin != null) {
            TCConfigPlugin mConfigPlugin = (TCConfigPlugin) mPlugin;
            mConfigPlugin.startPluginSystemListener(listener);
        } else {
            SysLog.info("plugin null !");
        }

    }

    /**
     * Returns null until init() has found a plugin.
     */
    public TCNetSystem getNetSystem() {
        TCNetSystem system = null;
        if (mPlugin != null) {
            TCConfigPlugin mTcConfigPlugin = (TCConfigPlugin) mPlugin;
            system = mTcConfigPlugin.getTcNetSystem();
        }
        return system;
    }

    /**
     * Returns null when no plugin is loaded; otherwise it delegates the device lookup to the
     * plugin.
     */
    public TCNetNode getNetNode(NetworkDefs.NetworkDevices device) {
        TCNetNode node = null;
        if (mPlugin != null) {
            TCConfigPlugin mTcConfigPlugin = (TCConfigPlugin) mPlugin;
            node = mTcConfigPlugin.getNetNode(device);
        }
        return node;
    }
}
