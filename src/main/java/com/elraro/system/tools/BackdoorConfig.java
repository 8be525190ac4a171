/*
 * Resolves named backdoor settings from a local table backed by an online table. When a newer
 * version is offered, it replaces the online table's database file from a download. A lookup
 * writes what it resolves into the local table, so after the first lookup a name is served
 * locally. After a successful download, syncLocalBackdoorValue copies differing online values over
 * local ones, the version is registered with ModuleVersion under backdoor_db, and a change
 * broadcast is sent.
 */
package com.elraro.system.tools;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.elraro.loader.SkyLoaderServiceDefs;
import com.elraro.net.SendCmdControl;
import com.elraro.system.SystemService;
import com.elraro.system.command.TCSystemDefs;
import com.elraro.system.data.UpgradeApp;
import com.elraro.system.db.LocalBackdoorTable;
import com.elraro.system.db.OnlineBackdoorDBHelper;
import com.elraro.system.db.OnlineBackdoorTable;
import com.elraro.system.utils.SysLog;
import com.elraro.system.version.ModuleVersion;

import java.util.HashMap;
import java.util.Set;

public class BackdoorConfig {
	private final String TAG = "BackdoorConfig";
	
	public static final String DEFAULT_BACKDOOR_VALUE = "unknown";
	
	public static final String BACKDOOR_MODULE_NAME = "backdoor_db";

	private static BackdoorConfig instance = null;

	public static BackdoorConfig getInstance() {
		if (instance == null) {
			instance = new BackdoorConfig();
		}
		return instance;
	}

	private BackdoorConfig() {
	}
	
	/**
	 * Lookup order is local, then online, then "unknown". Whatever is found is copied into the
	 * local table, so a name missing from both stays "unknown" locally until a later sync finds it
	 * online.
	 */
	public String getBackdoorValue(String name) {
		if (name == null || name.equals("")) {
			return null;
		}
		
		String value = LocalBackdoorTable.getInstance().getBackdoorValue(name);
		if (value == null) {
			value = OnlineBackdoorTable.getInstance().getBackdoorValue(name);
			if (value == null) {
				value = DEFAULT_BACKDOOR_VALUE;
			}
			updateLocalBackdoorValue(name, value);
		}
		
		SysLog.info(TAG, "backdoor name " + name + " value = " + value);
		return value;
	}
	
	/**
	 * Inserts when the name is absent and updates only when the stored value differs; equal values
	 * are left alone. False is returned only for a null or empty name.
	 */
	private boolean updateLocalBackdoorValue(String name, String value) {
		if (name == null || name.equals("")) {
			return false;
		}
		SysLog.info(TAG, "update local backdoor value");
		String currValue = LocalBackdoorTable.getInstance().getBackdoorValue(name);
		if (currValue == null) {
			LocalBackdoorTable.getInstance().addBackdoorInfoToDB(name, value);
		} else {
			if (!currValue.equals(value)) {
				LocalBackdoorTable.getInstance().updateBackdoorInfoToDB(name, value);
			}
		}
		return true;
	}
	
	/**
	 * The download runs on its own thread but is joined at once, so the caller blocks until it
	 * ends. The method lock stops a second call from starting another download in the meantime.
	 */
	public synchronized void updateOnlineBackdoor(UpgradeApp upgradeApp) {
		SysLog.info(TAG, "update online backdoor ==========");
		if (!isNeedUpdate(upgradeApp))  {
			SysLog.error(TAG, "not need update backdoor, error msg trigger update");
			return ;
		}
		Thread t = new Thread(new UpdateOnlineBackdoorDB(upgradeApp.getDownloadUrl(),
				upgradeApp.getVersion(), upgradeApp.getMd5()));
		t.start();
		
		try {
			t.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		SysLog.info(TAG, "update online backdoor fin");
	}
	
	/**
	 * Only a version strictly higher than the one registered under backdoor_db triggers an update,
	 * so offering the same version again is ignored.
	 */
	private boolean isNeedUpdate(UpgradeApp upgradeApp) {
		int version = upgradeApp.getVersion();
		int oldVer = ModuleVersion.getInstance().getModuleVersion(BACKDOOR_MODULE_NAME); 
		return version > oldVer;
	}
	
	/**
	 * Carries the download address, version and MD5 from one UpgradeApp into the worker thread.
	 */
	private class UpdateOnlineBackdoorDB implements Runnable {
		
		private String downloadUrl;
		private int ver;
		private String md5;
		
		public UpdateOnlineBackdoorDB(String downloadUrl, int ver, String md5) {
			this.downloadUrl = downloadUrl;
			this.ver = ver;
			this.md5 = md5;
		}
		
		@Override
		public void run() {
			SysLog.info(TAG, "download backdoor ==========");
			String savePath = SkyContext.context.getApplicationContext().getDatabasePath(OnlineBackdoorDBHelper.getInstance()
					.getDatabaseName()).getAbsolutePath();
			// The download goes to a ".temp" sibling, so the live database file is untouched until
			// the MD5 check passes and the file is renamed over it.
			String tempFlag = ".temp";
			String tempSavePath = savePath + tempFlag;
			
			SysLog.info(TAG, "tempSavePath = " + tempSavePath);
			
			HttpDownloadUtil util = new HttpDownloadUtil(downloadUrl, tempSavePath);
			boolean isSucc = util.startDownload();
			
			if (isSucc && SysFileUtil.getInstance().checkFileMd5(tempSavePath, md5)) {
				SysLog.info(TAG, "download succ");
				SysFileUtil.getInstance().renameFile(tempSavePath, savePath);
				// Order matters here. Local values are synced first. The version is registered
				// only on success, so after a failed download the old version stays and the same
				// offer is tried again. The broadcast comes last, so receivers see the synced
				// values.
				syncLocalBackdoorValue();
				
				regBackdoorVer(String.valueOf(ver));
				broadcastBackdoorChange();
			} else {
				SysLog.error(TAG, "download new backdoor fail");
			}			
		}
		
	}
	/**
	 * update local values that differ from the online db
	 */
	public void syncLocalBackdoorValue() {
		// Only names already in the local table are checked. A value is overwritten only when both
		// sides are non-null and differ, and names found only online are not added.
		HashMap<String, String> localHashMap = LocalBackdoorTable.getInstance().getAllBackdoor();
		if (localHashMap == null || localHashMap.isEmpty()) {
			return ;
		}
		Set<String> set = localHashMap.keySet();
		for (String name : set) {
			String localValue = LocalBackdoorTable.getInstance().getBackdoorValue(name);
			String onlineValue = OnlineBackdoorTable.getInstance().getBackdoorValue(name);
			if (localValue != null && onlineValue != null && !localValue.equals(onlineValue)) {
				LocalBackdoorTable.getInstance().updateBackdoorInfoToDB(name, onlineValue);
			}
		}
	}
	
	public void regBackdoorVer(String ver) {
		// Registered under the same backdoor_db name that isNeedUpdate reads back.
		ModuleVersion.getInstance().registerUpgradeModule(SkyLoaderServiceDefs.LoaderModule.MODULE.toString(), BACKDOOR_MODULE_NAME, ver);
	}
	
	public void broadcastBackdoorChange() {
	    SendCmdControl.getSystemServiceCmdInstance(SystemService
				.getInstance()).sendBroadcast(
				TCSystemDefs.TCSystemBroadcast.TC_SYSTEM_BROADCAST_NOTIFY_BACKDOOR_CHANCHED
						.toString(), null);
	}
	
}
