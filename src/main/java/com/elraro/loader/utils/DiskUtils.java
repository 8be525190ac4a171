/*
 * Locates the OTA download directory and checks and frees space in it. The directory comes from
 * the OTA_PATH property or "/skyota", is cached in otaDir, and can be moved onto another volume by
 * setOTADir. Free-space checks add a margin, 1.01 times the size for the OTA directory and 1.1
 * times for an extra path. Clearing deletes recursively but spares any entry whose name contains
 * the static ignoreFile, which keeps its value between calls until clearSkyotaDir sets it again.
 */
package com.elraro.loader.utils;

import android.text.TextUtils;

import com.obbetia.framework.skysdk.android.SkySystemUtil;
import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;
import com.elraro.loader.web.download.HttpUtils;

import java.io.File;

public class DiskUtils {
	
	private static String otaDir = null;
	/**
	 * Float literal widened to double, so the factor is about 1.0099999905: 1000 bytes needs
	 * 1009.99999, rounded up to 1010.
	 */
	private static final double SPACE_TIMES = 1.01f;
	private static String ignoreFile = null;
	private static final double SPACE_TIMES_FOR_EXTRA = 1.1f;
	
	/**
	 * Once setOTADir has assigned otaDir, the property is no longer consulted here.
	 */
	public static String getOTADir() {
		if (otaDir == null) {
			otaDir = getSkyotaPath();
		}
		return otaDir;
	}
	
	public static String getSkyotaPath() {
		String skyota = SkyGeneralProperties.getProperty("OTA_PATH");
		LLog.i("getOtaDir from generalConfig, " + skyota);
		// A null or empty property gives the default "/skyota".
		if (TextUtils.isEmpty(skyota))
			skyota = "/skyota";
		return skyota;
	}
	
	public static String getOtaAbsPath(String url) {
		return getOTADir() + File.separator + HttpUtils.getFileName(url);
	}
	
	
	
	public static void setOTADir(String extraPath) {
		if (TextUtils.isEmpty(extraPath))
			return;
		String otaString = getSkyotaPath();
		// Example: extraPath "/mnt/usb" with "/skyota" gives "/mnt/usb/skyota", while
		// "/mnt/usb/skyota" already contains it and is used as is.
		if (!extraPath.contains(otaString))
			otaDir = extraPath + otaString;
		else
			otaDir = extraPath;
		LLog.e("DiskUtils, setOtaDir = " + otaDir);
		File file = new File(otaDir);
		// otaDir is already assigned even if mkdirs fails; the result is only logged.
		if (!file.exists()) {
			boolean result = file.mkdirs();
			LLog.i("DiskUtils, setOTADir(), mkdirs result = " + result);
		}
	}
	
	/**
	* check whether the ota dir has available space for `size`.
	* @param size
	* @return
	*/
	public static boolean checkSkyotaAvaSpace(long size) {
		String dir = DiskUtils.getOTADir();
		long curSpace = SkySystemUtil.getAvailSpace(dir);
		LLog.i("checkSpace, cur = " + curSpace + ", size = " + size);
		long needSpace = (long) Math.ceil(size * SPACE_TIMES);
		return curSpace >= needSpace;
	}
	
	public static boolean checkExtraAvaSpace(String path, long size) {
		long curSpace = SkySystemUtil.getAvailSpace(path);
		LLog.i("checkSpace, cur = " + curSpace + ", size = " + size);
		// 1.1f widens to about 1.1000000238, so 1000 bytes gives 1100.0000238, rounded up to 1101.
		long needSpace = (long) Math.ceil(size * SPACE_TIMES_FOR_EXTRA);
		return curSpace >= needSpace;
	}
	
	/**
	* check whether the ota dir can hold `totalSize`, less the length of the already
	* downloaded file or, if that doesn't exist, of its tmp file.
	* @param totalSize
	* @param curOtaName
	* @return
	*/
	public static boolean checkSkyotaAvaSpace(long totalSize, String curOtaName) {
		long needAvailableSize = 0;
		String otaFilaAbsPath = DiskUtils.getOTADir() + File.separator + curOtaName;
		File file = new File(otaFilaAbsPath);
		// Prefers the finished file, else the partial ".tmp"; when neither exists the length is 0
		// and the full total is needed. Example: total 500 with a 200-byte tmp needs 300, checked
		// as ceil(300 × 1.01) = 303.
		if (file.exists()) {
			LLog.i("checkSkyotaAvaSpace, " + file.getAbsolutePath() + ", " + file.length());
			needAvailableSize = totalSize - file.length();
		} else {
			File tmpFile = new File(otaFilaAbsPath + ".tmp");
			LLog.i("checkSkyotaAvaSpace, " + tmpFile.getAbsolutePath() + ", " + tmpFile.length());
			needAvailableSize = totalSize - tmpFile.length();
		}
		return checkSkyotaAvaSpace(needAvailableSize);
	}
	
