/*
 * Singleton facade that reads and writes TV settings and wraps them in TCSetData types. Voice
 * reader, TV name, location and screen saver mode live in SkyShareData under fixed keys. Input
 * methods go through InputMethodTool, the non-market install switch through TCSystemUtil, and disk
 * information through uncached PluginConfig plugin data. getExternalDevs keeps a running list of
 * attached device kinds in the instance, updated on each call from the sdcard and USB checks.
 */
package com.elraro.system.tools;

import com.obbetia.framework.skysdk.android.SkySystemUtil;
import com.obbetia.framework.skysdk.plugins.SkyPluginParam;
import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;
import com.elraro.system.data.SkyShareData;
import com.elraro.system.data.TCEnumSetData;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.data.TCSetData;
import com.elraro.system.define.SkyConfigDefs;
import com.elraro.system.define.TCSystemConfigDefs;
import com.elraro.system.plugin.PluginConfig;
import com.elraro.system.tcfunction.WebFunction;
import com.elraro.system.utils.SysLog;

import java.util.ArrayList;
import java.util.List;

public class SystemConfig {

	private static SystemConfig systemConfig = null;
	/**
	 * Holds the SDCARD and USB entries. getExternalDevs returns this same list object, so callers
	 * see later updates.
	 */
	private ArrayList<String> currExternalDevs = null;
	/**
	 * Replaced with a new list on every getExternalDevsPath call.
	 */
	private ArrayList<String> externalDevsPath = null;
	
	private SystemConfig() {
		currExternalDevs = new ArrayList<String>();
	}

	public static SystemConfig getInstance() {
		if(systemConfig == null) {
			systemConfig = new SystemConfig();
		}
		return systemConfig;
	}

	public SkyPluginParam getCurrentVoiceReader() {
		String message;
		SkyPluginParam param = new SkyPluginParam();
		// Only the exact string "true" maps to the on mode, and any other stored value maps to
		// off.
		if(SkyShareData.getSharedValue("voiceReader").equals("true")) {
			message = SkyConfigDefs.SKY_CFG_TV_ON_OFF_MODE_ENUM_TYPE.SKY_CFG_TV_ON_MODE.toString();
		}else{
			message = SkyConfigDefs.SKY_CFG_TV_ON_OFF_MODE_ENUM_TYPE.SKY_CFG_TV_OFF_MODE.toString();
		}
		
		param.add("current", message);
		param.add("type", TCSetData.SkyConfigType.SKY_CONFIG_SWITCH.toString());
		return param;
	}

