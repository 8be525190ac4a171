/*
 * Switches a mode in and out in which screen and sound are turned off and WakeLockActivity is
 * started. The current state lives in a system property that setScreenSoundData writes and
 * isInWakeLock reads. doWakeLock toggles the mode on one background thread, and quitWakeLock only
 * leaves it, on the caller's thread. Both entry points share one timestamp, so a call within
 * LIMIT_INTERVAL of an accepted call to either one is dropped. Entering also stops players and
 * force-stops packages; leaving clears the RCLowPowerControl flag.
 */
package com.elraro.uiservice.eventhandler.control;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.properties.SkySystemProperties;
import com.obbetia.framework.skysdk.util.SkyData;
import com.elraro.system.api.TCSystemService;
import com.elraro.system.data.TCSwitchSetData;
import com.elraro.uiservice.WakeLockActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class WakeLockControl {
	
	private static WakeLockControl instance = new WakeLockControl();
	ExecutorService wakeLockThread;
	
	/**
	 * Starts at 0 so the first call always passes the interval check.
	 */
	private long lastHandleTime = 0;
	private long curHandleTime = 0;	
	/**
	 * In milliseconds: after an accepted call at 5000, a call at 5800 (difference 800) is dropped
	 * and one at 6001 is accepted.
	 */
	private long LIMIT_INTERVAL = 1000;
	
	/**
	 * Each flag stops a second enter or quit from starting while one of the same kind is running.
	 */
	private AtomicBoolean entering = new AtomicBoolean(false);
	private AtomicBoolean quiting = new AtomicBoolean(false);
	
	private WakeLockControl() {
		
	}
	
	public static WakeLockControl getInstance() {
		return instance;
	}
	
	public void doWakeLock() {
		
		curHandleTime = System.currentTimeMillis();
		if ((curHandleTime - lastHandleTime) <= LIMIT_INTERVAL) {
			SkyLogger.d("SUS", "interval less than LIMIT_INTERVAL : " + LIMIT_INTERVAL);
			return;
		}
		lastHandleTime = curHandleTime;
		
		if (wakeLockThread == null) {
			wakeLockThread = Executors.newSingleThreadExecutor();
		}
		
		// The single-thread executor runs queued toggles one after another, each reading the
		// property that the previous toggle wrote.
		wakeLockThread.execute(new Runnable() {

			@Override
			public void run() {
				
				SkyLogger.d("SUS", "doWakeLock run !");
				if (isInWakeLock()) {
					doQuitWakeLock();
				} else {
					doEnterWakeLock();
				}
			}
		});
	}
	
	private void doEnterWakeLock() {
		
		SkyLogger.d("SUS", "enterWakeLock, entering=" + entering.get());
		if (!entering.get()) { // not in doing enterWakeLock
			
			entering.set(true);
			// Screen and sound are switched off and the property is set before the activity starts
			// and playback is stopped.
			setScreenSoundData(false);
			startWakeLockActivity(false);
			quitPlayer();
			entering.set(false);
		}
	}
	
	public void quitWakeLock() {
		
		curHandleTime = System.currentTimeMillis();
		if ((curHandleTime - lastHandleTime) <= LIMIT_INTERVAL) {
			SkyLogger.d("SUS", "interval less than LIMIT_INTERVAL 2 : " + LIMIT_INTERVAL);
			return;
		}
		lastHandleTime = curHandleTime;
		
		// Unlike doWakeLock, this runs synchronously on the calling thread.
		if (isInWakeLock()) {
			doQuitWakeLock();
		} else {
			SkyLogger.d("SUS", "not in WakeLock, no need to quitWakeLock");
		}
		
	}
	
	private void doQuitWakeLock() {
		
		SkyLogger.d("SUS", "doQuitWakeLock, quiting=" + quiting.get());
		if (!quiting.get()) { // not in doing quitWakeLock
			
			quiting.set(true);
			this.setScreenSoundData(true);
			this.startWakeLockActivity(true);
			quiting.set(false);
			
			// clear low power flag
			RCLowPowerControl.getInstance().setFlag(false);
		}
	}
	
	/**
	 * True only when the property is exactly "1"; unset means not in the mode.
	 */
	public boolean isInWakeLock() {
		boolean ret = false;
		String val = SkySystemProperties.getProperty("third.get.wakelock");
		ret = (val != null) && val.equals("1");
		SkyLogger.d("SUS", "isInWakeLock = " + ret);
		return ret;
	}
	
	private void startWakeLockActivity(boolean isQuit) {
		
		Intent i = new Intent();
		i.setClass(SkyContext.context, WakeLockActivity.class);
		// NEW_TASK is needed to start an activity from a context that is not an activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The "quit" extra tells WakeLockActivity whether this start enters or leaves the mode.
		i.putExtra("quit", isQuit);
		SkyContext.context.startActivity(i);
	}
	
	private void quitPlayer() {
		
		SkyLogger.d("SUS", "quitPlayer");
		this.sendStopCmd("elraro://com.elraro.player/com.elraro.player.Player?cmd=");
		this.sendStopCmd("elraro://com.elraro.musicplayer/com.elraro.musicplayer.Player?cmd=");
		
		this.killProcess("com.elraro.player");
		this.killProcess("com.elraro.movieplatform");
	}
	
	private void sendStopCmd(String url) {
		try {
			// "stop" is appended to each base command URI; URI parse and path errors are printed
			// and then ignored.
			SkyCmdURI uri = new SkyCmdURI(url + "stop");
			byte[] result = SkyApplication.getApplication().execCommand(SkyContext.getListener(), uri, null);
			boolean ret = new SkyData(result).getBoolean("value");
			SkyLogger.d("SUS", "sendStopCmd to " + url + "stop, ret = " + ret);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SkyCmdURI.SkyCmdPathErrorException e) {
			e.printStackTrace();
		}
	}
	
	private void setScreenSoundData(boolean isScreenOn) {
		// The property is written before the service call, so isInWakeLock reflects the new state
		// even when setData throws and the error is only logged.
		SkySystemProperties.setProperty("third.get.wakelock",
				isScreenOn ? "0" : "1");
		
		TCSwitchSetData screenSoundData = new TCSwitchSetData();
		screenSoundData.setName("SKY_CFG_TV_SET_SCREEN_SOUND");
		screenSoundData.setOn(isScreenOn);
		
		try {
			TCSystemService.getInstance(SkyContext.getListener()).setData(screenSoundData);
		} catch (Exception e) {
			SkyLogger.e("SUS", "set ScreenAndSound error " + e.toString());
			e.printStackTrace();
		}
		
		String action = (isScreenOn
							? "com.obbetia.broadcast.screensound.open"
							: "com.obbetia.broadcast.screensound.close");
        // Sent after the setting write, whether or not that write failed.
        Intent intent = new Intent(action);
        SkyContext.context.sendBroadcast(intent);
	}
	
	private void killProcess(String pName) {
		
		// Calls the hidden forceStopPackage method by reflection; every failure is printed and the
		// method returns normally.
		ActivityManager manager = (ActivityManager) SkyContext.context.getSystemService(Context.ACTIVITY_SERVICE);
		try {
			Method forceStopPackage = manager.getClass().getDeclaredMethod(
					"forceStopPackage", String.class);
			forceStopPackage.setAccessible(true);
			forceStopPackage.invoke(manager, pName);
		} catch (NoSuchMethodException e) {
			SkyLogger.d("SUS", "killProcess " + pName + "fail !");
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}
}
