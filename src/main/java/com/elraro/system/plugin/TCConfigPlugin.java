/*
 * Declares, as abstract methods for the loaded plugin to implement, what the system side calls
 * beyond SkyPlugin: which configs a set holds, whether a config exists, where network and system
 * callbacks go, and which network node serves a device.
 */
package com.elraro.system.plugin;

import com.obbetia.framework.skysdk.plugins.SkyPlugin;
import com.elraro.net.define.NetworkDefs;
import com.elraro.net.interfaces.NetPluginListener;
import com.elraro.net.netnode.TCNetNode;
import com.elraro.net.netnode.TCNetSystem;
import com.elraro.system.interfaces.SystemPluginListener;

import java.util.ArrayList;

/**
 * The config plugin as the system side sees it: the plain SkyPlugin config calls plus the config
 * listing, the listeners and the network nodes.
 */
public abstract class TCConfigPlugin extends SkyPlugin {

    /**
     * Key of the value a setConfig call carries: the enum index (Integer), the switch state
     * (Boolean), the range value (Integer) or the info text (String).
     */
    public static final String MENU_SELECT_INDEX_KEY = "menu_select_index";

    /**
     * Names of the configs of one set, e.g. "SKY_CFG_TV_PICTURE_SETTING".
     */
    public abstract ArrayList<String> getConfigNames(String configSet);

    /**
     * Lets a caller check a key before a get or set instead of relying on a failure.
     */
    public abstract boolean hasConfig(String configName);

    public abstract void startPluginNetListener(NetPluginListener listener);

    public abstract void startPluginSystemListener(SystemPluginListener listener);

    public abstract TCNetSystem getTcNetSystem();

    public abstract TCNetNode getNetNode(NetworkDefs.NetworkDevices device);
}
