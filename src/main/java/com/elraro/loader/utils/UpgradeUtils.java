/*
 * Holds helper routines for the loader's upgrade flow: they parse view status from intents or
 * indices, find the upgrade server entry point and check the network. They also compare upgrade
 * descriptors and start installing a package. Installing maps the package path to the location
 * recovery expects, then a background thread broadcasts the start and hands the file to
 * RecoverySystem.
 */
package com.elraro.loader.utils;

import android.content.Context;
import android.content.Intent;
import android.os.RecoverySystem;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.obbetia.webSDK.webservice.upgrade.UpgradeDomain;
import com.elraro.loader.LoaderViewStatus;
import com.elraro.loader.SkyLoaderServiceDefs;
import com.elraro.net.ConnectDirecctor;
import com.elraro.net.define.NetworkDefs;
import com.elraro.user.data.ByteUtil;

import java.io.File;
import java.io.IOException;

public class UpgradeUtils {
	private static String entryPoint = null;
	/**
	 * Set to true when an install starts from a serialized local path, and never cleared in this
	 * class. It decides whether the install broadcast reports "local" or "ota".
	 */
	private static boolean isLocalUpgrade = false;
	
	public static LoaderViewStatus getViewType(Intent intent){
		LoaderViewStatus type = null;
    	String statusStr = intent.getStringExtra("status");
    	// A missing extra or a value that cannot be parsed falls back to CHECK.
    	if(!TextUtils.isEmpty(statusStr)){
    		type = ByteUtil.parseEnum(LoaderViewStatus.class, statusStr);
    	}
    	if(type == null){
    		type = LoaderViewStatus.CHECK;
    	}
    	return type;
	}
	
	public static LoaderViewStatus getViewType(int index){
		LoaderViewStatus tmpType = LoaderViewStatus.IDLE;
		try{
			// An index outside the enum's range is caught and gives IDLE.
			tmpType =  LoaderViewStatus.values()[index];
		}catch(Exception e){
			LLog.e("getViewType, Exception = " + e.getMessage());
		}
		return tmpType;
	}
	
	public static int parseInt(String str){
		LLog.i("parseInt, string = " + str);
		// -11 is returned when the input is null or not numeric.
		int result = -11;
		try{
			result = Integer.parseInt(str);
		}catch(Exception e){
			LLog.e("parseInt, Exception = " + e.getMessage());
		}
		return result;
	}
	
	 public static void sleep(long timeInMs){
	    try{
	      Thread.sleep(timeInMs);
	    }catch(InterruptedException e){
	      LLog.e("upgrade sleep, InterruptedException: " + e.getMessage());
	    }
	  }
	
	public static String getEntryPoint(){
		// Resolved once: the current-server property if it is set, otherwise a built-in host. The
		// result is then cached for the life of the process.
		if(TextUtils.isEmpty(entryPoint)){
			String netEntryPoint = SkyGeneralProperties.getProperty(SkyGeneralProperties.GeneralPropKey.CURRENT_SERVER);
			if(!TextUtils.isEmpty(netEntryPoint)){
				entryPoint = netEntryPoint;
			}else{
				entryPoint = "upgrade-server.example";
			}
			LLog.d("dev-u, entryPoint = " + entryPoint);
		}
		return entryPoint;
	}
	
	public static boolean isConnect(){
		boolean isConnect = ConnectDirecctor.getInstance().isSomeOneConnect();
		LLog.d("checkNet, -- isConnect = " + isConnect);
		return isConnect;
	}
	
	private static boolean isWanNet(){
		NetworkDefs.NetworkState state = ConnectDirecctor.getInstance().getTvConnectState();
		LLog.i("isWanNet, state = " + state);
		return NetworkDefs.NetworkState.CONNECT_WAN == state;
	}
	
	public static String getMac(){
		return TVInfoUtils.getInstance().getDeviceMacWithoutColon();
	}
	
	public static String formatSize(long size){
		return Formatter.formatFileSize(SkyContext.context, size);
	}
	
	public static void startUpgrade(final byte[] body){
		String absPath = SkyObjectByteSerialzie.toObject(body, String.class);
		SkyLogger.i(LLog.TAG, "startUpgrade, absPath = " + absPath);
		if(!TextUtils.isEmpty(absPath)){
			// The flag is set before startUpgrade so that the reboot thread it starts sees it.
			isLocalUpgrade = true;
			startUpgrade(absPath);
		}
	}
	
	public static void startUpgrade(String url) {
		String localPath = checkFileUrl(url);
		LLog.i("install url=" + localPath);
		rebootInstallPackage(SkyContext.context, new File(localPath));
	}
	
	public static boolean compareDomain(UpgradeDomain domain1, UpgradeDomain domain2){
		boolean result = false;
		if(domain1 != null && domain2 != null){
			// Domains match only when md5, download URL, file size and all three versions are
			// equal. If either domain is null they do not match.
			if(TextUtils.equals(domain1.md5, domain2.md5) &&
				TextUtils.equals(domain1.download_url, domain2.download_url) &&
				domain1.filesize == domain2.filesize &&
				domain1.init_version == domain2.init_version &&
				domain1.final_version == domain2.final_version &&
				domain1.tc_version == domain2.tc_version){
				result = true;
			}
		}
		return result;
	}
	
    private static String checkFileUrl(String url) {
        // "/mnt/sdcard/a.zip" becomes "/sdcard/a.zip". Another "/mnt/sd…" path such as
        // "/mnt/sda1/x/y.zip" keeps the parts after the mount name, giving "/udisk/x/y.zip". Every
        // other path comes back unchanged.
        if (url.startsWith("/mnt/sdcard")) {
            return url.substring(4);
        } else if (url.startsWith("/mnt/sd") && !url.startsWith("/mnt/sdcard")) {
            String items[] =  url.split("/");
            String subPath = "";
            if (items.length > 2) {
                for (int i = 3; i < items.length; i++) {
                    subPath += "/" + items[i];
                }
            }
            return "/udisk" + subPath;
        } else if (url.startsWith("/mnt/usb")){
            return url;
        }
        return url;
    }
  
  private static void rebootInstallPackage(final Context context, final File packageFile) {
    LLog.e("---------- rebootInstallPackage()");
    // The work runs on its own thread so the caller is not blocked. The thread broadcasts the
    // install start with its type, waits one second, and then hands the file to
    // RecoverySystem.installPackage, which reboots into recovery.
    Thread thr = new Thread("Reboot") {
        @Override public void run() {
          String upgradeType = isLocalUpgrade ? "local" : "ota";
          CmdSender.sendBC(SkyLoaderServiceDefs.SkyLoaderServiceCmdEnum.CMD_START_INSTALL.toString(), upgradeType.getBytes());
          UpgradeUtils.sleep(1000);
          SkyLogger.e(LLog.TAG, ">> RecoverySystem.installPackage");
          try {
			RecoverySystem.installPackage(context, packageFile);
          } 
          catch (IOException e) {
        	  LLog.e("rebootInstallPackage, exception = " + e.getMessage());
        	  e.printStackTrace();
          }
        }
      };

      thr.start();
  }
}
