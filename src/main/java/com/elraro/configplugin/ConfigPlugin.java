/*
 * Config plugin entry point that hands every configuration query and update to a platform object
 * built from the context in init, and hands network and system listener setup to singleton
 * helpers. The platform field stays null until init runs, so the four config methods depend on
 * init having been called first. Network nodes come from per-device singletons. The system
 * listener is stored in a shared callback holder that the screenshot callback later reads.
 */
package com.elraro.configplugin;

import com.obbetia.framework.skysdk.plugins.SkyPluginException;
import com.obbetia.framework.skysdk.plugins.SkyPluginParam;
import com.elraro.configplugin.callback.SystemPluginCallBack;
import com.elraro.configplugin.net.broadcast.NetPluginBroadcastManager;
import com.elraro.configplugin.net.modual.EthernetModual;
import com.elraro.configplugin.net.modual.NetSystemModual;
import com.elraro.configplugin.net.modual.PppoeModual;
import com.elraro.configplugin.platform.product.PlatformProduct;
import com.elraro.net.define.NetworkDefs;
import com.elraro.net.interfaces.NetPluginListener;
import com.elraro.net.netnode.TCNetNode;
import com.elraro.net.netnode.TCNetSystem;
import com.elraro.system.interfaces.SystemPluginListener;
import com.elraro.system.plugin.Platform;
import com.elraro.system.plugin.TCConfigPlugin;

import java.util.ArrayList;

public class ConfigPlugin extends TCConfigPlugin {
	
	private static final String TAG = "plugin";
	
	/**
	 * Set only in init; each config method dereferences it, so none of them can run before init.
	 */
	protected Platform platform = null;
	
	@Override
	public String getName() {
		return "SKY_PLUGIN_CONFIG";
	}

	@Override
	public int getVersion() {
		return 131225;
	}

	@Override
	public ArrayList<String> getConfigNames(String configSet) {
		return platform.getConfigNames(configSet);
	}

	@Override
	public boolean hasConfig(String configName) {
		return platform.hasConfig(configName);
	}
	
	
	@Override
	protected void init() throws SkyPluginException {
		platform = PlatformProduct.getInstance(mContext);
		platform.init();
	}

	@Override
	public void release() throws SkyPluginException {}

	
	@Override
	public SkyPluginParam setConfig(String cmd, SkyPluginParam param)
			throws SkyPluginException {
		return platform.setConfig(cmd, param);
	}

	@Override
	public SkyPluginParam getConfig(String cmd, SkyPluginParam ret)
			throws SkyPluginException {
		// Only cmd is forwarded; the platform builds and returns its own result object.
		return platform.getConfig(cmd);
	}

	@Override
	public void startPluginNetListener(NetPluginListener listener) {
		// The listener is handed to the manager's getInstance before its receiver is registered.
		NetPluginBroadcastManager.getInstance(listener).registerRcver();
	}

	@Override
	public void startPluginSystemListener(SystemPluginListener listener) {
		SystemPluginCallBack.getInstance().setListener(listener);
	}

	@Override
	public TCNetSystem getTcNetSystem() {
		return NetSystemModual.getInstance();
	}

	@Override
	public TCNetNode getNetNode(NetworkDefs.NetworkDevices device) {
		// Stays null for any device other than ETHERNET and PPPOE, so callers get null for those
		// devices.
		TCNetNode node = null;
		
		switch (device) {
			case ETHERNET:
				node = EthernetModual.getInstance();
				break;
				
			case PPPOE:
				node = PppoeModual.getInstance();
				break;

			default:
				break;
		}
		
		return node;
	}
}
