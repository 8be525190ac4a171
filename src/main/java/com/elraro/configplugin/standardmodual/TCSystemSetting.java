/*
 * Registers the TV system-setting configuration keys with the plugin module, such as power-on
 * music, child lock, recovery, disk lists, reboot, screenshot, EDID, LED and sound modes. Each key
 * is a get/set pair that translates between SkyPluginParam payloads and calls on the platform's
 * TCBaseSystemSets. That settings object is fetched once in the constructor and shared by most
 * handlers, so init() must run after construction for any key to be answerable. Getters mostly
 * wrap a platform value in switch, enum or info payloads built by ConfigConstant, while setters
 * read CURRENTVAL, push it to the platform and return a status payload. A few private helpers
 * resolve values that need extra logic: the close-screen-sound switch, the MAC address and a
 * re-encoded disk list.
 */
package com.elraro.configplugin.standardmodual;

import android.content.Context;

import com.obbetia.framework.skysdk.android.SkySystemUtil;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.plugins.SkyPluginParam;
import com.obbetia.framework.skysdk.util.SkyData;
import com.obbetia.framework.skysdk.util.StringEncoder;
import com.elraro.configplugin.callback.AtomicPluginCallback;
import com.elraro.configplugin.constant.ConfigConstant;
import com.elraro.configplugin.platform.product.TCPlatManager;
import com.elraro.plugins.platform.config.ExternDiskInfoNode;
import com.elraro.plugins.platform.config.TCBaseSystemSets;
import com.elraro.plugins.platform.config.TCPlatformDefs;
import com.elraro.plugins.platform.config.data.TCScreenshotRetData;
import com.elraro.plugins.platform.config.defines.TCConfigDefs;
import com.elraro.system.data.ScreenshotData;
import com.elraro.system.data.SkyShareData;
import com.elraro.system.data.TCSetData;
import com.elraro.system.define.SkyConfigDefs;
import com.elraro.system.plugin.Modual;
import com.elraro.system.utils.SysLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A TCBaseSetting whose config type is the TV system-setting set; it works both as a shared
 * instance and as separately constructed objects.
 */
public class TCSystemSetting extends TCBaseSetting {

    /**
     * Shared instance created lazily by getInstance and kept for the life of the process.
     */
    private static TCSystemSetting instance = null;

    /**
     * Builds the instance on the first call only; later calls ignore the Context they are given
     * and return the object built from the first one.
     */
    public static TCSystemSetting getInstance(Context c) {
        if(instance == null) {
            instance = new TCSystemSetting(c);
        }
        return instance;
    }

    /**
     * Platform system-settings facade used by nearly every handler registered in init(); it is
     * assigned once, in the constructor.
     */
    TCBaseSystemSets sysSets = null;

    /**
     * Public, so callers can build instances other than the shared one. Each instance tags itself
     * with the system-setting type and then caches the platform's sysSets.
     */
    public TCSystemSetting(Context c) {
        super(c);
        setType(SkyConfigDefs.SKY_CONFIG_SET.SKY_CFG_TV_SYSTEM_SETTING.toString());
        sysSets = TCPlatManager.getInstance().getSysSets();
    }

    /**
     * Registers every key through regFunction. Some handlers are created with ModualFunction(true)
     * and others with the no-argument constructor; what that flag changes is defined by Modual.
     */
    @Override
    public void init() {
        // Power-on music switch: the getter wraps the platform boolean in a switch payload, and
        // the setter forwards the new boolean.
        regFunction("SKY_CFG_TV_POWER_ONOFF_MUSIC", new Modual.ModualFunction(true) {            
            @Override
            public SkyPluginParam getConfig() {                
                boolean value = sysSets.getPowerOnMusicMode();
                SkyLogger.i("plugin","getConfig SKY_CFG_TV_POWER_ONOFF_MUSIC :: " +value);           
                SkyPluginParam sd = ConfigConstant.getSwitchSkyData(value);
                return sd;
            }
            
            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                // CURRENTVAL is read as a Boolean and unboxed before it is forwarded. Success is
                // reported as RET1.
                boolean value = val.get(ConfigConstant.CURRENTVAL, Boolean.class);
                SkyLogger.i("plugin","setConfig SKY_CFG_TV_POWER_ONOFF_MUSIC :: "+value);
                sysSets.setPowerOnMusicMode(value);
                return ConfigConstant.RET1;
            }
        });
        
        // Recovery is an action rather than a stored state, so the getter only returns a
        // single-action payload from ConfigConstant.
        regFunction("SKY_CFG_TV_RECOVERY", new Modual.ModualFunction(true) {
            @Override
            public SkyPluginParam getConfig() {
                SkyPluginParam sd = null;             
                 sd = ConfigConstant.getSingleSkyData();
                return sd;
            }
            
            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {                
                // CURRENTVAL carries a serialized SkyData string, not a plain value. The two
                // fields needUninstallApps and from are parsed out of it below.
                String value = val.get(ConfigConstant.CURRENTVAL, String.class);
                SkyLogger.i("plugin","setRecovery : " + value);
                
                SkyData currentData = new SkyData(value);
                boolean needUninstallApps = currentData.getBoolean("needUninstallApps");
                String from = currentData.getString("from");
                
                SkyLogger.d("plugin","needUninstallApps = "+needUninstallApps);
                SkyLogger.d("plugin","from = "+from);
                // Both parsed fields are passed straight to the platform, which decides how to
                // reset. This handler reports RET0 afterwards, unlike the switch setters that
                // report RET1.
                sysSets.setRecovery(needUninstallApps, from);
                
                return ConfigConstant.RET0;
            }
        });
        