	/**
	 * clears the ota dir (and the default skyota dir), keeping files whose name contains `curOtaName`.
	 * @param curOtaName
	 * @return true, matching files are kept, false, skyota dir will be cleared.
	 */
	public static boolean clearSkyotaDir(String curOtaName) {
		boolean result = false;
		LLog.i("clearSkyotaDir, curOtaName = " + curOtaName);
		// An empty name clears ignoreFile so everything is deleted and false is returned.
		if (TextUtils.isEmpty(curOtaName)) {
			ignoreFile = null;
		} else {
			ignoreFile = curOtaName;
			result = true;
		}
		String curOtaDir = DiskUtils.getOTADir();
		// The directory itself is deleted too once empty; if a kept file remains inside, its
		// delete fails quietly and the directory stays.
		deleteFilesAndDir(new File(curOtaDir));
		String defaultDir = getSkyotaPath();
		// Example: a current dir of "/mnt/usb/skyota" is not under "/skyota", so both trees are
		// cleared.
		if (!curOtaDir.startsWith(defaultDir))
			deleteFilesAndDir(new File(defaultDir));
		return result;
	}
	
	/**
	 * Deletes only direct children and ignores ignoreFile; a child directory that fails to delete
	 * has its own entries deleted one level deep but stays.
	 */
	public void clearOtaPath() {
		String otapath =  getOTADir();
		if (otapath == null) return;
		File file = new File(otapath);
		if (!file.exists()) return;
		if (!file.isDirectory()) {
			LLog.i("otapath:"+otapath+" not a directory.");
			return;
		}
		File[] files = file.listFiles();
		if (files == null){
			LLog.i("otapath:"+otapath+" empty.");
			return;
		}
		for (int i = 0; i < files.length; i++) {
			File afile = files[i];
			if (afile.delete()) LLog.i(afile.getAbsolutePath()+ " was deleted.");
			else {
				LLog.i(afile.getAbsolutePath()+ " deleted error.");
				if (afile.isDirectory()) clearDirectory(afile);
			}
		}
	}
	
	/**
	 * Non-recursive: nested non-empty directories fail to delete and are only logged.
	 */
	private void clearDirectory(File file) {
		File[] files = file.listFiles();
		if (files == null) {
			LLog.i("otapath:" + file + " empty.");
			return;
		}
		for (int i = 0; i < files.length; i++) {
			File afile = files[i];
			if (afile.delete()) LLog.i(afile.getAbsolutePath() + " was deleted.");
			else LLog.i(afile.getAbsolutePath() + " deleted error.");
		}
	}
	
	/**
	 * Depth-first so a directory is emptied before its own delete; the ignoreFile name test
	 * applies to directory names as well as file names.
	 */
	private static void deleteFilesAndDir(File path) {
		if (path.exists()) {
			if (path.isFile()) {
				if (ignoreFile == null || !path.getName().contains(ignoreFile)) {
					if (path.delete())
						LLog.i("deleteFiles, file = " + path.getAbsolutePath());
				}
				return;
			}
			File[] files = path.listFiles();
			if (files != null) {
				for (File tmpFile : files) {
					deleteFilesAndDir(tmpFile);
				}
			}
			if (ignoreFile == null || !path.getName().contains(ignoreFile)) {
				if (path.delete())
					LLog.i("deleteFiles, file = " + path.getAbsolutePath());
			}
		}
	}
	
	public static boolean checkSkyotaAllSpace(long filesize) {
		long needSize = (long) Math.ceil(filesize * SPACE_TIMES);
		String otaPath = getSkyotaPath();
		// Measures total capacity of the path from getSkyotaPath, not of a directory set by
		// setOTADir.
		long totalSize = SkySystemUtil.getTotalSpace(otaPath);
		LLog.i("checkSkyotaAllSpace, total size = " + totalSize);
		return totalSize >= needSize;
	}

}
