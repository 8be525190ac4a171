/*
 * Dispatches incoming system commands by comparing the command string with known command names.
 * Each branch decodes the body, calls a config, process, environment, language, screenshot or
 * module-version service, and packs any reply bytes. processCmd returns false for unknown commands
 * and for a screenshot task that could not be built. Otherwise it returns true, with retBytes left
 * null when a branch has nothing to return or the body was null. Custom-size screenshots are
 * checked first by isTVStatusCanScreenshot and then by isTransmissionSkyScreenIng, and failures
 * are sent back to the sender through screenshotFailHandler.
 */
package com.elraro.system.cmdhandler;

import static com.elraro.loader.SkyLoaderServiceDefs.SkyLoaderServiceCmdEnum.LOADERSERVICE_CMD_REG_UPGRADE_PACKAGE;
import static com.elraro.system.command.TCSystemCmd.*;

import com.obbetia.framework.skysdk.properties.SkySystemProperties;
import com.obbetia.framework.skysdk.util.SkyData;
import com.obbetia.framework.skysdk.util.SkyDataDecomposer;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.loader.SkyLoaderServiceDefs.LoaderKeys;
import com.elraro.loader.utils.UserInfoUtils;
import com.elraro.net.SendCmdControl;
import com.elraro.net.connecter.WifiConnecter;
import com.elraro.net.tools.ThreePartRegisterHandler;
import com.elraro.system.Screenshot.ScreenshotMgr;
import com.elraro.system.Screenshot.ScreenshotTask;
import com.elraro.system.SystemService;
import com.elraro.system.data.LanguageData;
import com.elraro.system.data.SkyScreenshotRetData;
import com.elraro.system.data.TCSetData;
import com.elraro.system.data.TCSetDataFactory;
import com.elraro.system.data.TCSwitchSetData;
import com.elraro.system.define.TCSystemConfigDefs;
import com.elraro.system.plugin.EnvConfig;
import com.elraro.system.plugin.PluginConfig;
import com.elraro.system.process.ProcessHandler;
import com.elraro.system.tcfunction.TCUserFuction;
import com.elraro.system.tcfunction.WebFunction;
import com.elraro.system.tools.BackdoorConfig;
import com.elraro.system.tools.SystemConfig;
import com.elraro.system.tools.TCSystemUtil;
import com.elraro.system.utils.SysLog;
import com.elraro.system.version.ModuleVersion;

public class SysCmdHandler extends TCBaseCmdHandler {
    /**
     * Default constructor registers the handler with TCBaseCmdHandler under the name
     * "LogicCmdHandler"; the other constructor lets the caller choose the name.
     */
    public SysCmdHandler(){
        super("LogicCmdHandler");
    }

    public SysCmdHandler(String name){
        super(name);
    }


