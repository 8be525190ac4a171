/*
 * Wraps the single SharedPreferences file "upgrade_cfg", opened lazily from SkyContext.context by
 * getSpInstance. Each write commits synchronously and returns false if no context is available yet
 * or the commit fails. Reads fall back to a default or null in the same case. getDomainFromXml
 * turns the JSON stored under KEY_OTA_INFO into an UpgradeDomain.
 */
package com.elraro.loader.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.util.SkyJSONUtil;
import com.obbetia.webSDK.webservice.upgrade.UpgradeDomain;

public class SharedPrfs {
	
	private static SharedPreferences sp;
	
	private static final String FILE = "upgrade_cfg";
	private static final int MODE = Context.MODE_APPEND;
	
	public static final String KEY_LOADER_STATUS = "loader_status";
	
	public static final String KEY_CUR_CFG = "cur_cfg";
	
	public static final String KEY_DELAY_CFG = "delay_cfg";
	
	public static final String KEY_CUR_SYS_VER = "cur_sys_ver";

	public static final String KEY_CUR_TC_VER = "cur_tc_ver";

	public static final String KEY_LAST_DESC = "last_desc";

	public static final String KEY_OTA_CFG = "ota_cfg";

	public static final String KEY_OTA_PATH = "ota_path";
	
	/**
	 * store all ota info of domain
	 */
	public static final String KEY_OTA_INFO = "ota_info";
	
	public static final String KEY_HANDLER_TYPE = "upgrade_handler_type";

	public static final String KEY_USER_OPRATE = "user_oprate_sign";

	public static final String KEY_USE_EXTRA_DISK = "use_extra_disk";

	/**
	 * the key is no longer used
	 */
	@Deprecated
	public static final String KEY_UPGRADE_STATUS = "uspgrade_status";

	public static final String KEY_DELAY_CFG_NEW = "delay_cfg_new";
	/**
	 * the key is used to store the last downloaded percent
	 */
	private static final String KEY_DOWNLOAD_PERCENT = "upgrade_download_percent";
	
	
	public static boolean setDownloadLength(long curPercent) {
		// The && short-circuits, so sp is never touched while it is still null.
		return getSpInstance() && sp.edit().putLong(KEY_DOWNLOAD_PERCENT, curPercent).commit();
	}
	public static long getDownloadLength(long defaultPercent) {
		return getSpInstance() ? sp.getLong(KEY_DOWNLOAD_PERCENT, defaultPercent) : defaultPercent;
	}
	
	public static boolean setString(String key, String value) {
		return getSpInstance() && sp.edit().putString(key, value).commit();
	}
	
	public static String getString(String key, String value) {
		// When preferences are unavailable this returns null, not the caller's default value.
		return getSpInstance() ? sp.getString(key, value) : null;
	}
	
	public static boolean rmString(String key) {
		return getSpInstance() && sp.edit().remove(key).commit();
	}
	
	public static boolean clear() {
		return getSpInstance() && sp.edit().clear().commit();
	}
	
	/**
	 * Retried on every call until SkyContext.context is set; after that the same instance is
	 * reused.
	 */
	private static boolean getSpInstance() {
		if (sp == null) {
			if (SkyContext.context != null)
				sp = SkyContext.context.getSharedPreferences(FILE, MODE);
		}
		return sp != null;
	}
	
	public static UpgradeDomain getDomainFromXml() {
		UpgradeDomain domain = null;
		String json = SharedPrfs.getString(SharedPrfs.KEY_OTA_INFO, null);
		try {
			// Any exception, including from absent or malformed JSON, is swallowed and leaves the
			// result null.
			domain = SkyJSONUtil.getInstance().parseObject(json, UpgradeDomain.class);
		} catch (Exception e) {
		}
		return domain;
	}

}
