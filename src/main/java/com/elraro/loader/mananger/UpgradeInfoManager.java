/*
 * Fetches upgrade info from the server and checks whether the offered package is already on disk.
 * pullAsync sends device parameters, built once and cached, through the shared web client with a
 * retry count. checkLocalPackage first consults the OTA path and domain recorded in shared
 * preferences: a version mismatch deletes the old package and its records, while a match checks
 * the file there. If that finds nothing and the recorded path lay outside the current OTA
 * directory, the default location derived from the download URL is checked and, when anything is
 * found, recorded.
 */
package com.elraro.loader.mananger;

import android.text.TextUtils;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.obbetia.webSDK.webservice.upgrade.UpgradeDomain;
import com.elraro.loader.LoaderViewStatus;
import com.elraro.loader.event.SubmitLog;
import com.elraro.loader.utils.DiskUtils;
import com.elraro.loader.utils.LLog;
import com.elraro.loader.utils.SharedPrfs;
import com.elraro.loader.utils.TVInfoUtils;
import com.elraro.loader.utils.UpgradeMatch;
import com.elraro.loader.web.WebBase;
import com.elraro.loader.web.WebImpl;
import com.elraro.system.tools.DeviceInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpgradeInfoManager {
	
	private Map<String, String> params = null;
	

	public void pullAsync() {
		// Uses three retries by default.
		this.pullAsync(3);
	}
	
	public void pullAsync(int retryTimes) {
		WebImpl.getInstance().setRetryTimes(retryTimes);
		WebImpl.getInstance().deal(WebBase.WebActionEnum.getUpgradeInfo, getUpgradeParams());
	}
	
	
	public boolean matchInfo(UpgradeDomain tmpDomain) {
		boolean res = true;
		
		// Every match result, including OK, is logged as an error-message entry tagged with the
		// NEW status before the verdict is taken.
		UpgradeMatch.MatchResult result = UpgradeMatch.getInstance().match(tmpDomain);
		LLog.e("matchInfo, result = " + result);
		SubmitLog.addErrorMsg(result.getClass().getSimpleName() + result, LoaderViewStatus.NEW.toString(), tmpDomain);
		if (result != UpgradeMatch.MatchResult.OK) {
			res = false;
		}
		
		return res;
	}
	
	/**
	 * idle means nothing usable was found, equals a partial .tmp download exists, equalsOver the
	 * complete file is present, and notEquals the cached package belonged to another version and
	 * was removed.
	 */
	public enum CheckResult {
		idle, equals, notEquals, equalsOver
	}
	
	public CheckResult checkLocalPackage(UpgradeDomain domain) {
		boolean hasCheck = false;
		
		CheckResult result = CheckResult.idle;
		String path = SharedPrfs.getString("ota_path", null);
		if (!TextUtils.isEmpty(path)) {
			UpgradeDomain cacheDomain = SharedPrfs.getDomainFromXml();
			if (cacheDomain != null) {
				LLog.i("checkLocalPackage, get ota path = " + path);
				// Marks that the recorded path already lies in the current OTA directory, so the
				// fallback check of the default location is skipped.
				if (path != null && path.startsWith(DiskUtils.getOTADir())) {
					hasCheck = true;
				}
				
				LLog.i("checkLocalPackage, versioon, local = " + cacheDomain.final_version + ", net = " + domain.final_version);
				// Both final_version and tc_version must match; any difference makes the stored
				// package and its records get deleted.
				if (cacheDomain.final_version == domain.final_version && cacheDomain.tc_version == domain.tc_version) {
					result = this.checkOtaZip(domain.filesize, path);
				} else {
					result = CheckResult.notEquals;
					LLog.e("check local pkg, remove: " + path);
					rmLocalPackage(path);
					SharedPrfs.rmString("ota_info");
					SharedPrfs.rmString("ota_path");
				}
			}
		}
		
		// Runs only when nothing was found so far and the recorded path was outside the OTA
		// directory; a notEquals result also skips it.
		if (result == CheckResult.idle && !hasCheck) {
			result = this.checkOtaZip(domain.filesize, DiskUtils.getOtaAbsPath(domain.download_url));
			if (result != CheckResult.idle) {
				// Any non-idle result, even a partial download, points the OTA directory at the
				// default path and caches the domain.
				DiskUtils.setOTADir(DiskUtils.getSkyotaPath());
				SharedPrfs.setString("ota_info", SkyJSONUtil.getInstance().compile(domain));
			}
		}
		
		LLog.i("check local pkg, result: " + result.toString());
		return result;
	}
	
	
	
	private CheckResult checkOtaZip(int newSize, String absPath) { //check file, return result
		CheckResult result = CheckResult.idle;
		LLog.i("checkLocalPackage, file path = " + absPath);
		File file = new File(absPath);
		LLog.i("checkLocalPackage, file.exists = " + file.exists());
		if (file.exists()) {
			LLog.i("checkLocalPackage, length = " + file.length() + ", size = " + newSize);
			// Completeness is judged only by exact byte length against the expected filesize; no
			// checksum is taken here.
			if (file.length() == newSize) {
				result = CheckResult.equalsOver;
			}
		} else {
			File tmpFile = new File(absPath + ".tmp");
			LLog.i("checkLocalPackage, tmp file.exists = " + tmpFile.exists());
			if (tmpFile.exists()) {
				result = CheckResult.equals;
				LLog.i("checkLocalPackage, tmp file, length = " + tmpFile.length() + ", size = " + newSize);
				if (tmpFile.length() == newSize) {
					// A .tmp file that has reached full size is treated as finished and renamed to
					// the final name.
					tmpFile.renameTo(file);
					result = CheckResult.equalsOver;
				}
			}
		}
		return result;
	}
	
	
	/**
	 * Deletes the final file if present, otherwise its .tmp partner; one call never removes both.
	 */
	private void rmLocalPackage(String path) {
		LLog.i("rm local pkg, path = " + path);
		File file = new File(path);
		if (file.exists()) {
			boolean result = file.delete();
			LLog.i("rm local pkg, result = " + result);
		} else {
			File tmpFile = new File(path + ".tmp");
			if (tmpFile.exists()) {
				boolean result = tmpFile.delete();
				LLog.i("rm tmp local pkg, result = " + result);
			}
		}
	}
	
	
	/**
	 * device params to update upgrade info
	 */
	private Map<String, String> getUpgradeParams() {
		// Built on the first call and reused, so device values that change later are not re-read.
		if (params == null) {
			params = new HashMap<String, String>();
			params.put("mac", DeviceInfo.getInstance().getDeviceMacWithoutColon());
			params.put("core_chip", DeviceInfo.getInstance().getDeviceModel());
			params.put("core_model", DeviceInfo.getInstance().getDeviceType());
			params.put("CurVersion", String.valueOf(DeviceInfo.getInstance().getDeviceSoftVerByInt()));
			params.put("tc_version", String.valueOf(DeviceInfo.getInstance().getElraroVersion()));
			params.put("dev_owner", DeviceInfo.getInstance().getDevOwner());
			params.put("system_status", TVInfoUtils.getInstance().getSystemStatus());
			params.put("platform", DeviceInfo.getInstance().getDeviceChipid());
		}
		
		SkyLogger.i(LLog.TAG, "dev-u, device = " + SkyJSONUtil.getInstance().compile(params));
		return params;
	}
}