    /**
     * Branches are tried in order by matching cmd against each command's toString, so a command
     * reaches at most one branch. Most branches skip work on a null body and still return success
     * with null bytes.
     */
    @Override
    public CmdHandlerRet processCmd(String fromtarget, String cmd, byte[] body) {

        byte[] retBytes = null;
        SysLog.info("from=receive cmd=" + cmd + " from=" + fromtarget);

        // The timestamp is taken once, before branching, so the get and set config calls receive
        // the time the command arrived rather than the time they ran.
        long timestamp = System.currentTimeMillis();
        if (TC_SYSTEM_CMD_GET_CONFIG.toString().equals(cmd)) {
            if(body != null) {
                // The body is read as the config name text using the platform default charset.
                retBytes = ConfigHandler.processGetCmd(new String(body), timestamp);
            }
        } else if (TC_SYSTEM_CMD_SET_CONFIG.toString().equals(cmd)) {
            if(body != null) {
                // TCSetDataFactory picks the concrete TCSetData from the raw bytes, and its
                // getName supplies the config key that is passed alongside the data object.
                TCSetData data = TCSetDataFactory.createSetData(body);
                retBytes = ConfigHandler.processSetCmd(data.getName(), data, timestamp);
            }
        } else if (TC_SYSTEM_CMD_KILL_PROCESSES.toString().equals(cmd)) {
            if(body != null) {
                retBytes = ProcessHandler.processKillCmd(body);
            }
        } else if(TC_SYSTEM_CMD_REG_NOT_ALLOWED_KILLED.toString().equals(cmd)) {
            if (body != null) {
                retBytes = ProcessHandler.processRegNotKillCmd(body);
            }
        } else if (TC_SYSTEM_CMD_SET_LANGUAGE.toString().equals(cmd)) {
            if(body != null) {
                retBytes = TCSystemUtil.setLanguage(new String(body));
            }
        } else if (TC_SYSTEM_CMD_REBOOT_SYSTEM.toString().equals(cmd)) {
            // No reply bytes are produced; the call returns success with a null body after
            // requesting the reboot.
            TCSystemUtil.rebootSystem();
        } else if (TC_SYSTEM_CMD_RESET_SYSTEMSERVICE.toString().equals(cmd)){
            //reset elraro system
            EnvConfig.getInstance().clearEnv();
            // Reset sequence: environment values and plugin cache are cleared, the hotspot is
            // closed, then safe protection is switched on.
            PluginConfig.getInstance().clearCache();
            WifiConnecter.getInstance().closeHotSpot();
            SystemConfig.getInstance().setSafeProtection(true);
        } else if (TC_SYSTEM_CMD_REBOOT_WIP_USERDATA.toString().equals(cmd)) {
            TCSystemUtil.rebootWipUserdata();
        } else if ("com.elraro.user.user_changed".equals(cmd)) {
            // This command is matched by a literal string rather than an enum. The session is
            // refreshed before the user info is updated, and the body is passed through even when
            // it is null.
            TCUserFuction.getInstance().updateSession();
            UserInfoUtils.updateUserInfo(body);
        } else if (TC_SYSTEM_CMD_GET_ENV_CONFIG.toString().equals(cmd)) {
            if(body != null) {
                String key = new String(body);
                String value = EnvConfig.getInstance().getEnv(key);
                // A key with no stored value leaves retBytes null, so the caller still receives
                // success but no bytes.
                if(value != null) {
                    retBytes = value.getBytes();
                }
            }
        } else if (TC_SYSTEM_CMD_SET_ENV_CONFIG.toString().equals(cmd)) {
            if(body != null) {
                // The body is parsed as text carrying "key" and "value" fields, and both are
                // passed to setEnv exactly as the decomposer returns them.
                SkyDataDecomposer decomposer = new SkyDataDecomposer(new String(body));
                String key = decomposer.getStringValue("key");
                String value = decomposer.getStringValue("value");
                EnvConfig.getInstance().setEnv(key, value);
            }
        } else if (TC_SYSTEM_CMD_SET_LANGUAGE_BY_LANGUAGE_AND_COUNTRY.toString().equals(cmd)) {
            if(body != null) {
                // LanguageData is rebuilt from the serialized body, and its language and country
                // pair selects the locale.
                LanguageData languageData = SkyObjectByteSerialzie.toObject(body, LanguageData.class);
                retBytes = TCSystemUtil.setLanguage(languageData.getLanguage(), languageData.getCountry());
            }
        } else if(TC_SYSTEM_CMD_REQUEST_SCREENSHOT.toString().equals(cmd)) {
            // Request and release only acknowledge with a serialized true and change no state
            // here.
            retBytes = SkyObjectByteSerialzie.toBytes(true);
        } else if(TC_SYSTEM_CMD_RELEASE_SCREENSHOT.toString().equals(cmd)) {
            retBytes = SkyObjectByteSerialzie.toBytes(true);
        } else if(TC_SYSTEM_CMD_GET_SCREENSHOT_CUSTOM_SIZE.toString().equals(cmd)) {

            // A custom-size screenshot needs the TV state to allow capture and no screen casting
            // in progress; either failure sends a fail event.
            if (!isTVStatusCanScreenshot()){

                // The failure is sent to the sender as a separate command, while this call still
                // returns success with null retBytes.
                screenshotFailHandler(fromtarget, cmd);
            } else {

                if (!isTransmissionSkyScreenIng()){

                    SysLog.info("tv support to screenshot");

                    // This task writes to a different picture path from the one used by
                    // TC_SYSTEM_CMD_GET_SCREENSHOT.
                    ScreenshotTask task = ScreenshotMgr.getInstance().getTask(fromtarget
                            , cmd, body, "/skyshm/screenPic.jpg");
                    // A null task means getTask could not build one from the body; the fail event
                    // is sent and false is returned at once, skipping registration.
                    if(task == null){

                        SysLog.info("screenshot body == null");
                        ScreenshotMgr.getInstance().screenshotFailHandler(fromtarget, cmd);
                        return new CmdHandlerRet(false);
                    }
                    // The sender is registered under this command name before the task is queued,
                    // and the immediate reply is a serialized true.
                    ThreePartRegisterHandler.getInstance().registerCmdHandler(TC_SYSTEM_CMD_GET_SCREENSHOT_CUSTOM_SIZE.toString(),fromtarget);
                    ScreenshotMgr.getInstance().addTask(task);
                    retBytes = SkyObjectByteSerialzie.toBytes(true);
                } else {

                    screenshotFailHandler(fromtarget, cmd);
                }
            }

        } else if(TC_SYSTEM_CMD_SYNC_WEBSERVICE_SYSTEM_TIME.toString().equals(cmd)) {
            WebFunction.getInstance().updateTime(true);
        } else if(TC_SYSTEM_CMD_GET_BACKDOOR_VALUE.toString().equals(cmd)) {
            if(body != null) {
                // The name arrives serialized as a String, and a missing value is serialized as-is
                // into the reply.
                String name = SkyObjectByteSerialzie.toObject(body, String.class);
                String value = BackdoorConfig.getInstance().getBackdoorValue(name);
                retBytes = SkyObjectByteSerialzie.toBytes(value);
            }
		} else if(LOADERSERVICE_CMD_REG_UPGRADE_PACKAGE.toString().equals(cmd)) {
			if(body != null) {
				// The body is a SkyData map whose module type, name and version fields are read by
				// LoaderKeys and passed to registerUpgradeModule, whose boolean result is the
				// reply.
				SkyData info = new SkyData(body);
				String module_type = info.getString(LoaderKeys.MODULE_TYPE.toString());
				String pkgname = info.getString(LoaderKeys.MODULE_NAME.toString());
				String version_name = info.getString(LoaderKeys.MODULE_VERSION.toString());
				boolean ret = ModuleVersion.getInstance().registerUpgradeModule
						(module_type, pkgname, version_name);
				retBytes = SkyObjectByteSerialzie.toBytes(ret);
			}
        } else if(TC_SYSTEM_CMD_IS_SUPPORT_3D.toString().equals(cmd)) {
            // Support defaults to true when no plugin setting exists. For example, missing data
            // gives "true" and a switch set off gives "false"; the stored setting is cast to
            // TCSwitchSetData.
            boolean isSupported3d = true;
            TCSetData data = PluginConfig.getInstance().getPluginData(
                    "SKY_CFG_TV_IS_SUPPORT_3D");
            if (data != null) {
                isSupported3d = ((TCSwitchSetData) data).isOn();
            }
            // The reply is the plain text "true" or "false", not a serialized boolean like the
            // other branches.
            retBytes= String.valueOf(isSupported3d).getBytes();
        }else if(TC_SYSTEM_CMD_GET_SCREENSHOT.toString().equals(cmd)) {
            // Unlike the custom-size path, this plain screenshot runs no TV-state or casting
            // check, and it registers the sender after queueing the task.
            SysLog.info("start get screen shot...");
            ScreenshotTask task = ScreenshotMgr.getInstance().getTask(fromtarget,
                    cmd, body,"/skyshm/screenPic2.jpg");
            if (task == null) {
                SysLog.info("screenshot task == null");
                ScreenshotMgr.getInstance().screenshotFailHandler(fromtarget, cmd);
                return new CmdHandlerRet(false);
            }
            ScreenshotMgr.getInstance().addTask(task);
            retBytes = SkyObjectByteSerialzie.toBytes(true);
            ThreePartRegisterHandler
                    .getInstance().registerCmdHandler(TC_SYSTEM_CMD_GET_SCREENSHOT.toString(),
                    fromtarget);
        } else {
            // Unrecognized commands return false with no reply bytes.
            return new CmdHandlerRet(false);
        }

        return new CmdHandlerRet(true, retBytes);
    }

