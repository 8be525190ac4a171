/*
 * Loads one configuration plugin through the SkyPluginManager base class and reports it to a
 * single listener. The plugin arrives by one of two paths. The base class can pass it to
 * onPluginAllLoaded, with filepath() and pluginClassName() naming configPlugin.jar in the platform
 * plugin directory. Or newLoad can build it directly. Both paths store it in mConfigPlugin, set
 * bReady and call ready(), which fires the listener. A listener set after that point only hears
 * the event if ready() is called again.
 */
package com.elraro.system.plugin;

import android.content.Context;
import android.util.Log;

import com.obbetia.framework.skysdk.plugins.SkyPlugin;
import com.obbetia.framework.skysdk.plugins.SkyPluginException;
import com.obbetia.framework.skysdk.plugins.SkyPluginManager;
import com.obbetia.framework.skysdk.plugins.SkyPluginParam;
import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;
import com.elraro.configplugin.ConfigPlugin;
import com.elraro.system.utils.SysLog;

import java.io.File;
import java.util.List;

public class ConfigPluginManager extends SkyPluginManager{
	private static final String TAG = "SkyPluginManager";
	
	private static ConfigPluginManager instance = null;
	
	SkyPlugin mConfigPlugin = null;
	
	private Context mContext = null;
	/**
	 * Set by both load paths and never cleared here, not even when plugins are released.
	 */
	boolean bReady = false;
	
	/**
	 * Holds one listener; a later setPluginListener call replaces the earlier one.
	 */
	private PluginListener listener = null;

	public ConfigPluginManager(Context context) {
		super(context);
		mContext = context;
	}
	
	/**
	 * Only the first call's context is used; later calls return the same instance whatever context
	 * they pass.
	 */
	public static ConfigPluginManager getInstance(Context context){
		synchronized (ConfigPluginManager.class) {
			if(instance == null){
				instance = new ConfigPluginManager(context);
			}
		}
		return instance;
	}
	
	/**
	 * Builds the plugin in-process instead of from the jar. On SkyPluginException the stack trace
	 * is printed and false is returned, but mConfigPlugin still refers to the new object whose
	 * init threw.
	 */
	public boolean newLoad(){
		mConfigPlugin = new ConfigPlugin();
		try {
			mConfigPlugin.init(mContext, this);
			onPluginLoaded(mConfigPlugin);
			return true;
		} catch (SkyPluginException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	protected String filepath() {
		return SkyGeneralProperties.getProperty(SkyGeneralProperties.GeneralPropKey.ROPLATFORMPLUGINDIR) + File.separator + "configPlugin.jar";
	}
	
	@Override
	protected void onPluginAllLoaded(List<SkyPlugin> plugins) {
		if(plugins == null){
			Log.d(TAG, "onPluginAllLoaded. plugin=" + "null");
		}else{
			Log.d(TAG, "onPluginAllLoaded. size=" + plugins.size());
			if(plugins.size() > 0){
				mConfigPlugin = plugins.get(0);
				SysLog.info("onPluginAllLoaded mConfigPlugin = "+mConfigPlugin);
				bReady = true;
				ready();
			}
		}
	}
	/**
	 * The argument is ignored, so mConfigPlugin must already be set before this runs, as newLoad
	 * does.
	 */
	public void onPluginLoaded(SkyPlugin aPlugin){
		SysLog.info("onPluginLoaded mConfigPlugin = "+mConfigPlugin);
		bReady = true;
		ready();
	}
	
	@Override
	protected void onPluginAllReleased() {
		Log.d(TAG, "onPluginAllReleased");
	}

	@Override
	protected void onPluginLoadedException(String file, Exception e) {
		Log.d(TAG, "onPluginLoadedException." + "file=" + file + " exception=" + e.toString());
		e.printStackTrace();
	}

	@Override
	protected void onPluginReleasedException(SkyPlugin plugin,
			SkyPluginException e) {
		Log.d(TAG, "onPluginReleasedException");
	}

	@Override
	protected String pluginClassName() {
		return "com.obbetia.plugins.plugin";
	}

	@Override
	public boolean ready() {
		if(listener != null) listener.pluginReady();
		return bReady;
	}

	@Override
	public SkyPluginParam onPluginCallback(SkyPlugin plugin, String cmd,
			SkyPluginParam param) {
		return null;
	}
	
	public SkyPlugin getConfigPlugin(){
		return mConfigPlugin;
	}
	
	public void setPluginListener(PluginListener pluginListener){
		listener = pluginListener;
	}
}