        // Child-lock switch: it has the same shape as the power-on music key, a boolean read or
        // written through sysSets.
        regFunction("SKY_CFG_TV_CHILD_LOCK", new Modual.ModualFunction(true) {
            @Override
            public SkyPluginParam getConfig() {
                
                boolean curValue = sysSets.getChildlockMode();
                SkyLogger.i("plugin","getConfig SKY_CFG_TV_CHILD_LOCK value = "+curValue);
                
                SkyPluginParam sd = ConfigConstant.getSwitchSkyData(curValue);
                return sd;
            }
            
            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                boolean value = val.get(ConfigConstant.CURRENTVAL, Boolean.class);
                SkyLogger.i("plugin","setConfig SKY_CFG_TV_CHILD_LOCK value = "+value);
             
                // The platform call carries the whole change. The RET1 that follows is not tied to
                // any result from that call.
                sysSets.setChildlockMode(value);
                return ConfigConstant.RET1;
            }
        });
        
        // Enumerates mounted external disks as an enum payload. The setter does nothing and always
        // returns RET0.
        regFunction("SKY_CFG_DISKINFO_SETTING", new Modual.ModualFunction(true) {
            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                return ConfigConstant.RET0;
            }
            @Override
            public SkyPluginParam getConfig() {
                SkyPluginParam composer = new SkyPluginParam();                
                // A null list and an empty list are treated alike: both make the getter return
                // null instead of an empty enum.
                List<ExternDiskInfoNode> stm = sysSets.getExternalDiskInfo();
                // Holds converted copies of only those platform nodes whose state is exactly
                // "mounted".
                List<SkySystemUtil.ExternDiskInfo> disksFromStm = new ArrayList<SkySystemUtil.ExternDiskInfo>();
                if(stm == null || stm.size() == 0) {
                    SkyLogger.i("plugin", "No usb exist!");
                    composer =  null;
                } else {
                    for(int i = 0;i < stm.size();i++) {
                        String state = stm.get(i).state;
                        // The null check comes before equals, so nodes with no state are skipped
                        // rather than failing. Any state other than "mounted" is also skipped.
                        if(state!= null && state.equals("mounted")) {
                        SkySystemUtil.ExternDiskInfo externDiskInfo = new SkySystemUtil.ExternDiskInfo();                                                    
                        // The path is copied both to the outer ExternDiskInfo and to its nested
                        // diskInfo. Label, UUID and the three space figures go only into diskInfo.
                        externDiskInfo.setPath(stm.get(i).getPath());
                        externDiskInfo.diskInfo.setPath(stm.get(i).getPath());
                        externDiskInfo.diskInfo.setLabel(stm.get(i).getLabel());
                        externDiskInfo.diskInfo.setUuid(stm.get(i).getUuid());
                        externDiskInfo.diskInfo.totalSpace = stm.get(i).totalSpace;
                        externDiskInfo.diskInfo.availSpace = stm.get(i).availSpace;
                        externDiskInfo.diskInfo.usedSpace = stm.get(i).usedSpace;
                        SkyLogger.i("plugin", "externDiskInfo.path:" + externDiskInfo.diskInfo.getPath());
                        SkyLogger.i("plugin", " externDiskInfo.label:" + externDiskInfo.diskInfo.getLabel());
                        SkyLogger.i("plugin", "externDiskInfo.uuid:" + externDiskInfo.diskInfo.getUuid());
                        disksFromStm.add(externDiskInfo);
                    }
                    }
                    
                    // Each mounted disk becomes a key enumN numbered from 0 and holds its
                    // toString() form. For example, two mounted disks out of three reported give
                    // enum0, enum1 and enumCount 2.
                    int length = disksFromStm.size();
                    for (int ii = 0; ii < length; ii++) {
                        composer.add("enum" + ii, disksFromStm.get(ii).toString());
                        SkyLogger.i("plugin", "disksFromStm.get(ii).toString(): "
                                + disksFromStm.get(ii).toString());
                    }
                    // The current selection is always the first mounted disk, enum0.
                    composer.add("current", "enum" + 0);
                    composer.add("enumCount", disksFromStm.size());
                    composer.add("type", TCSetData.SkyConfigType.SKY_CONFIG_ENUM.toString());
                }
                return composer;
            }
        });
        
        // disk info without the internal sdcard
        regFunction("SKY_CFG_DISKINFO_SETTING_EXCEPT_INTERNAL_SDCARD", new Modual.ModualFunction(true) {
            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                return ConfigConstant.RET0;
            }
            @Override
            public SkyPluginParam getConfig() {
                SkyPluginParam composer = new SkyPluginParam();                
                // Same conversion as the previous key, but the list comes from the platform call
                // that leaves out the internal sdcard.
                List<ExternDiskInfoNode> stm = sysSets.getExternalDiskInfoExceptInternalSdcard();
                List<SkySystemUtil.ExternDiskInfo> disksFromStm = new ArrayList<SkySystemUtil.ExternDiskInfo>();
                // Only a null list yields null here. An empty list, or one with nothing mounted,
                // still returns an enum payload whose enumCount is 0.
                if(stm == null) {
                    SkyLogger.i("plugin", "No usb exist!");
                    composer =  null;
                } else {
                    for(int i = 0;i < stm.size();i++) {                            
                        String state = stm.get(i).state;
                        if(state!= null && state.equals("mounted")) {
                        SkySystemUtil.ExternDiskInfo externDiskInfo = new SkySystemUtil.ExternDiskInfo();                                                    
                        externDiskInfo.setPath(stm.get(i).getPath());
                        externDiskInfo.diskInfo.setPath(stm.get(i).getPath());
                        externDiskInfo.diskInfo.setLabel(stm.get(i).getLabel());
                        externDiskInfo.diskInfo.setUuid(stm.get(i).getUuid());
                        externDiskInfo.diskInfo.totalSpace = stm.get(i).totalSpace;
                        externDiskInfo.diskInfo.availSpace = stm.get(i).availSpace;
                        externDiskInfo.diskInfo.usedSpace = stm.get(i).usedSpace;
                        SkyLogger.i("plugin", "externDiskInfo.path:" + externDiskInfo.diskInfo.getPath());
                        SkyLogger.i("plugin", " externDiskInfo.label:" + externDiskInfo.diskInfo.getLabel());
                        SkyLogger.i("plugin", "externDiskInfo.uuid:" + externDiskInfo.diskInfo.getUuid());
                        disksFromStm.add(externDiskInfo);
                        }
                    }
                    
                    int length = disksFromStm.size();
                    for (int ii = 0; ii < length; ii++) {
                        composer.add("enum" + ii, disksFromStm.get(ii).toString());
                        SkyLogger.i("plugin", "disksFromStm.get(ii).toString(): "
                                + disksFromStm.get(ii).toString());
                    }
                    // As in the other disk key, current always names enum0.
                    composer.add("current", "enum" + 0);
                    composer.add("enumCount", disksFromStm.size());
                    composer.add("type", TCSetData.SkyConfigType.SKY_CONFIG_ENUM.toString());
                }
                return composer;
            }
        });
        
        // Reboot request: the setter returns RET1 only if sysSets.reboot() returns without
        // throwing. The getter exposes no state.
        regFunction("SKY_CFG_TV_REBOOT_SYSTEM", new Modual.ModualFunction(true) {
            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {               
                SkyLogger.d("plugin","setConfig SKY_CFG_TV_REBOOT_SYSTEM");
                // Any exception from the reboot request is printed, and RET0 is returned.
                try {
                    sysSets.reboot();
                } catch (Exception e) {
                    e.printStackTrace();
                    return ConfigConstant.RET0;
                }    
                return ConfigConstant.RET1;
            }
            
            // Has no @Override annotation. It only logs and returns null.
            public SkyPluginParam getConfig() {
                SkyLogger.d("plugin","SKY_CFG_TV_REBOOT_SYSTEM-----get---->");
                return null;
            };

        });
        
        // Power-off request; a failure is reported through the returned status rather than by an
        // exception.
        regFunction("SKY_CFG_TV_POWER_OFF", new Modual.ModualFunction(true) {
            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                boolean value = val.get(ConfigConstant.CURRENTVAL, Boolean.class);                
                // A failed power-off is printed, and RET0 is returned.
                try {
                    SkyLogger.d("plugin","setConfig SKY_CFG_TV_POWER_OFF");
                    sysSets.powerOff(); 
                } catch (Exception e) {
                    e.printStackTrace();
                    return ConfigConstant.RET0;
                }                   
                return ConfigConstant.RET1;
            }
            
            @Override
            public SkyPluginParam getConfig() {
                // The getter always reports the switch as on, whatever the device state.
                SkyPluginParam sd = ConfigConstant.getSwitchSkyData(true);
                return sd;
            }
        });
        
        // When CURRENTVAL is true, the setter makes sure an empty flag file exists at
        // /tmp/noreboot. A false value does nothing, and the result is RET1 in both cases.
        regFunction("SKY_CFG_TV_CLEAR_PAD_REBOOT_CNT", new Modual.ModualFunction() {
            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                boolean cur = val.get(ConfigConstant.CURRENTVAL, Boolean.class);
                SkyLogger.d("plugin","getConfig SKY_CFG_TV_CLEAR_PAD_REBOOT_CNT :: "+cur);
                if(cur) {                 
                 //create the no-reboot flag file
                   File f = new File("/tmp/noreboot");
                   // The file is created only if it is absent, so repeated true calls leave the
                   // existing file alone.
                   if(f != null && !f.exists()){   
                       try {                      
                           f.createNewFile();
                       } catch (IOException e) {                          
                           // A failed create is only printed, and the handler still returns RET1.
                           e.printStackTrace();
                       }
                   }
                }
                return ConfigConstant.RET1;
            }
            
            @Override
            public SkyPluginParam getConfig() {                            
               // This key is write-only, so the getter returns null.
               return null;
            }
        });
        
        // Reports the platform's system-info file path as an info payload. The setter ignores its
        // input.
        regFunction("SKY_CFG_INFORMATION_GET_SYSTEMINFO", new Modual.ModualFunction(true) {
            @Override
            public SkyPluginParam getConfig() {
                SkyLogger.i("plugin", "getConfig SKY_CFG_INFORMATION_GET_SYSTEMINFO");
                String filePath = sysSets.getSystemInfoFilePath();
                SkyLogger.i("plugin", "filePath="+filePath);
                SkyPluginParam composer = new SkyPluginParam();
                // The path is stored as-is under current, so a null path from the platform passes
                // through as a null value.
                composer.add("current", filePath);
                composer.add("type", TCSetData.SkyConfigType.SKY_CONFIG_INFO.toString());
                return composer;
            }
            
            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                return ConfigConstant.RET0;
            }
        }); 
        
        // Quick standby is write-only. The getter returns null, and the setter also returns null
        // instead of a status payload after forwarding the boolean.
        regFunction("SKY_CFG_TV_STANDBY_MODE_QUICK", new Modual.ModualFunction(true) {
            @Override
            public SkyPluginParam getConfig() {                
                return null;
            }
            
            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) { 
                boolean value = val.get(ConfigConstant.CURRENTVAL, Boolean.class);
                SkyLogger.i("plugin","set SKY_CFG_TV_STANDBY_MODE_QUICK : " +value);                         
                sysSets.setQuickStandbyMode(value);                
                return null;
            }
        });
            
        // Read-only query of whether the TV must be released before a reboot. Writes are ignored
        // and answered with RET0.
        regFunction("SKY_CFG_TV_NEED_RELEASE_BEFORE_REBOOT", new Modual.ModualFunction(true) {
            @Override
            public SkyPluginParam getConfig() {                
                boolean curValue = sysSets.needReleaseTvBeforeReboot();
                SkyLogger.i("plugin","get SKY_CFG_TV_NEED_RELEASE_BEFORE_REBOOT : " +curValue);           
                SkyPluginParam sd = ConfigConstant.getSwitchSkyData(curValue);
                return sd;
            }

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                return ConfigConstant.RET0;
            }
        });
        
        // 4K UI switch: the setter forwards the boolean and reports RET0, and the getter reads
        // back is4KUIEnable().
        regFunction("SKY_CFG_TV_4KUI", new Modual.ModualFunction(true) {

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                boolean value = val.get(ConfigConstant.CURRENTVAL, Boolean.class);

                sysSets.set4KUIEnable(value);

                return ConfigConstant.RET0;
            }

            @Override
            public SkyPluginParam getConfig() {
                boolean curValue = sysSets.is4KUIEnable();
                SkyLogger.i("plugin","get SKY_CFG_TV_4KUI : " +curValue);
                SkyPluginParam spp = ConfigConstant.getSwitchSkyData(curValue);
                return spp;
            }
        });
        
        // Read-only 4K2K mode flag; set requests are answered with RET0 and change nothing.
        regFunction("SKY_CFG_TV_IS_4K2K_MODE", new Modual.ModualFunction(true) {

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                return ConfigConstant.RET0;
            }

            @Override
            public SkyPluginParam getConfig() {
                boolean curValue = sysSets.is4K2KMode();
                SkyLogger.i("plugin","get SKY_CFG_TV_IS_4K2K_MODE : " +curValue);         
                SkyPluginParam spp = ConfigConstant.getSwitchSkyData(curValue);
                return spp;
            }
        });
        
        // Screenshot request: a switch payload reports whether the capture was started, and
        // results arrive through AtomicPluginCallback.
        regFunction("SKY_CFG_TV_SCREENSHOT", new Modual.ModualFunction(true) {
            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                // The request is read from the "pluginParam" entry as a ScreenshotData object, not
                // from CURRENTVAL.
                ScreenshotData data = val.get("pluginParam", ScreenshotData.class);
                SkyLogger.i("plugin","screenshot set config data = " + data);
                // With no request object, the handler answers with an info payload holding null
                // and sends no callback event.
                if(data == null)
                    return ConfigConstant.getInfoSkyData(null);                
                
                String path = data.getPath();
                // An empty or null target path is rejected with a false switch before any platform
                // call. No fail event is sent for this case.
                if (path == null || path.equals("")) {
                    SysLog.info("plugin", "path is empty");
                    return ConfigConstant.getSwitchSkyData(false);
                }
                
                // A missing /skyshm sends a fail event, and no capture is attempted.
                if(!(new File("/skyshm").exists())) {
                    SkyLogger.e("plugin", "/skyshm is not exists!!");
                    AtomicPluginCallback.getInstance().onScreenshotFin(new TCScreenshotRetData(0,0,null,TCConfigDefs.TCScreenshotEvent.EVENT_SCREENSHOT_FAIL));
                    return ConfigConstant.getSwitchSkyData(false);
                }
                // Passes the requested width, height and path together with the shared callback
                // instance, which receives the completion event.
                boolean ret = sysSets.getScreenshot(data.getWidth(), data.getHeight(), path, AtomicPluginCallback.getInstance());
                SkyLogger.i("plugin", "plugin screenshot ret = " + ret);
                // A false return also produces a fail event. That makes every failure after the
                // path check reach the callback, while the null-data and empty-path cases only
                // return a payload.
                if(!ret)
                    AtomicPluginCallback.getInstance().onScreenshotFin(new TCScreenshotRetData(0,0,null,TCConfigDefs.TCScreenshotEvent.EVENT_SCREENSHOT_FAIL));
                
                // The returned switch mirrors ret, so true means the platform accepted the
                // request.
                return ConfigConstant.getSwitchSkyData(ret);
            }

            @Override
            public SkyPluginParam getConfig() {
                // The getter holds no capture state and always reports false.
                SkyPluginParam spp = ConfigConstant.getSwitchSkyData(false);
                return spp;
            }
        });
        
        // Exposes the platform MAC address as the unique identification code. The setter echoes
        // its input back unchanged.
        regFunction("SKY_CFG_TV_UNIQUE_IDENTIFICATION_CODE", new Modual.ModualFunction() {
            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {                
                 return val;
            }

            @Override
            public SkyPluginParam getConfig() {   
                 // Passing true keeps the separators: a platform value of 00:11:22:33:44:55 is
                 // returned as-is, while false would give 001122334455. A null or empty MAC
                 // becomes an info payload holding null.
                 String mac = TCSystemSetting.this.GetPlatformMacAdress(true);
                 SkyPluginParam param = ConfigConstant.getInfoSkyData(mac);
                 return param;
            }
        });  
        //for home key breath light switch
        regFunction("SKY_CFG_TV_BREATH_LIGHT_SWITCH", new Modual.ModualFunction() {
            // Breath-light setter: it forwards the boolean and echoes the request back as its
            // result.
            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                boolean value = val.get(ConfigConstant.CURRENTVAL, Boolean.class);
                SkyLogger.i("plugin","setConfig SKY_CFG_TV_BREATH_LIGHT_SWITCH :: "+value);
                sysSets.setBreathLightEnable(value);
                return val;
            }

            @Override
            public SkyPluginParam getConfig() {   
                 boolean value = sysSets.getBreathLightEnable();
                 SkyLogger.i("plugin","sysSets SKY_CFG_TV_BREATH_LIGHT_SWITCH :: " +value);
                 SkyPluginParam sd = ConfigConstant.getSwitchSkyData(value);
                 return sd;
            }
        });
        
      //for home key touch logo setting
        regFunction("SKY_CFG_TV_TOUCH_LOGO_SWITCH", new Modual.ModualFunction() {
            // Touch-logo setter: the same echo pattern as the breath-light key.
            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                boolean value = val.get(ConfigConstant.CURRENTVAL, Boolean.class);
                SkyLogger.i("plugin","setConfig SKY_CFG_TV_TOUCH_LOGO_SWITCH :: "+value);
                sysSets.setTouchLogoEnable(value);
                return val;
            }

            @Override
            public SkyPluginParam getConfig() {   
                 boolean value = sysSets.getTouchLogoEnable();
                 SkyLogger.i("plugin","sysSets SKY_CFG_TV_TOUCH_LOGO_SWITCH :: " +value);
                 SkyPluginParam sd = ConfigConstant.getSwitchSkyData(value);
                 return sd;
            }
        });
        
        //TV_MENU file path
        regFunction("SKY_CFG_TV_MENU_FILE_PATH", new Modual.ModualFunction() {
            // The menu file path is read-only. Any set request is answered with a true switch and
            // changes nothing.
            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {  
                return ConfigConstant.getSwitchSkyData(true);           
            }

            @Override
            public SkyPluginParam getConfig() {  
                // The getter reads the path fresh from the platform on each call and returns it as
                // an info payload.
                String value = sysSets.getMenuFilePath(); 
                SkyLogger.i("plugin","sysSets SKY_CFG_TV_MENU_FILE_PATH :: " +value); 
                SkyPluginParam composer = new SkyPluginParam();
                composer.add("current", value);
                composer.add("type", TCSetData.SkyConfigType.SKY_CONFIG_INFO.toString());
                return composer;
            }
        });
        
        // Read-only flag for whether screenshots capture only the video layer. The setter echoes
        // its input unchanged.
        regFunction("SKY_CFG_TV_SCREENSHOT_IS_ONLY_HAVE_VIDEO_LAYER", new Modual.ModualFunction() {
            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {    
                   return val;           
            }

            @Override
            public SkyPluginParam getConfig() {                  
                boolean isOnlyVideoLayer = sysSets.isOnlyScreenshotVideoLayer();

                SkyPluginParam param = ConfigConstant.getSwitchSkyData(isOnlyVideoLayer);

                return param;
            }
        });
        
        //for screen and sound
        regFunction("SKY_CFG_TV_SET_SCREEN_SOUND", new Modual.ModualFunction() {
            // Screen-and-sound setter: it forwards the boolean and echoes the request back.
            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                boolean value = val.get(ConfigConstant.CURRENTVAL, Boolean.class);
                SkyLogger.i("plugin", "setConfig :: SKY_CFG_TV_SET_SCREEN_SOUND " + value);
                sysSets.setScreenAndSound(value);
                return val;
            }

            @Override
            public SkyPluginParam getConfig() {
                boolean value = sysSets.getScreenAndSound();
                SkyLogger.i("plugin", "getConfig :: SKY_CFG_TV_SET_SCREEN_SOUND " + value);
                SkyPluginParam param = ConfigConstant.getSwitchSkyData(value);

                return param;
            }
        });        
        
        //for system setting, safe mode
        regFunction("SKY_CFG_TV_FACTORY_SETUP_SAFEMODE", new Modual.ModualFunction() {

            // Order matters: index 0 is OFF and index 1 is ON. The setter's "== 1" test and the
            // getter's enum payload both rely on this order.
            String[] allValues = new String[]{SkyConfigDefs.SKY_CFG_TV_ON_OFF_MODE_ENUM_TYPE.SKY_CFG_TV_OFF_MODE.toString(),
                    SkyConfigDefs.SKY_CFG_TV_ON_OFF_MODE_ENUM_TYPE.SKY_CFG_TV_ON_MODE.toString()};
            
            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                // CURRENTVAL is an enum index here, not a boolean. Only 1 turns safe mode on; 0,
                // or any other index such as 2, turns it off.
                boolean value = val.get(ConfigConstant.CURRENTVAL, Integer.class) == 1;
                SkyLogger.i("sysuilogic", "setConfig safe mode : " + value);
                SkyLogger.i("plugin", "setConfig :: SKY_CFG_TV_SET_SCREEN_SOUND " + value);
                
                // Fetches the settings object from TCPlatManager on each call instead of using the
                // cached sysSets field.
                TCPlatManager.getInstance().getSysSets().setSafeMode(value ? TCPlatformDefs.TCEnumSafeMode.E_TV_SAFEMODE_ON : TCPlatformDefs.TCEnumSafeMode.E_TV_SAFEMODE_OFF);   
                
                return val;
            }

            @Override
            public SkyPluginParam getConfig() {
                TCPlatformDefs.TCEnumSafeMode value = TCPlatManager.getInstance().getSysSets().getSafeMode();
                SkyLogger.i("sysuilogic", "getConfig safe mode : " + value);
                
                String curValue = SkyConfigDefs.SKY_CFG_TV_ON_OFF_MODE_ENUM_TYPE.SKY_CFG_TV_OFF_MODE
                        .toString();
                SkyPluginParam param;
                // A disabled safe mode is reported as a special state string instead of an index
                // into allValues.
                if (value == TCPlatformDefs.TCEnumSafeMode.E_TV_SAFEMODE_DISABLE) {
                    param = new SkyPluginParam();
                    param.add("current", "SKY_CFG_COMMON_STATE_DISABLE");
                    param.add("type", TCSetData.SkyConfigType.SKY_CONFIG_ENUM.toString());
                } else {
                    // Only the ON state changes curValue. Every other non-disabled state is
                    // reported as OFF through the default set above.
                    if (value == TCPlatformDefs.TCEnumSafeMode.E_TV_SAFEMODE_ON)
                    {
                        curValue = SkyConfigDefs.SKY_CFG_TV_ON_OFF_MODE_ENUM_TYPE.SKY_CFG_TV_ON_MODE.toString();
                    }
                    SkyLogger.i("plugin", "getConfig :: SKY_CFG_TV_SET_SCREEN_SOUND " + value);
                    param = ConfigConstant.getEnumSkyData(allValues, curValue);
                }
                return param;
            }
        });
        
        //for EDID
        regFunction("SKY_CFG_TV_EDID", new Modual.ModualFunction() {
            
            // List of supported EDID choices. It stays null until the first get or set and is then
            // cached for the life of this handler.
            String[] allValues = null;
            
            // Maps a platform EDID value to its config string. Because the switch has no default,
            // a value outside the three cases falls back to the 2K string set at the start.
            private String tc2Sky(TCPlatformDefs.TCEnumEDID tcMode) {
                String ret = "SKY_CFG_TV_EDID_2K";
                
                switch(tcMode) {
                case E_TV_EDID_2K:
                    ret = "SKY_CFG_TV_EDID_2K";
                    break;
                
                case E_TV_EDID_4K:
                    ret = "SKY_CFG_TV_EDID_4K";
                    break;
                    
                case E_TV_EDID_OFF:
                    ret = "SKY_CFG_TV_EDID_OFF";
                    break;
                }   
                
                SkyLogger.d("plugin", "tc2Sky : " + tcMode + " --> " + ret);
                
                return ret;
            }
            
            // Reverse mapping of tc2Sky: any string other than the three known names becomes the
            // 2K platform value.
            private TCPlatformDefs.TCEnumEDID sky2tc(String s) {
                TCPlatformDefs.TCEnumEDID ret = TCPlatformDefs.TCEnumEDID.E_TV_EDID_2K;
                
                if(s.equals("SKY_CFG_TV_EDID_2K")) {
                    ret = TCPlatformDefs.TCEnumEDID.E_TV_EDID_2K;
                }else if(s.equals("SKY_CFG_TV_EDID_4K")){
                    ret = TCPlatformDefs.TCEnumEDID.E_TV_EDID_4K;
                }else if(s.equals("SKY_CFG_TV_EDID_OFF")) {
                    ret = TCPlatformDefs.TCEnumEDID.E_TV_EDID_OFF;
                }
                
                SkyLogger.d("plugin", "sky2tc : " + s + " --> " + ret);
                
                return ret;
            }
            
            // Builds allValues once from the platform's supported list, keeping its order. For
            // example, platform values 2K and 4K give the strings for 2K and 4K at indices 0 and
            // 1.
            private void initAllValues() {
                if(allValues == null) {
                    TCPlatformDefs.TCEnumEDID[] tcSupportedEDID = sysSets.getSupportedEDID();
                    allValues = new String[tcSupportedEDID.length];
                    for(int i=0; i<tcSupportedEDID.length; i++) {
                        allValues[i] = tc2Sky(tcSupportedEDID[i]);
                    }
                }
            }
            
            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                // CURRENTVAL is an index into allValues, not an EDID name. initAllValues() must
                // run first, because the bounds check below reads allValues.length.
                int value = val.get(ConfigConstant.CURRENTVAL, Integer.class);
                SkyLogger.i("plugin", "setConfig :: SKY_CFG_TV_EDID " + value);
                
                initAllValues();
                
                // Out-of-range indices fall back to the first supported EDID. With three supported
                // values, an index of 5 or -1 becomes 0.
                if(value < 0 || value >= allValues.length) value = 0;
                TCPlatformDefs.TCEnumEDID setValue = sky2tc(allValues[value]);
                SkyLogger.i("plugin", "setConfig :: SKY_CFG_TV_EDID, " +
                        " setValue::" + setValue);
                sysSets.setEDID(setValue);
                return val;
            }

            @Override
            public SkyPluginParam getConfig() {                
                TCPlatformDefs.TCEnumEDID value = sysSets.getEDID();                
                SkyLogger.i("sysuilogic", "getConfig TCEnumEDID: " + value);
                
                // Runs before getEnumSkyData, so the enum list is ready even when get is the first
                // call.
                initAllValues();
                
                String curValue = tc2Sky(value);
                
                SkyLogger.i("plugin", "getConfig :: SKY_CFG_TV_EDID " + value);
                // The current platform EDID is sent as its config string, alongside the full
                // supported list.
                SkyPluginParam param = ConfigConstant.getEnumSkyData(allValues, curValue);
                return param;
            }
            
        });
        
        //for soundbar mode
        regFunction("SKY_CFG_TV_SOUNDBAR_MODE", new Modual.ModualFunction() {

            // Soundbar mode setter: it forwards the boolean and echoes the request back.
            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                boolean value = val.get(ConfigConstant.CURRENTVAL, Boolean.class);
                SkyLogger.i("plugin", "setConfig :: SKY_CFG_TV_SOUNDBAR_MODE " + value);
                
                sysSets.setSoundbarMode(value);
                
                return val;
            }

            @Override
            public SkyPluginParam getConfig() {
                boolean value = sysSets.getSoundbarMode();
                SkyLogger.i("plugin", "getConfig :: SKY_CFG_TV_SOUNDBAR_MODE " + value);
                SkyPluginParam param = ConfigConstant.getSwitchSkyData(value);
                return param;
            }
        });
        // read the barcode
        regFunction("Bar_Code", new Modual.ModualFunction(true){

			@Override
			public SkyPluginParam getConfig() {
				// Barcode is read-only: the getter wraps the platform string in an info payload,
				// and the setter answers RET0.
				SkyPluginParam composer = new SkyPluginParam();
				String SBarcode = sysSets.getBarcode();
				composer.add("current", SBarcode);
				SysLog.info("getConfig BARCODE:: " + SBarcode);
				composer.add("type", TCSetData.SkyConfigType.SKY_CONFIG_INFO.toString());
				return composer;
			}

			@Override
			public SkyPluginParam setConfig(SkyPluginParam val) {
				return ConfigConstant.RET0;
			}
		});
        
        //add LED control 
        regFunction("SKY_CFG_TV_LED_CONTROL", new Modual.ModualFunction(true) {               
            
            // The getter offers these choices in the order listed. The setter does not use this
            // array; it indexes the enum's values() directly.
            private  String[] allValues = new String[]{
                SkyConfigDefs.SKY_CFG_TV_LED_CONTROL_ENUM_TYPE.SKY_CFG_TV_LED_CONTROL_CLOSE
                  .toString(),
                SkyConfigDefs.SKY_CFG_TV_LED_CONTROL_ENUM_TYPE.SKY_CFG_TV_LED_CONTROL_RED
                  .toString(),
                SkyConfigDefs.SKY_CFG_TV_LED_CONTROL_ENUM_TYPE.SKY_CFG_TV_LED_CONTROL_BLUE
                  .toString(),
                SkyConfigDefs.SKY_CFG_TV_LED_CONTROL_ENUM_TYPE.SKY_CFG_TV_LED_CONTROL_PURPLE
                  .toString(),
                SkyConfigDefs.SKY_CFG_TV_LED_CONTROL_ENUM_TYPE.SKY_CFG_TV_LED_CONTROL_FLASH
                  .toString(),
                SkyConfigDefs.SKY_CFG_TV_LED_CONTROL_ENUM_TYPE.SKY_CFG_TV_LED_CONTROL_OPEN
                  .toString(),
                  SkyConfigDefs.SKY_CFG_TV_LED_CONTROL_ENUM_TYPE.SKY_CFG_TV_LED_CONTROL_HIGH_LIGHT
                  .toString()
                
            };

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                // CURRENTVAL is taken as an ordinal of SKY_CFG_TV_LED_CONTROL_ENUM_TYPE. For
                // example, mode 2 selects the third constant in declaration order, and the switch
                // then maps it to the matching platform LED value.
                int mode = val.get(ConfigConstant.CURRENTVAL, Integer.class);
                SkyLogger.d("plugin", "setConfig SKY_CFG_TV_LED_CONTROL : " + SkyConfigDefs.SKY_CFG_TV_LED_CONTROL_ENUM_TYPE.values()[mode]);

                // Red is the fallback used when the selected constant has no case in the switch.
                TCPlatformDefs.TCEnumLedControl setValue = TCPlatformDefs.TCEnumLedControl.E_TV_LED_RED;
                switch(SkyConfigDefs.SKY_CFG_TV_LED_CONTROL_ENUM_TYPE.values()[mode]) {
                
                case SKY_CFG_TV_LED_CONTROL_RED:
                    setValue = TCPlatformDefs.TCEnumLedControl.E_TV_LED_RED;
                    break;
                    
                case SKY_CFG_TV_LED_CONTROL_BLUE:
                    setValue = TCPlatformDefs.TCEnumLedControl.E_TV_LED_BLUE;
                    break;
                    
                case SKY_CFG_TV_LED_CONTROL_CLOSE:
                    setValue = TCPlatformDefs.TCEnumLedControl.E_TV_LED_CLOSE;
                    break;
                    
                case SKY_CFG_TV_LED_CONTROL_PURPLE:
                    setValue = TCPlatformDefs.TCEnumLedControl.E_TV_LED_PURPLE;
                    break;
                    
                case SKY_CFG_TV_LED_CONTROL_FLASH:
                    setValue = TCPlatformDefs.TCEnumLedControl.E_TV_LED_FLASH;
                    break;
                    
                case SKY_CFG_TV_LED_CONTROL_OPEN:
                    setValue = TCPlatformDefs.TCEnumLedControl.E_TV_LED_OPEN;
                    break;
                    
                case SKY_CFG_TV_LED_CONTROL_HIGH_LIGHT:
                    setValue = TCPlatformDefs.TCEnumLedControl.E_TV_LED_HIGH_LIGHT;
                    break;
                }
                
                SkyLogger.d("plugin", "setValue = " + setValue);
                sysSets.setLED(setValue);

                // RET1 is returned once setLED has been called; the return value carries no
                // platform result.
                return ConfigConstant.RET1;
            }

            @Override
            public SkyPluginParam getConfig() {
                // The getter does not read the LED state and always reports red as current.
                SkyPluginParam sd = ConfigConstant.getEnumSkyData(allValues, SkyConfigDefs.SKY_CFG_TV_LED_CONTROL_ENUM_TYPE.SKY_CFG_TV_LED_CONTROL_RED.toString());
                return sd;
            }
        });
        
        // Close-screen-sound switch, stored in shared preferences instead of on the platform.
        regFunction("SKY_CFG_TV_CLOSE_SCREEN_SOUND_SWITCH", new Modual.ModualFunction() {
            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                boolean value = val.get(ConfigConstant.CURRENTVAL, Boolean.class);
                SkyLogger.i("plugin", "setConfig :: SKY_CFG_TV_CLOSE_SCREEN_SOUND_SWITCH " + value);

                // The flag marks that the user has chosen a value. getCloseScreenSound uses it to
                // decide between the stored value and the platform default.
                SkyShareData.setBooleanSharedValue("close_screen_sound_switch_flag", true);
                SkyShareData.setBooleanSharedValue("close_screen_sound_switch", value);
                return val;
            }

            @Override
            public SkyPluginParam getConfig() {
                // Resolved through getCloseScreenSound, which falls back to the platform default
                // until the switch has been set once.
                boolean value = getCloseScreenSound();

                SkyLogger.i("plugin", "getConfig :: SKY_CFG_TV_CLOSE_SCREEN_SOUND_SWITCH " + value);
                SkyPluginParam param = ConfigConstant.getSwitchSkyData(value);

                return param;
            }
        });
        
        // Read-only support query for close-screen-sound standby. The setter echoes its input and
        // changes nothing.
        regFunction("SKY_CFG_TV_IS_SUPPORT_CLOSE_SCREEN_SOUND", new Modual.ModualFunction() {
            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                boolean value = val.get(ConfigConstant.CURRENTVAL, Boolean.class);

                return val;
            }

            @Override
            public SkyPluginParam getConfig() {
                boolean value = sysSets.isSupportCloseScreenSoundStandby();

                SkyLogger.i("plugin", "getConfig :: SKY_CFG_TV_IS_SUPPORT_CLOSE_SCREEN_SOUND " + value);
                SkyPluginParam param = ConfigConstant.getSwitchSkyData(value);

                return param;
            }
        });
        
        // Read-only support query for STR standby. The setter echoes its input and changes
        // nothing.
        regFunction("SKY_CFG_TV_IS_SUPPORT_STR_STANDBY", new Modual.ModualFunction() {
            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                boolean value = val.get(ConfigConstant.CURRENTVAL, Boolean.class);

                return val;
            }

            @Override
            public SkyPluginParam getConfig() {
                boolean value = sysSets.isSupportSTR();
                SkyLogger.i("plugin", "getConfig :: SKY_CFG_TV_IS_SUPPORT_STR_STANDBY " + value);
                SkyPluginParam param = ConfigConstant.getSwitchSkyData(value);

                return param;
            }
        });

        // System owner is read-only. The setter returns null, and the getter wraps the platform
        // string as info.
        regFunction("SKY_CFG_TV_SYSTEM_OWNER", new Modual.ModualFunction() {

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                return null;
            }

            @Override
            public SkyPluginParam getConfig() {
                return ConfigConstant.getInfoSkyData(sysSets.getSystemOwner());
            }
        });
        
        // Panel size is read-only, with the same null setter and info getter pattern as the system
        // owner key.
        regFunction("SKY_CFG_TV_PANEL_SIZE", new Modual.ModualFunction() {

            @Override
            public SkyPluginParam setConfig(SkyPluginParam val) {
                return null;
            }

            @Override
            public SkyPluginParam getConfig() {
                return ConfigConstant.getInfoSkyData(sysSets.getPanelSize());
            }
        });
    }

    /**
     * Gives the stored value once the switch has been set at least once. For example, a switch
     * never set returns getDefaultCloseScreenSoundMode(), while one set to false returns false
     * even if the default is true.
     */
    private boolean getCloseScreenSound() {
        // user value if it was ever set, else the platform default
        boolean hasModified = SkyShareData
          .getBooleanSharedValue("close_screen_sound_switch_flag");
        SysLog.info("plugin", "closeScreenSound hasModified == " + hasModified);
        boolean ret;
        if (hasModified) {
            ret = SkyShareData.getBooleanSharedValue("close_screen_sound_switch");
        } else {
            ret = sysSets.getDefaultCloseScreenSoundMode();
        }

        SysLog.info("plugin", "getCloseScreenSound ret == " + ret);

        return ret;
    }
    
    public static void setcharseq(CharSequence seq) {

    }
    
    /**
     * Reads the MAC from the platform. Any exception is only printed, which leaves the empty
     * string in place so the result becomes null below.
     */
    private String GetPlatformMacAdress(boolean setflag) {
        String macAddress = "";
        String macAddWithMao = "";
        try {
            macAddWithMao = sysSets.getMacAddress();
            SkyLogger.d("plugin", ">>>>>>macAddress=" + macAddress);
            SkyLogger.d("plugin", ">>>>>>macAddWithMao=" + macAddWithMao);
        } catch (Exception e) {
            e.printStackTrace();
        }        

        // Null and empty results both become null, whatever setflag is, so callers never get an
        // empty string.
        if (macAddWithMao == null || macAddWithMao.equals("")) {
            macAddWithMao = null;
        } else if (!setflag) {
            String str = macAddWithMao.replace(":", "");
            SkyLogger.d("plugin", ">>>>>>>>>>str=" + str);
            return str;
        } 
        
        // Reached for the null case and when setflag is true, so the colons are kept.
        return macAddWithMao;
    }

    /**
     * Reads the external disks reported by the platform and fills in their path,
     * format and space figures.
     */
    public List<SkySystemUtil.ExternDiskInfo> getExternDisksMs() {
        // Unlike the disk handlers in init(), this method does not filter by mounted state. Nodes
        // are dropped only when their total space reads as zero.
        List<ExternDiskInfoNode> diskInfoNodes = sysSets.getExternalDiskInfo();

        List<SkySystemUtil.ExternDiskInfo> diskInfos = new ArrayList<SkySystemUtil.ExternDiskInfo>();

        for (ExternDiskInfoNode node : diskInfoNodes) {
            SkySystemUtil.ExternDiskInfo info = new SkySystemUtil.ExternDiskInfo(); 
            // Starts from the node's raw path. That path is re-encoded below before any space
            // lookup uses it.
            info.diskInfo.setPath(node.path); 

            // convert the path from its detected encoding
            String utf8APath;
            // Strings detected as UTF-8 are converted as UTF-8; anything else is treated as GBK.
            if (StringEncoder.isUTF8(info.diskInfo.getPath())) {
                utf8APath = StringEncoder.convertString(info.diskInfo.getPath(), "UTF-8");
            } else {
                utf8APath = StringEncoder.convertString(info.diskInfo.getPath(), "GBK");
          
            }

            info.diskInfo.setPath(utf8APath);
            
            // The format is copied from the node unchanged. Label, UUID and state are not carried
            // over.
            info.diskInfo.setFormat(node.format);       

            // Total space is queried on the converted path. A result of 0 skips the disk entirely,
            // so it never appears in the returned list.
            info.diskInfo.setTotalSpace(SkySystemUtil.getTotalSpace(info.diskInfo.getPath())); 
            if (info.diskInfo.getTotalSpace() == 0) {
                continue; 
            }

            info.diskInfo.setAvailSpace(SkySystemUtil.getAvailSpace(info.diskInfo.getPath())); 
            // Used space is derived, not read: 32000 total and 12000 available give 20000 used.
            info.diskInfo.setUsedSpace(info.diskInfo.getTotalSpace() - info.diskInfo.getAvailSpace()); 
            diskInfos.add(info);
        }
        
        // The list keeps the platform's order among the disks that were kept, and it can be empty.
        return diskInfos;
    }
}
