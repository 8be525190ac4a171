/*
 * Base config module that hands the Context to Modual, leaves init empty, and keeps a TCBaseSets
 * engine stored by setEngine for subclasses.
 */
package com.elraro.configplugin.standardmodual;

import android.content.Context;

import com.elraro.plugins.platform.config.TCBaseSets;
import com.elraro.system.plugin.Modual;

public class TCBaseSetting extends Modual
{
	static final String TAG = "plugin";
	protected TCBaseSets mEngine = null;
	
	public TCBaseSetting(Context c) 
	{
		super(c);
	}

	@Override
	public void init() 
	{
			
	}
	
	public void setEngine(TCBaseSets engine){
		mEngine = engine;
	}
	
}
