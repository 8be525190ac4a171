/*
 * Plugin-ready listener that logs load completion and runs NetPluginControl.init so the control
 * picks up the plugin the manager now holds.
 */
package com.elraro.net.plugin;

import com.elraro.system.plugin.PluginListener;
import com.elraro.system.utils.SysLog;

public class NetPluginLoadListener implements PluginListener {

    @Override
    public void pluginReady() {
        SysLog.info("---------- net plugin load fin --------");
        NetPluginControl.getInstance().init();
    }

}
