/*
 * Maps environment keys to values read from or written to system properties, device info, shared
 * settings and feature singletons. getEnvData builds a TCSetData for each key. Most keys give a
 * TCInfoSetData carrying a string, switch keys give a TCSwitchSetData, a few delegate to other
 * functions, and unknown keys give null. setEnvData dispatches on the data's name, casts the data
 * to the subtype that key expects and applies it; on success it broadcasts the changed key over
 * the system service channel. setEnv, getEnv and clearEnv pass raw string pairs straight to
 * SkyShareData.
 */
package com.elraro.system.plugin;

import android.content.Intent;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.properties.SkySystemProperties;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.net.SendCmdControl;
import com.elraro.system.SystemService;
import com.elraro.system.command.TCSystemDefs;
import com.elraro.system.data.SkyShareData;
import com.elraro.system.data.TCEnumSetData;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.data.TCSetData;
import com.elraro.system.data.TCSwitchSetData;
import com.elraro.system.define.SystemBroadcastDefs;
import com.elraro.system.resource.SystemTextResource;
import com.elraro.system.tcfunction.TCHomePageFunction;
import com.elraro.system.tcfunction.TCRecoveryFunction;
import com.elraro.system.tcfunction.TCSleepTimerFunction;
import com.elraro.system.tcfunction.WebFunction;
import com.elraro.system.tools.DeviceInfo;
import com.elraro.system.tools.SystemConfig;
import com.elraro.system.tools.TCSystemUtil;
import com.elraro.system.utils.SysLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class EnvConfig {
	private static EnvConfig instance = null;
	public static EnvConfig getInstance(){
		synchronized (EnvConfig.class) {
			if(instance == null){
				instance = new EnvConfig();
			}
		}
		return instance;
	}
	
	/**
	 * Returns null for a null key, an unknown key, or a key whose value is unavailable (a suspect
	 * clock, or no external devices). Callers must handle null.
	 */
	public TCSetData getEnvData(String key){
		if(key == null){
			SysLog.info("tcsys", "env key=null");
			return null;
		}
		
		TCInfoSetData retData = new TCInfoSetData();
		
		retData.setName(key);
		if(key.equals("CHIPID")){
			retData.setCurrent(SkySystemProperties.getProperty("ro.build.skymid"));
		}else if(key.equals("MAC")){
			retData.setCurrent(DeviceInfo.getInstance().getDeviceMacWithoutColon());
		}else if(key.equals("MODEL")){
			retData.setCurrent(SkySystemProperties.getProperty("ro.build.skymodel"));
		}else if(key.equals("TYPE")){
			retData.setCurrent(SkySystemProperties.getProperty("ro.build.skytype"));
		}else if(key.equals("VER")){
			SysLog.info("tcsys", "soft ver");
			retData.setCurrent(SkySystemProperties.getProperty("ro.build.skyversion"));
			SysLog.info("tcsys", "soft ver:"+SkySystemProperties.getProperty("ro.build.skyversion"));
		}else if (key.equals("TIANCIVER")){
			// The version comes from a file, not a property. A missing file yields an empty string
			// rather than null, because readFileByLines returns its empty starting value.
			String elraroVer = readFileByLines("/system/vendor/ElraroVersion");
			retData.setCurrent(elraroVer);
		}else if(key.equals("DATE")){
			retData.setCurrent(SkySystemProperties.getProperty("ro.build.date"));
		}else if(key.equals("SYSTEM_TIME")){
			long flagTime = 0;
			String utcDate = SkySystemProperties.getProperty("ro.build.date.utc");
			if(utcDate != null && !utcDate.equals("")){
				// ro.build.date.utc is in seconds, so it is scaled to milliseconds to match
				// getTime(); for example 1500000000 becomes 1500000000000. A missing or empty
				// property leaves flagTime at 0.
				flagTime = Long.valueOf(utcDate).longValue()*1000;
			}
			
			long currentTime = 0;
			String androidTime = TCSystemUtil.getAndroidSystemTime();
			
			if(androidTime != null && !androidTime.equals("")){
				try {
					// A parse failure leaves currentTime at 0, which falls into the update branch
					// below.
					currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(androidTime).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// A system time no later than the build time is treated as unset. A network time
			// update is requested and null is returned, so the caller gets no time on this call.
			if(currentTime <= flagTime){//跟起调时间对比判断当前系统时间是否正确，失败的话就取网络时间更新
				//get time by web
				SysLog.warn("curr time is null , try to update time");
				WebFunction.getInstance().updateTime(false);
				return null;
			}else{
				SysLog.info("tcsys","have a right time === " + currentTime );
				retData.setCurrent(androidTime);
			}
			
		}else if(key.equals("TVNAME")){
			TCInfoSetData tvData = (TCInfoSetData)SystemConfig.getInstance().getTVName();
			String tvName = tvData.getCurrent().toString();
			// The stored name is used as a text resource key. When no localized text exists, the
			// raw stored name is returned instead.
			String name = SystemTextResource.getInstance(SkyContext.context).getText(tvName);
			if(name == null || name.equals("")){
				retData.setCurrent(tvName);
			}else{
				retData.setCurrent(name);
			}
		}else if(key.equals("SKY_CFG_TV_SET_LOCATION")){
			SysLog.info("getConfig : SKY_CFG_TV_SET_LOCATION");
			TCInfoSetData locationData = (TCInfoSetData)SystemConfig.getInstance().getLocation();
			String currentLocation = locationData.getCurrent();
			SysLog.info("currentlocation == " + currentLocation);
			retData.setCurrent(currentLocation);
		}else if(key.equals("SKY_SYSTEM_ENV_WEATHER")){
			retData.setCurrent(WebFunction.getInstance().getWeather());
		}else if(key.equals("SKY_SYSTEM_ENV_NEED_SHOW_BOOT_GUIDE")){
			TCSwitchSetData switchData = new TCSwitchSetData();
			switchData.setName(key);
			
			boolean isNeedShow = TCSystemUtil.isNeedShowBootGuide();
			switchData.setOn(isNeedShow);
			return switchData;
		}else if(key.equals("SKY_SYSTEM_ENV_EXTERNAL_DEVICE")){
			ArrayList<String> externalDevs = SystemConfig.getInstance().getExternalDevs();
			// A missing or empty list gives null rather than an empty value. Otherwise the list's
			// toString form is stored, e.g. [a, b].
			if(externalDevs == null || externalDevs.size() <= 0){
				return null;
			}
			retData.setCurrent(externalDevs.toString());
		}else if(key.equals("SKY_SYSTEM_ENV_EXTERNAL_DEVICE_PATH")){
			ArrayList<String> externalDevsPath = SystemConfig.getInstance().getExternalDevsPath();
			if(externalDevsPath == null || externalDevsPath.size() <= 0){
				return null;
			}
			retData.setCurrent(externalDevsPath.toString());
		}else if(key.equals("SKY_SYSTEM_ENV_PANEL_SIZE")){
			String size = DeviceInfo.getInstance().getDevicePanelSize();
			retData.setCurrent(size);
		}else if(key.equals("SKY_SYSTEM_ENV_SAFE_PROTECTION_STATE")){
			boolean isOpen = SystemConfig.getInstance().getSafeProtection();
			TCSwitchSetData switchData = new TCSwitchSetData();
			switchData.setName(key);
			switchData.setOn(isOpen);
			return switchData; 
		}else if(key.equals("SKY_SYSTEM_ENV_SLEEP_TIMER")){
			return TCSleepTimerFunction.getInstance().getSleepTimerData();
		}else if(key.equals("SKY_SYSTEM_ENV_HOMEPAGE_SWITCH")){
			// An empty stored package triggers reInitHomepage first. The shared value is read
			// again at the end, so the returned current reflects that re-initialisation.
			TCEnumSetData setData = TCHomePageFunction.getInstance().getSupportedHomePage();
			String current = SkyShareData.getSharedValue("homepage_switch_pkg");
			SysLog.info("TCHomePage", "current == "+ current);
			if(current == null || current.equals("")){
				TCHomePageFunction.getInstance().reInitHomepage();
				current = SkyShareData.getSharedValue("homepage_switch_pkg");
				SysLog.info("TCHomePage", "after fix reInitHomepage, current == "+ current);
			}
			setData.setCurrent(SkyShareData.getSharedValue("homepage_switch_pkg"));
			return setData;
		} else if (key.equals("SKY_SYSTEM_ENV_INTERACTION_SWITCH")) {
			TCSwitchSetData switchData = new TCSwitchSetData();
			switchData.setName(key);

			// Defaults to on: only the exact stored text false turns it off, so null, empty or any
			// other value reads as on.
			boolean isOn = true;
			String interaction_switch = SkyShareData
					.getSharedValue("interaction_switch");
			if (interaction_switch != null
					&& interaction_switch.equals("false")) {
				isOn = false;
			}

			SysLog.info("TCInteraction", "current == " + isOn);
			switchData.setOn(isOn);
			return switchData;
		} else if (key.equals("SKY_SYSTEM_ENV_QUICK_DEMO_MODE")) {//快速演示模式
			TCSwitchSetData switchData = new TCSwitchSetData();
			switchData.setName(key);

			boolean mode = TCSystemUtil.getQuickDemoMode();
			SysLog.info("mode == " + mode);
			switchData.setOn(mode);
			return switchData;
		}else if(key.equals("SKY_SYSTEM_ENV_START_SCREEN_SAVER_MODE")){
			return SystemConfig.getInstance().getScreenSaverMode();
		}else if(key.equals("SKY_SYSTEM_ENV_BOOT_START_HOME_PAGE")){
			TCSwitchSetData dataSwitch =  new TCSwitchSetData();
			dataSwitch.setName(key);
			
			// Defaults to true when nothing has been stored.
			boolean isOn = SkyShareData.getBooleanSharedValue("boot_start_home_page", true);
			dataSwitch.setOn(isOn);
			return dataSwitch;
		}else{
			// unknown key
			return null;
		}
		
		return retData;
	}
	
	/**
	 * Returns false for null data or an unrecognised name. The name must be non-null, and the
	 * runtime type must match the key, or the cast throws ClassCastException. Time, TV name and
	 * location need TCInfoSetData; switches need TCSwitchSetData; homepage and screen saver mode
	 * need TCEnumSetData.
	 */
	public boolean setEnvData(TCSetData data){
		if(data == null){
			SysLog.info("tcsys", "setData=null");
			return false;
		}
		
		boolean ret = false;
		
		String key = data.getName();
		if(key.equals("SYSTEM_TIME")){
			TCInfoSetData infodata = (TCInfoSetData)data;
			
			SysLog.info("tcsys", "set time:"+infodata.getCurrent());
			
			TCSystemUtil.setAndroidSystemTime(infodata.getCurrent());
			ret = true;
		}else if(key.equals("TVNAME")){
			TCInfoSetData infodata = (TCInfoSetData)data;
			SysLog.info("tcsys", "set tv name:"+infodata.getCurrent());
			SystemConfig.getInstance().setTVName(data);
			ret = true;
		}else if(key.equals("SKY_CFG_TV_SET_LOCATION")){
			TCInfoSetData infodata = (TCInfoSetData)data;
			// Brackets and all whitespace are stripped before saving. For example [Ab c, D] loses
			// its brackets to give Ab c, D, then its spaces to give Abc,D.
			infodata.setCurrent(infodata.getCurrent().replace("[", "").replace("]", "").replaceAll("\\s+", ""));
			SysLog.info("tcsys", "setlocation:"+infodata.getCurrent());
			// After saving, a weather refresh starts on a background thread so this call does not
			// wait for it. An Android broadcast follows, and the service broadcast at the end is
			// sent as well, so a location change is announced both ways.
			SystemConfig.getInstance().setLocation(infodata);
			//refresh weather information
			new Thread(new Runnable() {
				@Override
				public void run() {
					SysLog.info("start refresh weather");
					WebFunction.getInstance().refreshWeather();
				}
			}).start();
			//发送广播
			this.envChangedHandlerByAndroidWay(key);
			ret = true;
		}else if(key.equals("SKY_SYSTEM_ENV_NEED_SHOW_BOOT_GUIDE")){
			TCSwitchSetData switchSetData = (TCSwitchSetData)data;
			// Returns the setter's result directly, so this key and the safe protection key below
			// skip the change broadcast at the end.
			return TCSystemUtil.setNeedShowBootGuide(switchSetData.isOn());
		}else if(key.equals("SKY_SYSTEM_ENV_SAFE_PROTECTION_STATE")){
			TCSwitchSetData switchSetData = (TCSwitchSetData)data;
			return SystemConfig.getInstance().setSafeProtection(switchSetData.isOn());
		}else if(key.equals("SKY_SYSTEM_ENV_SLEEP_TIMER")){
			TCSleepTimerFunction.getInstance().setSleepTimer(data);
			ret = true;
		}else if(key.equals("SKY_SYSTEM_ENV_RECOVERY")){
			TCRecoveryFunction.getInstance().doRecovery(data);
			ret = true;
		}else if(key.equals("SKY_SYSTEM_ENV_HOMEPAGE_SWITCH")){
			TCEnumSetData setData = (TCEnumSetData)data;
			TCHomePageFunction.getInstance().setHomepage(setData.getCurrent());
			ret = true;
		}else if(key.equals("SKY_SYSTEM_ENV_INTERACTION_SWITCH"))
		{
			TCSwitchSetData setData = (TCSwitchSetData)data;
			// Stored as the text true or false, which is the form getEnvData's default-on check
			// reads back.
			String interaction_switch = setData.isOn()?"true":"false";
			SkyShareData.setSharedValue("interaction_switch", interaction_switch);
			ret = true;
		}
		else if (key.equals("SKY_SYSTEM_ENV_QUICK_DEMO_MODE")) {// 快速演示模式
			TCSwitchSetData setData = (TCSwitchSetData) data;
			SysLog.info("set quick demo mode = " + setData.isOn());
			TCSystemUtil.setQuickDemoMode(setData.isOn());
			ret = true;
		}else if(key.equals("SKY_SYSTEM_ENV_START_SCREEN_SAVER_MODE")){
			TCEnumSetData setData = (TCEnumSetData)data;
			// Saves the selected index, not its value string.
			SystemConfig.getInstance().setScreenSaverMode(setData.getCurrentIndex());
			ret = true;
		}else if(key.equals("SKY_SYSTEM_ENV_BOOT_START_HOME_PAGE")){
			TCSwitchSetData setData = (TCSwitchSetData)data;
			SkyShareData.setBooleanSharedValue("boot_start_home_page", setData.isOn());
			ret = true;
		}
		// Only handled keys that reach this point broadcast; unknown keys return false with no
		// notification.
		if(ret){
			//发送广播key
			this.envChangedHandler(key);
		}
		
		return ret;
	}
	
	/**
	 * Serializes the key with SkyObjectByteSerialzie and sends it as the notify-env-changed
	 * broadcast through the SystemService command channel. The payload carries only the key, not
	 * the new value.
	 */
	public void envChangedHandler(String key){
		SysLog.info("########## envChangedHandler to send broadcase key = "+key+" #########");
		SystemService service = SystemService.getInstance();
		SendCmdControl.getSystemServiceCmdInstance(service).sendBroadcast(TCSystemDefs.TCSystemBroadcast.TC_SYSTEM_BROADCAST_NOTIFY_ENV_CHANCHED.toString(), SkyObjectByteSerialzie.toBytes(key));
	}
	//使用安卓通知形式的广播
	public void envChangedHandlerByAndroidWay(String key){
		// Sends a plain Android broadcast with the key in the envKey extra; within this class only
		// the location key uses it.
		Intent intent = new Intent();
		intent.putExtra("envKey", key);
		intent.setAction(SystemBroadcastDefs.SYS_EVN_CHANGE);
		SkyContext.context.sendBroadcast(intent);
	}
	
	// read file by lines
	public static String readFileByLines(String fileName) {
        // Joins all lines with no separator, so a file holding a and b on two lines returns ab. A
        // missing or unreadable file returns an empty string, or whatever was read before the
        // error. Each line is also printed to standard output.
        File file = new File(fileName);
        BufferedReader reader = null;
        String content = "";
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            int line = 1;
            // 一次读入一行，直到读入null为文件结束
            while ((tempString = reader.readLine()) != null) {
                content += tempString;
                // 显示行号
                System.out.println("line " + line + ": " + tempString);
                line++;
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing again in finally releases the reader on the error path too; failures from
            // that close are ignored.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
        return content;
    }
	
	public void setEnv(String key,String value){
		SysLog.info("tcsys", "set env: key="+key+" value="+value);
		// Writes the raw pair to shared data without broadcasting a change, unlike setEnvData.
		SkyShareData.setSharedValue(key, value);
	}
	
	public String getEnv(String key){
		
		SysLog.info("tcsys", "get env: key="+key);
		// May be null when the key was never set, which is why getEnvData null-checks these reads.
		String value = SkyShareData.getSharedValue(key);
		SysLog.info("tcsys", "get env: value="+value);
		return value;
	}
	
	public boolean clearEnv(){
		
		// Delegates clearing to SkyShareData and reports true regardless of the outcome.
		SkyShareData.cleanShareValue();
		return true;
	}
	
	
}
