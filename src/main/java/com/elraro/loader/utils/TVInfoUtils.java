/*
 * Collects device identity and version data for the loader from two sources: system properties
 * read directly, and keyed entries looked up in the environment config with the plugin config as
 * fallback. A lazily created singleton caches the MAC address, the beta flag and the release date,
 * so each is fetched at most once after it has been found. Helpers turn dotted version strings
 * into integers and build a display string, which lets callers compare and show versions.
 */
package com.elraro.loader.utils;

import android.text.TextUtils;

import com.obbetia.framework.skysdk.android.SkySystemUtil;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.properties.SkySystemProperties;
import com.elraro.system.data.TCInfoSetData;
import com.elraro.system.data.TCSetData;
import com.elraro.system.plugin.EnvConfig;
import com.elraro.system.plugin.PluginConfig;
import com.elraro.user.data.ByteUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class TVInfoUtils {
	private static TVInfoUtils instance = null;
	private String mac = null;
	private String macWithoutColon = null;
	/**
	 * A Boolean rather than a boolean, so that null can mean the beta flag has not been queried
	 * yet.
	 */
	private Boolean isBeta = null;
	/**
	 * Returned by getDevOwner when the dev_owner property is missing or empty.
	 */
	private String defaultOwner = "system";
	private String releaseDate;

	private TVInfoUtils() {
	}

	/**
	 * Created on first call; later calls return the same object and its cached fields.
	 */
	public static TVInfoUtils getInstance() {
		if (instance == null) {
			instance = new TVInfoUtils();
		}
		return instance;
	}
	
	public String getSystemStatus(){
		// The beta flag is queried only once; the status string is rebuilt from the cached flag on
		// each call.
		if(isBeta == null){
			isBeta = SkySystemUtil.isBetaVersion();
		}
		
		// "1" = release, "2" = beta
		String status = "1";
		if(isBeta != null && isBeta){
			status = "2";
		}
		SkyLogger.i(LLog.TAG, "--- get system status ---" + status);
		return status;
	}

	public String getMachineModel() {
		String model = SkySystemProperties.getProperty("ro.build.skymodel");
		if (null == model) {
			LLog.e("getMachineModel, model is null");
			return null;
		}
		// Lower-casing with Locale.US gives the same result whatever the device locale is.
		return model.toLowerCase(Locale.US);
	}

	public String getMachineType() {
		String mtype = SkySystemProperties.getProperty("ro.build.skytype");
		if (null == mtype) {
			LLog.e("getMachineType, type is null");
			return null;
		}
		return mtype.toLowerCase(Locale.US);
	}
	
	public int getIntVer(){
		String version = getDeviceSoftVer();
		return VersionUtils.getIntVer(version);
	}

	/**
	 * 将系统版本号字符串转换为整数，每一段按 1000 进位。
	 * 
	 * @param sysVersion
	 *            系统版本Version字符串
	 * @return 整数版本号，出错时返回0
	 */
	@Deprecated
	public int getIntVersion(String sysVersion) {
		// Stays 0 if the input is null, a segment is not numeric (the exception is caught) or the
		// sum goes negative.
		int intVersion = 0;
		try {
			LLog.i("Version=" + sysVersion);
			if (sysVersion != null) {
				int intVer = 0;
				int index = sysVersion.lastIndexOf('.');
				String str = null;
				int multiple = 1;
				// Segments are read right to left, and each one is worth 1000 times the one to its
				// right: "1.2.3" gives 3 + 2*1000 + 1*1000000 = 1002003.
				while (index > 0) {
					str = sysVersion.substring(index + 1);
					intVer += Integer.valueOf(str) * multiple;
					// A negative sum means the int overflowed, so 0 is returned.
					if (intVer < 0) {
						return 0;
					}
					sysVersion = sysVersion.substring(0, index);
					index = sysVersion.lastIndexOf('.');
					multiple *= 1000;
				}
				intVer += Integer.valueOf(sysVersion.substring(index + 1))
						* multiple;
				if (intVer < 0) {
					return 0;
				}
				intVersion = intVer;
				LLog.i("----system version: " + intVersion);
			} else {
				LLog.i("skyversion getted from systemInfo is null, set default int version to 0");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intVersion;
	}

	public String getOriginElraroVersion() {
		return getDataFromSystem("TIANCIVER");
	}

	/**
	 * 将天赐版本号转换为整数后以字符串形式返回。
	 * 
	 * @return 整数版本号字符串
	 */
	@Deprecated
	public String getElraroVersion() {
		String version = getDataFromSystem("TIANCIVER");
		int ver = covertElraroVersion(version);
		return String.valueOf(ver);
	}

	@Deprecated
	public int covertElraroVersion(String elraroVersion) {
		System.out.println("elraroVersion=" + elraroVersion);
		int covertVersion = 0;
		try {
			String[] versegs = elraroVersion.split("\\.");
			System.out.println("versegs.length=" + versegs.length);
			if (versegs.length > 0) {
				StringBuilder retElraroVersion = new StringBuilder();
				// The last segment is padded to 6 digits and every other segment to 2, then the
				// pieces are joined: "1.2.3" gives "01"+"02"+"000003" = "0102000003", which parses
				// to 102000003. Null input, non-numeric input or a result past the int range is
				// caught and gives 0.
				for (int i = versegs.length; i > 0; i--) {
					if (i == versegs.length) {
						retElraroVersion
								.insert(0,
										compensateNum(
												Integer.valueOf(versegs[i - 1])
														.intValue(), 6));
					} else {
						retElraroVersion
								.insert(0,
										compensateNum(
												Integer.valueOf(versegs[i - 1])
														.intValue(), 2));
					}
				}
				covertVersion = Integer.valueOf(retElraroVersion.toString())
						.intValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return covertVersion;
	}

	@Deprecated
	private static String compensateNum(int original, int bitnum) {
		String originalStr = String.valueOf(original);
		StringBuilder retStr = new StringBuilder(originalStr);
		for (int i = originalStr.length(); i < bitnum; i++) {
			retStr.insert(0, "0");
		}
		System.out.println("retstr=" + retStr);
		return retStr.toString();
	}

	private String getDataFromSystem(final String key) {
		String data = null;
		TCSetData setData = getEnvData(key);
		if (setData != null) {
			// The cast assumes that every entry found for these keys is a TCInfoSetData. Any other
			// subtype throws a ClassCastException, and that exception is not caught here.
			TCInfoSetData infoSetData = (TCInfoSetData) setData;
			LLog.i(key + "=" + infoSetData.getCurrent());
			data = infoSetData.getCurrent();
		}
		return data;
	}

	public TCSetData getEnvData(final String key) {
		// The environment config is checked first, and the plugin config is used only when the
		// environment config has no entry for the key.
		TCSetData setData = EnvConfig.getInstance().getEnvData(key);
		if (setData == null) {
			setData = PluginConfig.getInstance().getPluginData(key);
		}
		LLog.i("setdata = " + setData);
		return setData;
	}

	public String getBarcode() {
		return getDataFromSystem("Bar_Code");
	}
	
	public String getDeviceMac() {
		// The value is cached only once it is non-empty, so a lookup that returned null is tried
		// again on the next call.
		if (TextUtils.isEmpty(mac)) {
			mac = getDataFromSystem("MAC");
		}
		return mac;
	}

	public String getDeviceMacWithoutColon() {
		if (macWithoutColon == null || macWithoutColon.equals("")) {
			String mac = getDeviceMac();
			if (mac != null) {
				macWithoutColon = mac.replaceAll(":", "");
			}
		}
		return macWithoutColon;
	}

	public String getDeviceType() {
		return getDataFromSystem("TYPE");
	}

	public String getDeviceModel() {
		return getDataFromSystem("MODEL");
	}

	public String getDevicePanelSize() {
		return getDataFromSystem("SKY_SYSTEM_ENV_PANEL_SIZE");
	}

	public String getDeviceSoftVer() {
		return getDataFromSystem("VER");
	}

	public String getDeviceChipid() {
		return getDataFromSystem("CHIPID");
	}
	
	public String getDevOwner() {
		String owner = SkySystemProperties.getProperty("ro.build.dev_owner");
		LLog.i("devowner=" + owner);
		if(TextUtils.isEmpty(owner)){
			LLog.i("defaultowner=" + defaultOwner);
			owner = defaultOwner;
		}
		return owner;
	}
	
	/**
	 * 获取显示版本
	 * @param tcVersion tianci版本
	 * @param sysVersion 系统版本
	 * @return 显示版本
	 */
	public String getDisplayVersion(String tcVersion, String sysVersion){
		// The last segment of tcVersion loses its first character, and sysVersion is packed from
		// its segments. For example "6.10.2003" and "12.345.678" give "6.10.003 (245678 )": "2"
		// from the first segment minus its first digit, "45" from the middle segment minus its
		// first digit, and "678" from the last segment.
		StringBuffer sb = new StringBuffer();
		if(tcVersion != null){
			int index = tcVersion.lastIndexOf(".");
			if(index != -1){
				sb.append(tcVersion.substring(0, index+1));
				sb.append(tcVersion.substring(index + 2, tcVersion.length()));
			}
		}
		sb.append(" (");
		if(sysVersion != null){
			int index = sysVersion.indexOf(".");
			if(index != -1){
				int beginIndex1 = 1;
				// A leading "0" makes the first segment drop two characters instead of one.
				if(sysVersion.startsWith("0")){
					beginIndex1 = 2;
				}
				sb.append(sysVersion.substring(beginIndex1, index));
			}
			int index2 = sysVersion.lastIndexOf(".");
			if(index2 != -1){
				sb.append(sysVersion.substring(index+2, index2));
				sb.append(sysVersion.substring(index2 + 1));
			}
		}
		sb.append(" )");
		LLog.i("getDisplayVersion, == " + sb);
		return sb.toString();
	}
	
	public String getReleaseDate(){
		// The file is read only while no value is cached, and only its first line is used.
		if (TextUtils.isEmpty(releaseDate)){
			File date = new File("/system/vendor/ReleaseDate");
			if (date.exists()){
				try {
					BufferedReader bufferedReader = new BufferedReader(new FileReader(date));
					String line = bufferedReader.readLine();
					releaseDate = line;
					bufferedReader.close();
				} catch (IOException e) {
					LLog.e("TVInfoUtils, getReleaseDate IOException = " + e.getMessage());
				}
			}
		}
		LLog.i("TVInfo, getReleaseDate, == time = " + releaseDate);
		return releaseDate;
	}
	
	/**
	 * 获取发布时间
	 * @return 发布日期，无法获取时返回null
	 */
	public String getReleaseDate_() {
		String dateStr = SkySystemProperties.getProperty("ro.build.date.utc");
		LLog.i("TVInfo, getReleaseDate, time = " + dateStr);
		// The property holds seconds since the epoch, so it is multiplied by 1000 before it is
		// given to Calendar.
		long time = ByteUtil.parseLong(dateStr);
		String date = null;
		if(time > 0){
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(time * 1000);
			StringBuffer sb = new StringBuffer();
			// One is added to the month because Calendar months start at 0. The result looks like
			// "2020 - 3 - 7" in the device's default time zone.
			sb.append(cal.get(Calendar.YEAR)).append(" - ").append(cal.get(Calendar.MONTH) + 1).append(" - ").append(cal.get(Calendar.DAY_OF_MONTH));
			date = sb.toString();
			LLog.i("TVInfo, getReleaseDate, == time = " + dateStr);
		}
		return date;
	}
}
