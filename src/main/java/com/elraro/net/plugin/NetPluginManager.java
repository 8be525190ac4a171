/*
 * Loads the network plugin jar through SkyPluginManager and keeps the first loaded plugin for
 * NetPluginControl. filepath and pluginClassName name the jar and the class to load. When loading
 * ends, onPluginAllLoaded stores the plugin, sets bReady and calls ready(), which notifies the
 * registered PluginListener. setPluginListener must therefore be called before loading finishes,
 * or nobody is told.
 */
package com.elraro.net.plugin;

import android.content.Context;

import com.obbetia.framework.skysdk.plugins.SkyPlugin;
import com.obbetia.framework.skysdk.plugins.SkyPluginException;
import com.obbetia.framework.skysdk.plugins.SkyPluginManager;
import com.obbetia.framework.skysdk.plugins.SkyPluginParam;
import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;
import com.elraro.system.plugin.PluginListener;
import com.elraro.system.utils.SysLog;

import java.io.File;
import java.util.List;

public class NetPluginManager extends SkyPluginManager {

    private static NetPluginManager instance = null;

    private SkyPlugin mNetPlugin = null;

    private boolean bReady = false;

    private PluginListener listener = null;

    private NetPluginManager(Context context) {
        super(context);
    }

    /**
     * Lazy and unlocked. Only the first call's context is used; later calls ignore their argument.
     */
    public static NetPluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetPluginManager(context);
        }
        return instance;
    }

    @Override
    public boolean ready() {
        // Every call notifies the listener again, including calls from outside. The return value
        // says whether a plugin has been stored.
        if (null != listener) {
            listener.pluginReady();
        }
        return bReady;
    }

    @Override
    protected String pluginClassName() {
        return "com.elraro.plugin.NetPlugin";
    }

    @Override
    protected String filepath() {
        // The jar name is appended to the platform plugin directory property using the platform
        // file separator.
        return SkyGeneralProperties.getProperty(SkyGeneralProperties.GeneralPropKey.ROPLATFORMPLUGINDIR) + File.separator + "NetworkPlugin.jar";
    }

    @Override
    protected void onPluginLoadedException(String file, Exception e) {
        SysLog.warn("onPluginLoadedException.file=" + file + " exception=" + e.toString());
        e.printStackTrace();
    }

    @Override
    protected void onPluginAllLoaded(List<SkyPlugin> plugins) {
        SysLog.info("!!!!!!!!!!!!!! onPluginAllLoaded");
        if (plugins == null) {
            SysLog.warn("onPluginAllLoaded. plugin=null");
        } else {
            SysLog.info("net Plugin Loaded. size=" + plugins.size());
            // Only the first plugin is kept. An empty or null list leaves bReady false, and the
            // listener is not called.
            if (plugins.size() > 0) {
                mNetPlugin = plugins.get(0);
                // bReady is set before ready() so the listener, and the value ready returns,
                // already see the plugin as available through getNetPlugin.
                bReady = true;
                ready();
            }
        }
    }

    @Override
    protected void onPluginReleasedException(SkyPlugin plugin, SkyPluginException e) {
        SysLog.info("onPluginReleasedException");
    }

    @Override
    protected void onPluginAllReleased() {
        SysLog.info("onPluginAllReleased");
    }

    @Override
    public SkyPluginParam onPluginCallback(SkyPlugin p, String cmd, SkyPluginParam param) {
        // 无需处理
        return null;
    }

    public void setPluginListener(PluginListener pluginListener) {
        listener = pluginListener;
    }

    /**
     * Null until onPluginAllLoaded has received a non-empty list.
     */
    public SkyPlugin getNetPlugin() {
        return mNetPlugin;
    }
}
