// Stand-in for the vendor framework's plug-in loader: load() opens filepath() with a
// DexClassLoader whose parent is the app's class loader, builds pluginClassName(), inits it and
// reports through the hooks.
package com.obbetia.framework.skysdk.plugins;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import dalvik.system.DexClassLoader;

public abstract class SkyPluginManager {
    private final Context context;

    public SkyPluginManager(Context context) {
        this.context = context;
    }

    protected abstract String filepath();

    protected abstract String pluginClassName();

    protected abstract void onPluginAllLoaded(List<SkyPlugin> plugins);

    protected abstract void onPluginAllReleased();

    protected abstract void onPluginLoadedException(String file, Exception e);

    protected abstract void onPluginReleasedException(SkyPlugin plugin, SkyPluginException e);

    public abstract boolean ready();

    public abstract SkyPluginParam onPluginCallback(SkyPlugin plugin, String cmd, SkyPluginParam param);

    /** Loads the plug-in on the caller's thread; onPluginAllLoaded gets it, or an empty list. */
    public void load() {
        List<SkyPlugin> plugins = new ArrayList<SkyPlugin>();
        String file = filepath();
        try {
            ClassLoader loader = new DexClassLoader(file, null, null, SkyPluginManager.class.getClassLoader());
            SkyPlugin plugin = (SkyPlugin) loader.loadClass(pluginClassName()).getDeclaredConstructor().newInstance();
            plugin.init(context, this);
            plugins.add(plugin);
            System.out.println("PLUGIN loaded " + pluginClassName() + " (" + file + ")");
        } catch (Exception e) {
            onPluginLoadedException(file, e);
        }
        onPluginAllLoaded(plugins);
    }
}
