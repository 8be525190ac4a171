// Stand-in for the vendor framework's plug-in base: a config provider loaded by a SkyPluginManager.
package com.obbetia.framework.skysdk.plugins;

import android.content.Context;

public abstract class SkyPlugin {
    protected Context mContext;

    public void init(Context context, SkyPluginManager manager) throws SkyPluginException {
        mContext = context;
        init();
    }

    public abstract String getName();

    public abstract int getVersion();

    protected abstract void init() throws SkyPluginException;

    public abstract void release() throws SkyPluginException;

    public abstract SkyPluginParam setConfig(String cmd, SkyPluginParam param) throws SkyPluginException;

    public abstract SkyPluginParam getConfig(String cmd, SkyPluginParam param) throws SkyPluginException;
}
