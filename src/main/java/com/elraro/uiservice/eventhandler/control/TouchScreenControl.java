/*
 * Routes a touch flag from the caller: 1 goes to the press path, 0 to the release path, and other
 * values are only logged.
 */
package com.elraro.uiservice.eventhandler.control;

import com.obbetia.framework.skysdk.logger.SkyLogger;

public class TouchScreenControl{

	private static TouchScreenControl instance = new TouchScreenControl();
	
	private TouchScreenControl(){
	}
	
	public static TouchScreenControl getInstance(){
		return instance;
	}
	
	/**
	 * For example, a flag of 2 matches neither branch.
	 */
	public void handleTouchScreenEvent(int flag){
		SkyLogger.d("SUS", "handleTouchScreenEvent, flag = " + flag);
		if(flag ==1 )onTouchPressed();
		else if(flag ==0)onTouchReleased();
		
	}
	
	private void onTouchPressed(){

	}
	
	private void onTouchReleased(){
	}

}
