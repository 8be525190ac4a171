/*
 * Tracks how often the user has postponed an upgrade prompt for the currently offered version, and
 * decides when prompting should stop. Counts per view status are kept in memory and persisted as a
 * string in shared preferences under delay_cfg_new, tagged with a version id packed from the
 * domain's final and tc versions. Each delay or isDelay call first compares the offered version: a
 * strictly newer one resets the counts and drops the stored entry. Construction migrates entries
 * stored under an older key before loading.
 */
package com.elraro.loader.mananger;

import android.text.TextUtils;

import com.obbetia.webSDK.webservice.upgrade.UpgradeDomain;
import com.elraro.loader.LoaderViewStatus;
import com.elraro.loader.data.DelayVersionData;
import com.elraro.loader.utils.LLog;
import com.elraro.loader.utils.SharedPrfs;

import java.util.HashMap;
import java.util.Map;

public class DelayVersionManager {
	private static DelayVersionManager instance;
	
	/**
	 * Postponements allowed for the NEW prompt before isDelay reports true.
	 */
	private static final int DOWNLOAD_PROMPT_COUNT = 2;
	private static final int INSTALL_PROMPT_COUNT = 3;
	
	private long curVersionId;
	private Map<LoaderViewStatus, Integer> delayCounts;
	
	private DelayVersionManager() {
		updateOldData();
		initDeleyCounts();
	}
	
	public static DelayVersionManager getInstance() {
		if (instance == null) {
			instance = new DelayVersionManager();
		}
		return instance;
	}
	
	/**
	 * Renames the status tokens used under the old delay_cfg key to the current enum names, then
	 * removes that key so the migration does not repeat for the same stored value.
	 */
	private void updateOldData() {
		String delayString = SharedPrfs.getString("delay_cfg", null);
		if (!TextUtils.isEmpty(delayString)) {
			delayString = delayString.replaceAll("NEW_VERSION", LoaderViewStatus.NEW.toString());
			delayString = delayString.replaceAll("DOWNLOADED", LoaderViewStatus.INSTALL.toString());
			SharedPrfs.setString("delay_cfg_new", delayString);
			SharedPrfs.rmString("delay_cfg");
		}
	}
	
	private void initDeleyCounts() {
		String delayString = SharedPrfs.getString("delay_cfg_new", null);
		LLog.i("DelayVersion, init, string = " + delayString);
		if (!TextUtils.isEmpty(delayString)) {
			DelayVersionData tmpData = new DelayVersionData(delayString);
			if (tmpData != null) {
				curVersionId = tmpData.id;
				delayCounts = tmpData.delayData;
			}
		}
		// Falls back to an empty map when nothing is stored or parsing yields no map, so later get
		// and put calls never see null.
		if (delayCounts == null) {
			delayCounts = new HashMap<LoaderViewStatus, Integer>();
		}
	}
	
	private int getDelayCountByEnum(LoaderViewStatus delayEnum) {
		int result = 0;
		Integer integ = delayCounts.get(delayEnum);
		if (integ != null) {
			result = integ;
		}
		return result;
	}
	
	/**
	 * For a newer version checkDomain has just cleared the counts, so the count restarts at 1;
	 * otherwise it is the stored count plus one, e.g. two earlier NEW delays on the same version
	 * become 3.
	 */
	public void delay(LoaderViewStatus delayEnum, UpgradeDomain domain) {
		boolean equals = checkDomain(domain);
		int curCount = 1;
		if (equals) {
			curCount += getDelayCountByEnum(delayEnum);
		}
		
		delayCounts.put(delayEnum, curCount);
		LLog.i("DelayVersionManager, delay = " + delayCounts);
		SharedPrfs.setString("delay_cfg_new", new DelayVersionData(curVersionId, delayCounts).toString());
	}
	
	public boolean isDelay(LoaderViewStatus delayEnum, UpgradeDomain domain) {
		boolean equals = checkDomain(domain);
		if (equals) {
			int count = getDelayCountByEnum(delayEnum);
			// Example: with the NEW limit of 2, the first delay gives count 1 and the prompt still
			// shows; after the second, isDelay returns true. Other statuses have limit 0, so they
			// count as delayed whenever the version is not newer.
			if (count >= getLimit(delayEnum)) {
				return true;
			}
		}
		
		return false;
	}
	
	private boolean checkDomain(UpgradeDomain domain) {
		boolean result = true;
		long newVersionId = this.getVersionId(domain);
		// Only a strictly greater id resets; an equal or older one, including -1 for a null
		// domain, keeps the current counts.
		if (newVersionId > curVersionId) {
			result = false;
			curVersionId = newVersionId;
			delayCounts.clear();
			SharedPrfs.rmString("delay_cfg_new");
		}
		
		return result;
	}
	
	private int getLimit(LoaderViewStatus delayEnum) {
		int i;
		switch(delayEnum) {
		case NEW: 
			i = DOWNLOAD_PROMPT_COUNT; 
			break;
			
		case INSTALL: 
			i = INSTALL_PROMPT_COUNT;
			break;
			
		default:
			i = 0;
			break;
		}
		return i;
	}
	
	
	/**
	 * 取最终版本号(final_version) 
	 * 和 本地的小版本号(tc_version) 拼成长整形
	 * 并作为版本号进行比较
	 */
	private long getVersionId(UpgradeDomain domain) {
		// final_version in the high 32 bits, tc_version in the low: 5 and 2 give (5 << 32) + 2. A
		// null domain gives -1, which never counts as newer.
		return (domain != null) ? ((long) domain.final_version << 32) + domain.tc_version : -1L;
	}
}
