/*
 * Decides whether an UpgradeDomain offered by the upgrade service applies to this device. It runs
 * a fixed chain of checks against device data from TVInfoUtils, and the first check that fails
 * names the result. The current system and TC versions are loaded once and cached in the
 * singleton, and the same values are used by the repeat and update-success checks.
 */
package com.elraro.loader.utils;

import android.text.TextUtils;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.webSDK.webservice.upgrade.UpgradeDomain;

public class UpgradeMatch {
	private static UpgradeMatch instance;
	/**
	 * A value of 0 or less means not loaded yet, so the getters keep trying to load the version
	 * until they get a positive value.
	 */
	private int curTcVersion = 0;
	private int curSystemVersion = 0;
	private static final String COMMA = ",";
	private static final String POUND = "#";
	
	private UpgradeMatch(){
		
	}
	
	public static UpgradeMatch getInstance(){
		if(instance == null){
			instance = new UpgradeMatch();
		}
		return instance;
	}
	
	public static enum MatchResult{
		OK,
		NULL,
		CORE_STYLE_ERROR,
		CORE_CHIP_ERROR,
		INIT_VERSION_ERROR,
		FINAL_VERSION_ERROR,
		TC_VERSION_ERROR,
		DEPEND_SYS_VERSION_ERROR,
		VALID_MAC_ERROR,
		REPEAT_ERROR,
		SYSTEM_STATUS_ERROR
	}
	
	public MatchResult match(final UpgradeDomain domain){
		// NULL is returned only when the domain itself is null.
		MatchResult result = MatchResult.NULL;
		if(domain == null){
			LLog.e("UpgradeMatch, domian is null...");
		}else if(!checkSystemStatus(domain.system_status)){
			result = MatchResult.SYSTEM_STATUS_ERROR;
		}else if(!checkCoreStyle(domain.core_style)){
			result = MatchResult.CORE_STYLE_ERROR;
		}else if(!checkCoreChip(domain.core_chip)){
			result = MatchResult.CORE_CHIP_ERROR;
		}else if(!checkFinalVersion(domain.final_version)){
			result = MatchResult.FINAL_VERSION_ERROR;
		}else if(domain.final_version > 0 && !checkInitVersion(domain.init_version)){
			result = MatchResult.INIT_VERSION_ERROR;
		}else if(domain.final_version > 0 && !checkDependSysVersion(domain.depend_sys_version)){
			result = MatchResult.DEPEND_SYS_VERSION_ERROR;
		}else if(!checkTcVersion(domain)){
			result = MatchResult.TC_VERSION_ERROR;
		}else if(!checkRepeat(domain)){
			result = MatchResult.REPEAT_ERROR;
		}else{
			result = MatchResult.OK;
		}
		
        return result;
	}

	private boolean checkSystemStatus(final String system_status) {
		boolean ok = true;
		// An empty status accepts any device. Otherwise the trimmed value must equal "1" (release)
		// or "2" (beta), as returned by getSystemStatus.
		if(!TextUtils.isEmpty(system_status) && !system_status.trim().equals(TVInfoUtils.getInstance().getSystemStatus())){
			LLog.e("UpgradeMatch, checkSystemStatus(), system status error");
			ok = false;
		}
		return ok;
	}
	
	public boolean checkRepeat(final UpgradeDomain domain){
		boolean ok = true;
		// A version of 0 or less counts as not given. The package is a repeat when every version
		// it gives already equals the current one: final 0, tc 5 and a current tc of 5 is a
		// repeat.
		if((domain.final_version <= 0 || domain.final_version == getCurSystemVersion()) 
				&& (domain.tc_version <= 0 || domain.tc_version == getCurTcVersion())){
			ok = false;
			LLog.e("UpgradeMatch(), System and TC version is same...");
		}
		return ok;
	}
	
	/**
	 * 校验是否更新成功
	 * @return 如果更新成功，返回true，否则返回false
	 */
	public boolean updateSuccess(final UpgradeDomain domain){
		boolean ok = false;
		// Both target versions must be at or below the current versions. A target of 0 always
		// passes as long as the current version is not negative.
		if(domain.final_version <= getCurSystemVersion() &&
          		domain.tc_version <= getCurTcVersion()){
			SkyLogger.e("upgrade", " --- update success...");
			ok = true;
		}
		return ok;
	}
	
