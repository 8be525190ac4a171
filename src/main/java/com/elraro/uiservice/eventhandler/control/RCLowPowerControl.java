/*
 * Holds one shared boolean: it is false until setFlag changes it, and isFlaged reads it.
 */
package com.elraro.uiservice.eventhandler.control;

public class RCLowPowerControl {


	private static RCLowPowerControl instance = new RCLowPowerControl();
	
	public static RCLowPowerControl getInstance(){
		return instance;
	}
	
	private boolean flag = false;
	
	public void setFlag(boolean flag){
		this.flag = flag;
	}
	
	public boolean isFlaged(){
		return flag;
	}
}
