/*
 * Turns a finished screenshot report from the platform into the system-side event type and passes
 * it, with width, height and path, to the listener stored in SystemPluginCallBack. A lazily
 * created singleton receives the report. Null reports, and reports that arrive while no listener
 * is set, are dropped.
 */
package com.elraro.configplugin.callback;

import com.elraro.plugins.platform.config.ITCSetsEventListener;
import com.elraro.plugins.platform.config.data.TCScreenshotRetData;
import com.elraro.system.data.SkyScreenshotRetData;
import com.elraro.system.define.TCSystemConfigDefs;
import com.elraro.system.interfaces.SystemPluginListener;

public class AtomicPluginCallback implements ITCSetsEventListener {

	private static AtomicPluginCallback instance = null;
	
	public static AtomicPluginCallback getInstance() {
		// Created on the first call; later calls return the same object.
		if (instance == null) {
			instance = new AtomicPluginCallback();
		}
		return instance;
	}
	
	@Override
	public void onScreenshotFin(TCScreenshotRetData ret) {
		if(ret != null)
		{
			handlerScreenshotEvent(ret);
		}
	}
	
	private void handlerScreenshotEvent(TCScreenshotRetData screenShotTemp){
		// Read on each event, so a listener set later through startPluginSystemListener still gets
		// the screenshots that follow.
		SystemPluginListener listener = SystemPluginCallBack.getInstance().getListener();
		if(listener!=null && screenShotTemp != null){
			
			TCSystemConfigDefs.ScreenshotEvent event = TCSystemConfigDefs.ScreenshotEvent.EVENT_SCREENSHOT_FAIL;
			switch (screenShotTemp.getEvent()) {
				case EVENT_SCREENSHOT_SUCC:
					event = TCSystemConfigDefs.ScreenshotEvent.EVENT_SCREENSHOT_SUCC;
					break;
				case EVENT_SCREENSHOT_FAIL:
					event = TCSystemConfigDefs.ScreenshotEvent.EVENT_SCREENSHOT_FAIL;
					break;
				case EVENT_SCREENSHOT_SUCC_BUT_NOT_SUPPORT_CUSTOM_SIZE:
					event = TCSystemConfigDefs.ScreenshotEvent.EVENT_SCREENSHOT_SUCC_BUT_NOT_SUPPORT_CUSTOM_SIZE;
					break;
	
				// Any event value not named above is reported as a failure.
				default:
					event = TCSystemConfigDefs.ScreenshotEvent.EVENT_SCREENSHOT_FAIL;
					break;
			}
			
			SkyScreenshotRetData retData = new SkyScreenshotRetData(
					screenShotTemp.getWidth(), screenShotTemp.getHeight(), screenShotTemp.getPath(), event);
			
			listener.onScreenshotGetFinish(retData);
		}
	}

}
