/*
 * Reports app and module timing events to the server logger. Each public method anchors a start or
 * an end for a package name through LogDurationCreator, turns the returned key and start/end times
 * into a string map, and submits it as an AppInfo record. App events are filed under "appStatus"
 * and module events under "extraDeviceStatus". Every method returns false for a null or empty name
 * or a thrown exception, true when nothing had to be sent, and otherwise the submit result.
 */
package com.elraro.system.tools;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.logger.SkyServerLogger;
import com.elraro.system.utils.SysLog;

import java.util.HashMap;

public class SubmitCollectLog {

	
	/**
	 * Lazily created by getInstance. The class keeps no other state, so the single instance only
	 * groups the methods.
	 */
	private static SubmitCollectLog instance = null;


	public static SubmitCollectLog getInstance() {

		if (null == instance) {
			instance = new SubmitCollectLog();
		}

		return instance;
	}

	private SubmitCollectLog() {

	}
	
	/**
	 * Anchors a start for pkg. Returns true without submitting when the creator returns null or
	 * isNeedSubmit is false.
	 */
	public boolean submitAppStart(String pkg){
		boolean bResult = false;
		if (pkg!=null&&!pkg.equals("")) {
			try {
				SkyServerLogger.LogDurationData dl = SkyServerLogger.LogDurationCreator.anchorStart(SkyContext.context,pkg, null);
				if (dl!=null&&dl.isNeedSubmit) {
					HashMap<String, String> mLog = createAppStatusLog(dl.anchorKey,dl.startTime, dl.endTime);
					SysLog.info("submit app status "+dl.anchorKey);
					bResult = SkyServerLogger.submitAppLog(SkyContext.context, null, SkyServerLogger.LOGTYPE.AppInfo, "appStatus", 0,mLog , false);
				}else {
					bResult = true;
				}
				
			} catch (Exception e) {
				// An exception from anchoring or submitting leaves bResult at false.
				e.printStackTrace();
			}

		}
		return bResult;
		
	}
	
	
	/**
	 * Closes the anchor for pkg. Unlike the start path there is no isNeedSubmit check, so any
	 * non-null result is submitted.
	 */
	public boolean submitAppExit(String pkg){
		boolean bResult = false;
		if (pkg!=null&&!pkg.equals("")) {
			try {
				SkyServerLogger.LogDurationData dl = SkyServerLogger.LogDurationCreator.anchorEnd(SkyContext.context, pkg);
				if (dl!=null) {
					HashMap<String, String> mLog = createAppStatusLog(dl.anchorKey,dl.startTime, dl.endTime);
					// Logs pkg rather than the anchor key, so this line can differ from the module
					// value in the map.
					SysLog.info("submit app status "+pkg);
					bResult = SkyServerLogger.submitAppLog(SkyContext.context, null, SkyServerLogger.LOGTYPE.AppInfo, "appStatus", 0,mLog , false);
				}else {
					bResult = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return bResult;
		
	}
	
	
	/**
	 * All values are stored as strings, and time_long is end minus start. For example, start 1000
	 * and end 4000 give "3000". The first argument is the anchor key, which is stored as module.
	 */
	private HashMap<String, String> createAppStatusLog(String pkg,long startTime,long endTime){
		HashMap<String, String> mLog = new HashMap<String, String>();
		mLog.put("module", pkg);
		mLog.put("start_time", String.valueOf(startTime));
		mLog.put("end_time", String.valueOf(endTime));
		mLog.put("time_long", String.valueOf(endTime-startTime));
		
		return mLog;
	}
	
	
	
	
	/**
	 * Same flow as submitAppStart, but the payload comes from createModuleStatusLog and is filed
	 * under extraDeviceStatus.
	 */
	public boolean submitModuleMounted(String pkg){
		boolean bResult = false;
		if (pkg!=null&&!pkg.equals("")) {
			
			try {
				SkyServerLogger.LogDurationData dl = SkyServerLogger.LogDurationCreator.anchorStart(SkyContext.context,pkg, null);
				if (dl!=null&&dl.isNeedSubmit) {
					HashMap<String, String> mLog = createModuleStatusLog(dl.anchorKey, dl.startTime, dl.endTime);
					SysLog.info("submit module status "+dl.anchorKey);
					bResult = SkyServerLogger.submitAppLog(SkyContext.context, null, SkyServerLogger.LOGTYPE.AppInfo, "extraDeviceStatus", 0,mLog , false);
					
				}else {
					bResult = true;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		return bResult;
		
	}
	
	/**
	 * End-side counterpart of submitModuleMounted, following the same flow as submitAppExit.
	 */
	public boolean submitModuleRemounted(String pkg){
		
		boolean bResult = false;
		if (pkg!=null&&!pkg.equals("")) {
			
			try {
				SkyServerLogger.LogDurationData dl = SkyServerLogger.LogDurationCreator.anchorEnd(SkyContext.context,pkg);
				if (dl!=null) {
					HashMap<String, String> mLog = createModuleStatusLog(dl.anchorKey, dl.startTime, dl.endTime);
					SysLog.info("submit module status "+pkg);
					bResult = SkyServerLogger.submitAppLog(SkyContext.context, null, SkyServerLogger.LOGTYPE.AppInfo, "extraDeviceStatus", 0,mLog , false);
				}else {
					bResult = true;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		return bResult;
		
	}
	
	
	/**
	 * Same fields as createAppStatusLog, except the key is stored as type instead of module.
	 */
	private HashMap<String, String> createModuleStatusLog(String types,long startTime,long endTime){
		HashMap<String, String> mLog = new HashMap<String, String>();
		mLog.put("type", types);
		mLog.put("start_time", String.valueOf(startTime));
		mLog.put("end_time", String.valueOf(endTime));
		mLog.put("time_long", String.valueOf(endTime-startTime));
		return mLog;
		
	}

}
