/*
 * Drives quick-standby suspend and resume through a shared singleton. handleSuspendSTR blanks
 * screen and sound, broadcasts quick-suspend and asks the TV platform to release its resources, or
 * writes the power-off setting if the platform is not ready. onReleaseFinish then chooses quick
 * standby or power-off from the reported result. handleSuspendBct holds a partial wake lock
 * briefly while closing an active hotspot; handleResumeBct unmutes audio and, only after an STR
 * suspend, returns the platform to TV. The STR flag and the lazily created tvApi and wifiApi are
 * shared across these calls.
 */
package com.elraro.uiservice.eventhandler;

import android.content.Intent;
import android.os.PowerManager;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.elraro.net.api.NetApiForWifi;
import com.elraro.net.define.NetworkDefs;
import com.elraro.system.api.TCSystemService;
import com.elraro.system.data.TCSwitchSetData;
import com.elraro.system.tcfunction.TCBootFlagFunction;
import com.elraro.tv.api.system.SkyTvSystemApi;

import java.util.concurrent.atomic.AtomicBoolean;

public class SuspendHandler { 
	private SuspendHandler(){}
	private static SuspendHandler instance = new SuspendHandler();
	public static SuspendHandler getInstance() {
		return instance;
	}
	SkyTvSystemApi tvApi;
	/**
	 * Set by handleSuspendSTR and cleared only by handleResumeBct; while it is true, further STR
	 * requests return immediately.
	 */
	AtomicBoolean isSTRSuspended = new AtomicBoolean(false);
	
	public void handleSuspendSTR() {
		SkyLogger.w("SUS", "handleSuspendSTR, isSTRSuspended=" + isSTRSuspended.get());
		
		if(isSTRSuspended.get())
			return;
		// The flag is set before any work, so a repeated request during the suspend sequence is
		// ignored.
		isSTRSuspended.set(true);
		SkyLogger.d("SUS", "close screen and sound.");
		
		//close screen
		TCSwitchSetData policy = new TCSwitchSetData();
		policy.setName("SKY_CFG_TV_SET_SCREEN_SOUND");
		policy.setOn(false);
		TCSystemService.getInstance(SkyContext.getListener()).setData(policy);
		SkyLogger.d("SUS", "send bct : SKY_BCT_QUICK_STANDBY_SUSPEND");
        SkyContext.context.sendBroadcast(new Intent("com.obbetia.broadcast.standby.quick.suspend"));

		if(tvApi == null)
			tvApi = new SkyTvSystemApi(SkyContext.getListener());
		
		// If the platform is not ready, no release is requested and the power-off setting is
		// written instead.
		if(tvApi.isReady()) {  //判断平台是否就位
			SkyLogger.d("SUS", "call releaseAllWithStandby");
        	tvApi.releaseAllWithStandby();
		} else {
			SkyLogger.w("SUS", "tv isReady return false !!!");
			TCSwitchSetData policyD = new TCSwitchSetData();
			policyD.setName("SKY_CFG_TV_POWER_OFF");
			policyD.setOn(true);
			TCSystemService.getInstance(SkyContext.getListener()).setData(policyD);
		}
	}

	public void onReleaseFinish(String param) {
		SkyLogger.d("SUS", "onReleaseFinish : " + param);
		boolean isRleaseSuccess = true;
		try {
			// Boolean.parseBoolean returns true only for "true" in any letter case; null or any
			// other text gives false, which leads to power-off instead of quick standby.
			isRleaseSuccess = Boolean.parseBoolean(param);
		} catch (Exception e) {
			isRleaseSuccess = true;
			e.printStackTrace();
		} 
		TCSwitchSetData policy = new TCSwitchSetData();
		if(isRleaseSuccess){
			policy.setName("SKY_CFG_TV_STANDBY_MODE_QUICK");
		}else{
			policy.setName("SKY_CFG_TV_POWER_OFF");
		}
		policy.setOn(true);
		TCSystemService.getInstance(SkyContext.getListener()).setData(policy);
	}
	PowerManager pm;
	PowerManager.WakeLock wl;
	
	public void handleSuspendBct() {
    	SkyLogger.d("SUS", "handleSuspendBct");
    	if(pm == null)
    		pm = (PowerManager) SkyContext.context.getSystemService(SkyContext.context.POWER_SERVICE);
    	if(wl == null)
    		wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SUS**SuspendHandler");
    	SkyLogger.d("SUS", "WakeLock acquire");
    	// The partial wake lock keeps the CPU running through the broadcast, the hotspot close and
    	// the 500 ms sleep. Each acquire here is paired with the release below.
    	wl.acquire();
    	SkyContext.context.sendBroadcast(new Intent("com.obbetia.broadcast.standby.quick.suspend"));
    	
    	if(isHotSpotOn()) {
    		SkyLogger.d("SUS", "hotspot is on, close it first.");
    		closeHotSpot();
    	}
    	
    	try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	SkyLogger.d("SUS", "WakeLock release");
    	wl.release();
    }
	
	public void handleResumeBct() {
    	SkyLogger.d("SUS", "handleResumeBct");
    	new TCBootFlagFunction().initBootTime(false);

    	TCSwitchSetData policy = new TCSwitchSetData();
		policy.setName("SKY_CFG_TV_AUDIO_MUTE");
		policy.setOn(false);
		TCSystemService.getInstance(SkyContext.getListener()).setData(policy);
    	
		// backToTv runs only after an STR suspend. Clearing the flag afterwards lets the next
		// handleSuspendSTR go ahead.
		if(isSTRSuspended.get()) {
			if(tvApi == null)
				tvApi = new SkyTvSystemApi(SkyContext.getListener());
	        SkyLogger.d("SUS", "call backToTv()");
	        tvApi.backToTv();
	    	isSTRSuspended.set(false);
		}
        SkyLogger.d("SUS", "send bct : SKY_BCT_QUICK_STANDBY_RESUME");
        SkyContext.context.sendBroadcast(new Intent("com.obbetia.broadcast.standby.quick.resume"));
    }
    
	NetApiForWifi wifiApi;
	private boolean isHotSpotOn() {
		boolean result = false;
		if(wifiApi == null)
			wifiApi = new NetApiForWifi(SkyContext.getListener());
		
		try {
			NetworkDefs.HotspotState state = wifiApi.getHotspotState();
			// A hotspot that is still enabling counts as on, so it is closed too; any exception
			// from the query leaves the result false.
			if(state == NetworkDefs.HotspotState.AP_STATE_ENABLED
					|| state == NetworkDefs.HotspotState.AP_STATE_ENABLING) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public void closeHotSpot() {
		if(wifiApi == null)
			wifiApi = new NetApiForWifi(SkyContext.getListener());
		try {
			wifiApi.closeWifiHotSpot();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
