/*
 * Lazily created singleton that holds a single system listener; setListener replaces any earlier
 * one, and getListener returns null until one is set.
 */
package com.elraro.configplugin.callback;

import com.elraro.system.interfaces.SystemPluginListener;

public class SystemPluginCallBack{

	public static SystemPluginCallBack instance = null;
	private SystemPluginListener mListener = null;
	
	public static SystemPluginCallBack getInstance(){
		
		if(instance == null){
			instance = new SystemPluginCallBack();
		}
		
		return instance;
	}
	
	public SystemPluginListener getListener() {
		return mListener;
	}
	
	public void setListener(SystemPluginListener mListener) {
		this.mListener = mListener;
	}

	
}
