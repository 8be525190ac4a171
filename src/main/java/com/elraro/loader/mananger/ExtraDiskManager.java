/*
 * Keeps an ordered map of external disk paths to display labels, rebuilt from a system environment
 * setting, and picks a disk with room for a download. getAvailableDisk records the chosen path;
 * when that disk is removed the manager sets the needExtraDisk flag and passes the removed disk's
 * label to the listener, and while the flag is set each added device is reported. Mount events may
 * carry a file: URI prefix, which is cut before use.
 */
package com.elraro.loader.mananger;

import android.text.TextUtils;

import com.obbetia.framework.skysdk.android.SkySystemUtil;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.elraro.loader.listener.ExtraDiskEventListener;
import com.elraro.loader.utils.DiskUtils;
import com.elraro.loader.utils.LLog;
import com.elraro.loader.utils.TVInfoUtils;
import com.elraro.system.data.TCEnumSetData;
import com.elraro.system.data.TCSetData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ExtraDiskManager {
	/**
	 * Insertion order follows the system's disk list, so getAvailableDisk prefers disks listed
	 * earlier.
	 */
	private Map<String, String> diskMap = new LinkedHashMap<String, String>(); //key: disk path, value: disk name
	
	/**
	 * Path of the disk last chosen by getAvailableDisk; only removal of this path triggers
	 * deviceRemoved.
	 */
	private String curPath;
	
	private ExtraDiskEventListener listener;
	
	private static ExtraDiskManager instance;
	
	public static ExtraDiskManager getInstance() {
		if (instance == null) {
			instance = new ExtraDiskManager();
		}
		return instance;
	}
	
	
	private ExtraDiskManager() {
		initExtraDisks();
	}
	
	public void setListener(ExtraDiskEventListener listener) {
		this.listener = listener;
	}
	
	private boolean needExtraDisk;
	
	public void setNeedExtraDisk(boolean needExtraDisk) {
		LLog.i("setNeedExtraDisk, sign = " + needExtraDisk);
		this.needExtraDisk = needExtraDisk;
	}
	
	public boolean needExtraDisk() {
		LLog.i("need extra disk , sign = " + needExtraDisk);
		return needExtraDisk;
	}
	
	public void addDevice(String absPath) {
		LLog.i("ExtraDiskManager, addDevice(), path = " + absPath);
		if (TextUtils.isEmpty(absPath)) return;
		
		String path = cutPrefix(absPath);
		
		// The whole map is rebuilt from system settings, so the new disk gets its label and
		// position from the same source as at startup.
		this.initExtraDisks();
		
		LLog.i("ExtraDiskManager, addDevice(), need sign = " + needExtraDisk);
		if (needExtraDisk) {
			if (listener != null) {
				this.listener.deviceAdded(path);
			} else {
				LLog.e("ExtraDiskManager, addDevice(), listener is null ");
			}
		}
	}
	
	
	public void rmDevice(String absPath) {
		LLog.i("ExtraDiskManager, rmDevice(), Path = " + absPath);
		if (TextUtils.isEmpty(absPath)) return;
		
		String path = cutPrefix(absPath);
		
		// Removing before the comparison keeps the departed disk out of later getAvailableDisk
		// calls; label is null if the path was never mapped.
		String label = diskMap.remove(path);
	
		if (TextUtils.equals(path, curPath)) {
			// Setting the flag makes the next addDevice forward the new disk to the listener.
			needExtraDisk = true;
			if (listener != null) {
				this.listener.deviceRemoved(label);
			} else {
				LLog.e("ExtraDiskManager, rmDevice(), listener is null ");
			}
		}
	}
	
	public static class SimpleDiskInfo {
		public String url;
		public String label;
		public SimpleDiskInfo(String url, String label) {
			this.url = url;
			this.label = label;
		}
	}
	
	
	/**
	 * returns the first known disk with enough free space, or null
	 */
	public SimpleDiskInfo getAvailableDisk(long size) {
		SimpleDiskInfo info = null;
		for (Map.Entry<String, String> entry : diskMap.entrySet()) {
			String url = entry.getKey();
			
			if (TextUtils.isEmpty(url)) continue;
			
			boolean result = DiskUtils.checkExtraAvaSpace(url, size);
			if (result) {
				info = new SimpleDiskInfo(entry.getKey(), entry.getValue());
				curPath = url;
				break;
			}
		}
		LLog.i("ExtraDiskManager, getAvailableDisk = " + SkyJSONUtil.getInstance().compile(info));
		return info;
	}
	
	
	private String cutPrefix(String path) {
		if (path != null && path.startsWith("file:")) {
			path = path.substring(7);
		}
		LLog.i("ExtraDiskManager, cutPrefix = " + path);
		return path;
	}
	
	
	public void initExtraDisks() {
		LLog.i("ExtraDiskManager, get disks info --------------");
		TCSetData tdata = null;
		try {
			// The setting that excludes the internal SD card is tried first, falling back to the
			// general disk setting when it returns nothing.
			tdata = TVInfoUtils.getInstance().getEnvData("SKY_CFG_DISKINFO_SETTING_EXCEPT_INTERNAL_SDCARD");
			if (tdata == null) {
				tdata = TVInfoUtils.getInstance().getEnvData("SKY_CFG_DISKINFO_SETTING");
			}
		} catch(Exception e) {
			SkyLogger.e(LLog.TAG, "exception msg = " + e.getMessage());
			e.printStackTrace();
		}
		
		if(tdata != null && tdata instanceof TCEnumSetData){
			TCEnumSetData data = (TCEnumSetData)tdata;
			ArrayList<String> diskList = (ArrayList<String>)data.getEnumList();
			// An empty or missing list leaves the previous map untouched instead of clearing it.
			if(diskList != null && diskList.size() > 0){
				diskMap.clear();
				int i = 1;
				for(String disk : diskList){
					SkySystemUtil.ExternDiskInfo info = new SkySystemUtil.ExternDiskInfo(disk);
					if (info.diskInfo == null) {
						LLog.e("ExtraDiskManager, get disk info is null");
						continue;
					}
					
					String diskLabel = info.diskInfo.label;
					String diskPath = info.diskInfo.path;
					
					// Unlabelled disks get a name: SD when mounted under /mnt/usb/sdcard,
					// otherwise a shared prefix plus a counter that advances only for these disks,
					// so the first two become 1 and 2.
					if (TextUtils.isEmpty(diskLabel)) {
						if (diskPath != null && diskPath.startsWith("/mnt/usb/sdcard")) {
							diskLabel = "SD"; //SD card
						} else {
							diskLabel = "磁盘" + (i++);
						}
					}
					
					LLog.i("ExtraDiskManager, get disk name = " + diskLabel);
					LLog.i("ExtraDiskManager, get disk path = " + diskPath);
					// Entries sharing a path collapse into one, the later label winning.
					diskMap.put(diskPath, diskLabel);
				}
			}
		}
	}
	
}
