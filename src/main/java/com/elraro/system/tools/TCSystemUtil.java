/*
 * Static helpers for device-wide settings: parsing version strings, reading and setting the clock
 * and time zone, a boot-guide marker file, locale changes, reboot and factory wipe, the non-market
 * install setting and a shared demo flag. The methods do not depend on one another. They share
 * only the application context from SkyContext and the read-write directory that locates the
 * marker file. Most swallow exceptions and report failure through a boolean or a "true"/"false"
 * byte array instead of throwing.
 */
package com.elraro.system.tools;

import android.app.ActivityManagerNative;
import android.app.AlarmManager;
import android.app.IActivityManager;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.RecoverySystem;
import android.provider.Settings;
import android.util.Log;

import com.obbetia.framework.skysdk.android.SkySystemUtil;
import com.obbetia.framework.skysdk.android.SkySystemUtil.LINUX_CMD;
import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.logger.Logger;
import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;
import com.obbetia.framework.skysdk.properties.SkyGeneralProperties.GeneralPropKey;
import com.elraro.system.SystemService;
import com.elraro.system.data.SkyShareData;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.plugin.PluginConfig;
import com.elraro.system.utils.SysLog;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TCSystemUtil {

    /**
     * Computed once at class load; the file's existence is the only record that the boot guide has
     * been done.
     */
    private final static String startGuidePath = SkyGeneralProperties.getProperty(GeneralPropKey.RWDIR) + File.separator + "startGuideFile";
    private static final String KEY_FOR_QUICK_DEMO_MODE = "quickDemoKey";

    /**
     * Packs a dotted version into one int, weighting each segment by a further factor of 1000 from
     * the right: "1.2.3" gives 3 + 2*1000 + 1*1000000 = 1002003. A segment of 1000 or more spills
     * into the next one's range. Null, non-numeric or negative results all return 0.
     */
    public static int getIntVersion(String ver){
        int intVersion = 0;
        try{
            Logger.i("Version="+ver);
            if (null != ver){
                int index = ver.lastIndexOf('.');
                int value = 1;
                // Peels off the last segment on each pass; the loop stops once no dot remains, and
                // the leftmost segment is added after it.
                while(index>0){
                    // A non-digit segment makes Integer.valueOf throw, which the catch below turns
                    // into 0.
                    intVersion += Integer.valueOf(ver.substring(index+1)) * value;
                    if(intVersion < 0) return 0;
                    ver = ver.substring(0,index);
                    index = ver.lastIndexOf('.');
                    value *= 1000;
                }
                intVersion += Integer.valueOf(ver.substring(index+1)) * value;
                if(intVersion < 0) return 0;
                Logger.info("----int version: "+intVersion);
                return intVersion;
            }else{
                Logger.warning("ver is null, set default int version to 0");
                return 0;
            }
        }catch(Exception ex){
            ex.printStackTrace();
            return 0;
        }
    }

	/**
     * set TimeZone and time ( "yyyy-MM-dd HH:mm:ss" )
     */
	public static boolean setAndroidSystemTime(String time) {
		// A null string returns false without touching any setting.
		if (null != time) {
			String timezone = SkyGeneralProperties.getProperty("TIME_ZONE");
			// A missing or empty TIME_ZONE property falls back to the default zone.
			if (null == timezone || timezone.equals("")) {
				//default time zone
				timezone = "Asia/Shanghai";
			}
				//close auto time update flag
				Settings.Global.putInt(SkyContext.context.getContentResolver(), Settings.Global.AUTO_TIME, 0);
				//close auto timeZone flag
				Settings.Global.putInt(SkyContext.context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 0);
				//set time format 
				Settings.System.putString(SkyContext.context.getContentResolver(), Settings.System.TIME_12_24, "24");
				AlarmManager am = (AlarmManager) SkyContext.context.getSystemService(Context.ALARM_SERVICE);

				Logger.info("set TimeZone : " + timezone);
	        	// The auto flags, the 24-hour format and the zone are all applied before the time
	        	// is parsed, so they stay changed even when parsing fails and false is returned.
	        	am.setTimeZone(timezone);
	        	//set system time
	        	SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        	try {
					Date date = format.parse(time);
					am.setTime(date.getTime());
				} catch (ParseException e) {
					e.printStackTrace();
					return false;
				} catch (SecurityException e){
					e.printStackTrace();
					return false;
				}
	        	Log.i("tcsys", "-------------------- set time success ---------------------");
        	return true;
		}
		return false;
	}
	
    /**
     * get system time, eg:2013-09-16 10:08:14
     */
   public static String getAndroidSystemTime(){
		// Uses the same pattern that setAndroidSystemTime parses, so the result can be fed back to
		// it.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     
	    Date now = new Date(System.currentTimeMillis());
	    String curDate = formatter.format(now);
	    Log.i("tcsys", "curDate = " + curDate);
        return curDate;
    }
   
   public static boolean isNeedShowBootGuide() {
	   File file = new File(startGuidePath);
	   return !file.exists();
   }
   
   /**
    * Passing true deletes the marker so the guide shows again. Passing false creates the marker
    * and opens its permissions with a chmod command through SkySystemUtil.
    */
   public static boolean setNeedShowBootGuide(boolean needShowBootGuide) {
	   boolean result = true;
	   File file = new File(startGuidePath);   
      if(needShowBootGuide) {
    	  if(file.exists()) {
    		  file.delete();
    	  }
      } else {
    	  try {
			file.createNewFile();
			SkySystemUtil.execCmd(LINUX_CMD.LINUX_CMD_CHMOD, "777 " + startGuidePath);
    	  } catch (IOException e) {
    		  e.printStackTrace();
    	  }
      }
	   // Always true; an IOException from creating the file is only printed.
	   return result;
   }
   /**
    * 设置系统的语言
    */
   public static byte[] setLanguage(String language) {
		try {	
	    	IActivityManager am = ActivityManagerNative.getDefault();
	    	Configuration config = am.getConfiguration();
	       		if(language.equals("chinese")){
	          	  config.locale = Locale.SIMPLIFIED_CHINESE;
	       		}else if(language.equals("english")){
	       	  config.locale = Locale.ENGLISH;
		}else{
			Log.d("system", "sorry, not suport this language. lang="+language);
			return "false".getBytes();
		}
		// Marks the locale as user-chosen before updateConfiguration applies it system-wide.
		// dataChanged then tells the backup service that the settings provider's data changed.
		config.userSetLocale = true;
		am.updateConfiguration(config);
		BackupManager.dataChanged("com.android.providers.settings");	
	    } catch (Exception e) {
		e.printStackTrace();
		Log.d("system", "set lang error.");
		return "false".getBytes();
	    }
		return "true".getBytes();
	    }
	
	/**
	 * Unlike the one-argument form, accepts any language and country pair and rejects only a null
	 * or empty language up front. A null country makes the Locale constructor throw, which returns
	 * "false".
	 */
	public static byte[] setLanguage(String language, String country){
		if(null == language || language.equals("")){
			Log.d("tcsys", "sorry, not suport this language.");
			return "false".getBytes();
		}

	    try {	
	    	IActivityManager am = ActivityManagerNative.getDefault();
	    	Configuration config = am.getConfiguration();
	    	Locale mLocale = new Locale(language, country);
	    	config.locale = mLocale;
	    	config.userSetLocale = true;
	    	am.updateConfiguration(config);
	    	BackupManager.dataChanged("com.android.providers.settings");	
	    } catch (Exception e) {
			e.printStackTrace();
			Log.d("system", "set lang error.");
			return "false".getBytes();
		}
		return "true".getBytes();
	}
	
	/**
	 * Does not reboot directly. It hands an empty TCInfoSetData under the reboot config key to
	 * PluginConfig, which handles that key.
	 */
	public static void rebootSystem(){
		Log.i("tcsys", "!!!!! reboot system !!!!!");
		String key = "SKY_CFG_TV_REBOOT_SYSTEM";
		TCInfoSetData data = new TCInfoSetData();
		PluginConfig.getInstance().setPluginData(key, data);
	}

	/**
	 * Reboots into recovery and erases user data; an IOException is only printed and the method
	 * returns normally.
	 */
	public static void rebootWipUserdata(){
		SysLog.info("!!!!! rebootWipUserdata !!!!!");
        // Reboot into recovery and wipe user data
        try {
			RecoverySystem.rebootWipeUserData(SkyContext.context);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * isPureAndroidCoocaaOS always returns true, so only the flag decides: true sends 1 and false
	 * sends 0. Nothing is sent when the TV system API is null.
	 */
	public static void useDtvInfo2SetSystemTime(boolean openDtvInfo){
		if(TCSystemUtil.isPureAndroidCoocaaOS()){
			if(openDtvInfo){
				SysLog.info("testmikan setTimeUpdateFlag ====== 1");
				if(SystemService.getSkyTvSystemApi() != null){
					SystemService.getSkyTvSystemApi().setTimeUpdateFlag(1);
				}
			}else{
				SysLog.info("testmikan setTimeUpdateFlag ====== 0");
				if(SystemService.getSkyTvSystemApi() != null){
					SystemService.getSkyTvSystemApi().setTimeUpdateFlag(0);
				}
			}
		}
	}

	public static boolean setNonMarketAppsAllowed(boolean canInstallNonMarketApps) {
		SysLog.info("setNonMarketAppsAllowed "+canInstallNonMarketApps);
		int value = canInstallNonMarketApps ? 1 : 0;
		// The setting lives in Settings.Secure below API 17 (JELLY_BEAN_MR1) and in
		// Settings.Global from API 17 on, so the table is chosen by SDK level.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
			Settings.Secure.putInt(SkyContext.context.getContentResolver(), 
		        		Settings.Secure.INSTALL_NON_MARKET_APPS, value);
		}else{
			Settings.Global.putInt(SkyContext.context.getContentResolver(), 
	        		Settings.Global.INSTALL_NON_MARKET_APPS, value);
		}
        
		// Always true; the put result is not checked.
		return true;
	}

	public static boolean getCanInstallNonMarketApps() {
		boolean canInstall = false;
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
			// An unset value defaults to 0, which reads as not allowed.
			canInstall = Settings.Secure.getInt(SkyContext.context.getContentResolver(), 
       		Settings.Secure.INSTALL_NON_MARKET_APPS, 0)==1;				
		}else{
			canInstall = Settings.Global.getInt(SkyContext.context.getContentResolver(), 
       		Settings.Global.INSTALL_NON_MARKET_APPS, 0)==1;			
		}
		SysLog.info("getCanInstallNonMarketApps "+canInstall);
		return canInstall;
	}
	
	public static boolean isPureAndroidCoocaaOS(){
		return true;
	}
	
	/**
	 * Backed by SkyShareData under quickDemoKey; the setter below always returns true.
	 */
	public static boolean getQuickDemoMode(){
		return SkyShareData.getBooleanSharedValue(KEY_FOR_QUICK_DEMO_MODE);
	}
	
	public static boolean setQuickDemoMode(boolean inMode){
		SkyShareData.setBooleanSharedValue(KEY_FOR_QUICK_DEMO_MODE, inMode);
		return true;
	}
}
