/*
 * Boots the platform plugin. init loads an external jar, creates its platform object and wires it
 * to CreateSetsCallback, which then fills TCPlatManager and registers the setting modules.
 */
package com.elraro.configplugin.platform;

import android.content.Context;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.elraro.configplugin.platform.product.CreateSetsCallback;
import com.elraro.plugins.platform.config.ITCPlatform;
import com.elraro.system.plugin.Platform;

import dalvik.system.DexClassLoader;

public abstract class CommonPlatform extends Platform {

	private static final String TAG = "plugin";
	public CommonPlatform(String chipProperty, String model, Context c){
		super(chipProperty, model, c);
		SkyLogger.i(TAG, "CommonPlatform Constructor");
		this.mContext = c;
	}
	public static boolean isWirelessAudioOn = false;

	public void init() {
		ITCPlatform p;
		try {
			// Optimised dex output goes to the app's private "dex" directory. The app's class
			// loader is the parent, so the loaded class resolves ITCPlatform to the same type this
			// code casts to.
			DexClassLoader dexClassloader = new DexClassLoader("/system/plugins/configPlugin.jar",
					mContext.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath(), null, mContext.getClassLoader());
			Class<?> clz = dexClassloader.loadClass("com.platform.plugin.TCPlatform");
			p = (ITCPlatform) clz.newInstance();
			// The listener and context are set before init, so any callbacks that init fires reach
			// CreateSetsCallback.
			p.setListener(new CreateSetsCallback());
			p.setContext(mContext);
			p.init();
			SkyLogger.i(TAG,"CommonPlatform init success.");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