	private boolean checkMacAddr(final String valid_mac){
		boolean ok = true;
		
		   LLog.i( "UpgradeMatch, checkMacAddr(), maclist >>" + valid_mac + "<<");
			
		   // An empty list accepts any device. Otherwise the device MAC, without colons, must
		   // appear as a substring of the whole list or of one comma-separated entry.
		   if(valid_mac != null && !valid_mac.trim().equals("")){
			   String curSystemMac =  UpgradeUtils.getMac();
			   if(valid_mac.contains(COMMA)){ 
					String[] macList = valid_mac.split(COMMA);
					if(macList != null){
						for(String tmpMac : macList){
							if(tmpMac != null && tmpMac.contains(curSystemMac)){
								return ok;
							}
						}
					}
			    }else{
			    	if(valid_mac.contains(curSystemMac)){
			    		return ok;
			    	}
			    }
				ok = false;
		   }
			
			
			return ok;
	}
	
	private boolean checkDependSysVersion(final int depend_sys_version){
		boolean ok = true;
		if(depend_sys_version > 0){
			int version = getCurSystemVersion();
			if(version < depend_sys_version){
				ok = false;
			}
		}
		return ok;
	}
	
	private boolean checkTcVersion(final int tc_version){
		boolean ok = true;
		if(tc_version > 0){
			int tcVersion = getCurTcVersion();
			if(tc_version <= tcVersion){
				ok = false;
			}
		}
		return ok;
	}
	
	private boolean checkTcVersion(final UpgradeDomain domain){
		boolean ok = true;
		if(domain.tc_version > 0){
			int tcVersion = getCurTcVersion();
			// When the package also upgrades the system, an equal TC version is accepted. A
			// TC-only package must carry a strictly newer TC version.
			if(domain.final_version > 0){
				if(domain.tc_version < tcVersion){
					ok = false;
				}
			}else{
				if(domain.tc_version <= tcVersion){
					ok = false;
				}
			}
		}
		return ok;
	}
	
	private boolean checkFinalVersion(final int final_version){
		boolean ok = true;
		if(final_version > 0){
			int sysVersion = getCurSystemVersion();
			// A final version equal to the current one passes; only a lower one is rejected.
			if(final_version < sysVersion){
				ok = false;
			}
		}
		return ok;
	}
	
	private boolean checkInitVersion(final int init_version){
		boolean ok = true;
		if(init_version > 0){
			int sysVersion = getCurSystemVersion();
			// The init version must equal the current system version exactly.
			if(init_version != sysVersion){
				ok = false;
			}
		}
		return ok;
	}
	
	private boolean checkCoreStyle(final String coreStyle){
		return checkCore(coreStyle, TVInfoUtils.getInstance().getDeviceType());
	}
	
	private boolean checkCoreChip(final String coreChip){
		return checkCore(coreChip, TVInfoUtils.getInstance().getDeviceModel());
	}
	
	/**
	 * An empty core value is rejected. A '#'-separated list matches when any trimmed entry equals
	 * the current value, ignoring case. A single value is trimmed and matched case-sensitively.
	 */
	private boolean checkCore(final String core, final String curCore){
		boolean ok = false;
		if(TextUtils.isEmpty(core)){
			LLog.e("UpgradeMatch, checkCoreStyle(), core_style is empty");
			ok = false;
		}else{
			if(core.contains(POUND)){
				String[] arrays = core.split(POUND);
				if(arrays != null){
					for(String tmpString : arrays){
						if(tmpString != null && tmpString.trim().equalsIgnoreCase(curCore)){
							return true;
						}
					}
				}
			}else{
				if(core.trim().equals(curCore)){
					ok = true;
				}
			}
		}
		return ok;
	}
	
	private int getCurTcVersion(){
		if(curTcVersion <= 0){
			String tcVersionString = TVInfoUtils.getInstance().getOriginElraroVersion();
			curTcVersion = VersionUtils.getIntVer(tcVersionString);
			LLog.i("UpgradeMatch, getCurTcVersion(),  " + curTcVersion);
		}
		return curTcVersion;
	}
	
	private int getCurSystemVersion(){
		if(curSystemVersion <= 0){
			String sysVersionString = TVInfoUtils.getInstance().getDeviceSoftVer();
			curSystemVersion = VersionUtils.getIntVer(sysVersionString);
			LLog.i("UpgradeMatch, getCurSystemVersion(),  " + curSystemVersion);
		}
		return curSystemVersion;
	}
}
