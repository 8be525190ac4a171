/*
 * Runs once the plugin framework reports ready: it initialises PluginConfig, registers the network
 * and system listeners only when TCSystemUtil's OS check passes, publishes the device barcode as a
 * system property, and then tells UpgradeManager that plugin loading is over.
 */
package com.elraro.system.plugin;

import com.obbetia.framework.skysdk.properties.SkySystemProperties;
import com.elraro.loader.mananger.UpgradeManager;
import com.elraro.net.plugin.NetPluginCallback;
import com.elraro.system.tools.DeviceInfo;
import com.elraro.system.tools.TCSystemUtil;
import com.elraro.system.utils.SysLog;

public class PluginManagerCallback implements PluginListener {

    @Override
    public void pluginReady() {
        SysLog.info("pluginReady in...");
        // Must run before the listener setters, which only work once init() has stored the plugin.
        PluginConfig.getInstance().init();

        if (TCSystemUtil.isPureAndroidCoocaaOS()) {
            PluginConfig.getInstance().setPluginNetListener(new NetPluginCallback());
            PluginConfig.getInstance().setPluginSystemListener(new SystemPluginCallback());
        }
        SkySystemProperties.setProperty("third.get.barcode", DeviceInfo.getInstance().getBarcode());
        UpgradeManager.getInstance().loadPluginOver();
    }

}