	public void setVoiceReader(boolean bVoiceReader) {
		try {
			SkyShareData.setSharedValue("voiceReader", bVoiceReader ? "true" : "false");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public TCSetData getTVName() {
		String tvName = SkyShareData.getSharedValue("tvname");
		// A missing or empty stored name falls back to a fixed default name, which is not written
		// back to storage.
		if (tvName == null || tvName.equals("")) {
			tvName = "客厅电视";
		}
		TCInfoSetData infoData = new TCInfoSetData();
		infoData.setName("TVNAME");
		infoData.setCurrent(tvName);
		return infoData;
	}

	/**
	 * data must be a TCInfoSetData or the cast throws. A null current value leaves the stored name
	 * unchanged.
	 */
	public void setTVName(TCSetData data) {
		if (data != null) {
			TCInfoSetData infoData = (TCInfoSetData)data;
			if (infoData.getCurrent() != null) {
				SkyShareData.setSharedValue("tvname", infoData.getCurrent().toString());
			}
		}
	}
	public TCSetData getInputMethodData(){
		List<String> inputMethods = InputMethodTool.getInstance().getInputMethodList();
		String value = InputMethodTool.getInstance().getDefautInputMethod();
		TCEnumSetData enumData = new TCEnumSetData();
		enumData.setEnumList(inputMethods);
		// enumCount is set only for a non-null list, while the list and the current value are set
		// either way.
		if (inputMethods != null) {
			enumData.setEnumCount(inputMethods.size());
		}
		enumData.setCurrent(value);
		
		return enumData;
		
	}
	public void setInputMethodData(TCSetData data){
		if (data != null) {
			// Stores the selection by the TCEnumSetData's current index, not by name.
			InputMethodTool.getInstance().setDefaultInputMethod(((TCEnumSetData) data).getCurrentIndex());
		}
	}
	public TCSetData getLocation(){
		SysLog.info("getLocation ~~~~");
		TCInfoSetData tcSetData = new TCInfoSetData();
		String setLocation = getCityByLocalData();
		tcSetData.setCurrent(setLocation);
		return tcSetData;
	}
	
	private String getCityByLocalData() {
		
		// When the pure-Android OS check fails, this returns null and never reads storage.
		if (!TCSystemUtil.isPureAndroidCoocaaOS()) {
			return null;
		}
		
		SysLog.info("getCity in...");

		String localCityName = SkyShareData.getSharedValue("env_location");

		SysLog.info("== get share value city = " + localCityName);
		// When no city is stored, a background refresh starts, but this call still returns the
		// null or empty value it read. The refresh thread only logs what it gets.
		if (localCityName == null || localCityName.equals("")) {
			refreshCity();
		}

        
        return localCityName;
	}
	
	private void refreshCity(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				SysLog.info( "-- start refresh city --");
				
				String mCurCity = WebFunction.getInstance().getFormatCity();
				
				SysLog.info("get city by service city : " + mCurCity);
				
				
			}
		}).start();
	}
	
	/**
	 * data must be a non-null TCInfoSetData, since it is cast and used without a check.
	 */
	public void setLocation(TCSetData data){
		
		TCInfoSetData infodata = (TCInfoSetData)data;
		SysLog.info("tester setLocation222 : " + infodata.getCurrent());
		SkyShareData.setSharedValue("env_location", infodata.getCurrent());
		
	}

	public ArrayList<String> getExternalDevs() {
		SysLog.info("tcsys", "before -- getExternalDevs = " + currExternalDevs + " size = " + currExternalDevs.size());
		// Each check adds or removes its entry, so the list reflects the latest checks in
		// first-insertion order. For example, an sdcard seen first and a USB disk later gives
		// SDCARD before USB.
		if (isSdCardMounted()) {
			addExternalDevs(TCSystemConfigDefs.ExternalDev.SDCARD);
		} else {
			removeExternalDevs(TCSystemConfigDefs.ExternalDev.SDCARD);
		}
		if (isUsbMounted()) {
			addExternalDevs(TCSystemConfigDefs.ExternalDev.USB);
		} else {
			removeExternalDevs(TCSystemConfigDefs.ExternalDev.USB);
		}
		SysLog.info("tcsys", "after -- getExternalDevs = " + currExternalDevs + " size = " + currExternalDevs.size());
		return currExternalDevs;
	}
	
	private void addExternalDevs(TCSystemConfigDefs.ExternalDev devs) {
		if (null != devs && !devs.equals("")) {
			// The contains check keeps each entry at most once.
			if (!currExternalDevs.contains(devs.toString())) {
				currExternalDevs.add(devs.toString());
			}
		}
	}
	
	private void removeExternalDevs(TCSystemConfigDefs.ExternalDev devs) {
		if (null != devs && !devs.equals("")) {
			if (currExternalDevs.contains(devs.toString())) {
				currExternalDevs.remove(devs.toString());
			}
		}
	}

	private boolean isUsbMounted() {
		// Each list entry is parsed by ExternDiskInfo. The first path that does not contain
		// "sdcard", in any letter case, counts as USB; for example, "/mnt/usb/sda1" returns true.
		TCEnumSetData enumSetData = (TCEnumSetData) PluginConfig.getInstance().getPluginDataWithOutCache("SKY_CFG_DISKINFO_SETTING");
		ArrayList<String> diskByte = enumSetData == null ? null : (ArrayList<String>) enumSetData.getEnumList();
		boolean containUsb = false;
		if (diskByte != null) {
			// any mounted disk whose path is not an sdcard counts as usb
			for(String disk:diskByte){
				SkySystemUtil.ExternDiskInfo info = new SkySystemUtil.ExternDiskInfo(disk);
				String path = info.diskInfo.path.toString();
				if (path != null && !path.toLowerCase().contains("sdcard")) {
					SysLog.info("demo path = " + path);
					containUsb = true;
					break;
				}
			}
		}
		return containUsb;
	}

	public boolean isSdCardMounted() {
		boolean containSdcard = false;
		
		TCEnumSetData enumSetData = (TCEnumSetData) PluginConfig.getInstance().getPluginDataWithOutCache("SKY_CFG_DISKINFO_SETTING_EXCEPT_INTERNAL_SDCARD");
		// No plugin data at all makes this return true. With data, it is true only if some disk
		// path contains "sdcard" in any case, and a null list gives false.
		if (enumSetData != null) {
			ArrayList<String> diskByte = (ArrayList<String>) enumSetData.getEnumList();
			if (diskByte != null) {
				
				
				SysLog.info("tcsys", "get SKY_CFG_DISKINFO_SETTING_EXCEPT_INTERNAL_SDCARD != null");
				for(String disk:diskByte){
					SkySystemUtil.ExternDiskInfo info = new SkySystemUtil.ExternDiskInfo(disk);
					String path = info.diskInfo.path.toString();
					if (path != null && path.toLowerCase().contains("sdcard")) {
						containSdcard = true;
						break;
					}
					
				}
			}
		} else {
			SysLog.info("tcsys", "get SKY_CFG_DISKINFO_SETTING_EXCEPT_INTERNAL_SDCARD null , so use android judge");
			containSdcard = true;
		}
		
		SysLog.info("tcsys", "------------ is sd card contain = " + containSdcard);
		return containSdcard;
	}
	/**
	 * Collects every disk path without sdcard filtering. With no data the list is empty, never
	 * null.
	 */
	public ArrayList<String> getExternalDevsPath(){
		externalDevsPath = new ArrayList<String>();
		TCEnumSetData enumSetData = (TCEnumSetData) PluginConfig.getInstance().getPluginDataWithOutCache("SKY_CFG_DISKINFO_SETTING");
		ArrayList<String> diskByte = enumSetData == null ? null : (ArrayList<String>) enumSetData.getEnumList();
		if (diskByte != null) {
			for(String disk:diskByte){
				SkySystemUtil.ExternDiskInfo info = new SkySystemUtil.ExternDiskInfo(disk);
				String path = info.diskInfo.path.toString();
				externalDevsPath.add(path);
			}
		}
		SysLog.info("test_dev", "externalDevsPath === " + externalDevsPath);
		return externalDevsPath;
	}
	/**
	 * Protection is the inverse of the non-market install setting, so allowed installs read as
	 * protection off.
	 */
	public boolean getSafeProtection(){
		boolean canInstall = TCSystemUtil.getCanInstallNonMarketApps();
		SysLog.info("canInstall = " + canInstall);
		return !canInstall;
		
	}
	public boolean setSafeProtection(boolean value){
		// Returns true regardless of the outcome of the setter.
		TCSystemUtil.setNonMarketAppsAllowed(!value);
		return true;
	}
	/**
	 * The offered choices in display order. NONE is last, and its position is used as the disabled
	 * value.
	 */
	private SkyConfigDefs.SKY_SYSTEM_ENV_START_SCREEN_SAVER_MODE_ENUM_TYPE[] screenSaverValue = { SkyConfigDefs.SKY_SYSTEM_ENV_START_SCREEN_SAVER_MODE_ENUM_TYPE.ONE_MIN,
        	SkyConfigDefs.SKY_SYSTEM_ENV_START_SCREEN_SAVER_MODE_ENUM_TYPE.TWO_MIN, SkyConfigDefs.SKY_SYSTEM_ENV_START_SCREEN_SAVER_MODE_ENUM_TYPE.FIVE_MIN,
        	SkyConfigDefs.SKY_SYSTEM_ENV_START_SCREEN_SAVER_MODE_ENUM_TYPE.TEN_MIN, SkyConfigDefs.SKY_SYSTEM_ENV_START_SCREEN_SAVER_MODE_ENUM_TYPE.NONE };
	
	public TCSetData getScreenSaverMode(){
		String value;
		boolean need = SkyGeneralProperties.getBoolProperty(SkyGeneralProperties.GeneralPropKey.NEED_SCREENSAVER.toString());
		if (need) {
			int savedIndex = SkyShareData.getIntSharedValue("screen_saver_mode");
			// Out-of-range stored indexes fall back to 0; for example, a stored 7 with five
			// choices gives index 0. The index is applied to the enum's values() order.
			if (savedIndex < 0 || savedIndex >= screenSaverValue.length) {
				savedIndex = 0;
			}
			value = SkyConfigDefs.SKY_SYSTEM_ENV_START_SCREEN_SAVER_MODE_ENUM_TYPE.values()[savedIndex].toString();
		}
		else{
			// When the screen saver is not needed, the current value is taken at index length-1,
			// which is 4, of values().
			value = SkyConfigDefs.SKY_SYSTEM_ENV_START_SCREEN_SAVER_MODE_ENUM_TYPE.values()[screenSaverValue.length - 1].toString();
		}
		TCEnumSetData enumData = new TCEnumSetData();
		List<String> screenSaverList = new ArrayList<String>();
		for (int i = 0; i < screenSaverValue.length; i++) {
			screenSaverList.add(screenSaverValue[i].toString());
		}
		enumData.setEnumList(screenSaverList);
		enumData.setEnumCount(screenSaverValue.length);
		enumData.setCurrent(value);
		return enumData;
		
	}
	public void setScreenSaverMode(int value){
		try {
			// Negative values are stored as 0. Values above the range are stored as given and only
			// replaced by 0 when read back in getScreenSaverMode.
			SkyShareData.setIntSharedValue("screen_saver_mode", value < 0 ? 0 : value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