    /**
     * Returns false outright unless TCSystemUtil's OS check passes. With the setting missing, the
     * video-layer flag stays true, and the result is true unless the TV API exists and
     * canCaptureScreen returns false. With the setting off and video not focused, the result is
     * false.
     */
    private boolean isTVStatusCanScreenshot(){

        boolean ret = false;
        if(TCSystemUtil.isPureAndroidCoocaaOS()) {
            TCSetData data = PluginConfig.getInstance().getPluginData(
                    "SKY_CFG_TV_SCREENSHOT_IS_ONLY_HAVE_VIDEO_LAYER");
            boolean isOnlyScreenshotVideoLayer = true;
            if (data != null) {
                TCSwitchSetData switchSetData = (TCSwitchSetData) data;
                isOnlyScreenshotVideoLayer = switchSetData.isOn();
            }
            if (!isOnlyScreenshotVideoLayer && !SystemService.getSkyTvSystemApi().isTvVideoFocused()){

                SysLog.info("SystemService.getSkyTvSystemApi().isFocused() = " + SystemService.getSkyTvSystemApi().isTvVideoFocused());
            } else {
                ret = true;
                if (SystemService.getSkyTvSystemApi() != null) {
                    ret = SystemService.getSkyTvSystemApi().canCaptureScreen();
                }
                SysLog.info("tv status screen shot = " + ret);
            }
        }

        return ret;
    }

    /**
     * Reports failure by sending a SkyScreenshotRetData with zero width and height, no data and
     * the fail event back to the sender on the same command name.
     */
    private void screenshotFailHandler(String fromtarget, String cmd){

        SysLog.warn("screenshotFailHandler from = " + fromtarget);

        SkyScreenshotRetData retData = new SkyScreenshotRetData(0, 0, null
                , TCSystemConfigDefs.ScreenshotEvent.EVENT_SCREENSHOT_FAIL);
        SendCmdControl.getSystemServiceCmdInstance(SystemService.getInstance()).sendCmd(fromtarget, cmd, SkyObjectByteSerialzie.toBytes(retData));
    }

    /**
     * Returns true only when the casting property equals exactly "1"; a null or any other value
     * allows screenshots.
     */
    private boolean isTransmissionSkyScreenIng(){
        //判断是否在投屏,来决定是否开启截屏
        String transmissionStatus = SkySystemProperties.getProperty("coocaa.skyscrn.serveeer");
        if (transmissionStatus != null && transmissionStatus.equals("1")){
            return true;
        }
        return false;
    }
}
