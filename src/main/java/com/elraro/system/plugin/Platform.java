/*
 * Holds the moduals of one TV platform in a copy-on-write list and answers the config plugin's
 * calls by searching that list. Subclasses bring the platform up in init and call regModual.
 * getConfig and setConfig then find the first modual that has a function for the key and call it,
 * turning a RuntimeException thrown inside into a SkyPluginException. getConfigNames instead
 * gathers keys by each modual's set type.
 */
package com.elraro.system.plugin;

import android.content.Context;

import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.plugins.SkyPluginException;
import com.obbetia.framework.skysdk.plugins.SkyPluginParam;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of the moduals of one TV platform: maps a config key to the ModualFunction that serves
 * it and a config set to the keys of its moduals. Moduals may be registered from the platform's
 * own thread, so the list is safe to read while it grows.
 */
public abstract class Platform {

    private static final String TAG = "plugin";

    protected Context mContext = null;

    private final CopyOnWriteArrayList<Modual> mModuals = new CopyOnWriteArrayList<Modual>();

    /**
     * chipProperty and model are only logged here.
     */
    public Platform(String chipProperty, String model, Context c) {
        mContext = c;
        SkyLogger.i(TAG, "Platform chip=" + chipProperty + " model=" + model);
    }

    /**
     * Brings up the platform; moduals are registered once it hands over its sets.
     */
    public abstract void init();

    protected void regModual(Modual modual) {
        // Modual does not override equals, so only the same instance counts as already registered,
        // and registering it twice does not duplicate its keys.
        if (modual != null && !mModuals.contains(modual)) {
            SkyLogger.i(TAG, "regModual " + modual.getType() + " " + modual.getFunctionNames().size() + " configs");
            mModuals.add(modual);
        }
    }

    /**
     * The keys of every modual of the given set, in registration order; empty when no modual of
     * that set is registered.
     */
    public ArrayList<String> getConfigNames(String configSet) {
        ArrayList<String> names = new ArrayList<String>();
        for (Modual m : mModuals) {
            // A null set matches nothing, so the result is an empty list rather than every key.
            if (configSet != null && configSet.equals(m.getType())) {
                names.addAll(m.getFunctionNames());
            }
        }
        return names;
    }

    public boolean hasConfig(String configName) {
        // Uses the same lookup as getConfig, so true means a call for this key reaches a modual
        // function.
        return findFunction(configName) != null;
    }

    /**
     * Null for a key no modual serves. A failure inside the modual comes back as
     * SkyPluginException, which the system side treats as "no value".
     */
    public SkyPluginParam getConfig(String cmd) throws SkyPluginException {
        Modual.ModualFunction f = findFunction(cmd);
        if (f == null) {
            SkyLogger.w(TAG, "getConfig: no config " + cmd);
            return null;
        }
        try {
            // Only a RuntimeException is wrapped; an Error from the modual passes through
            // unchanged.
            return f.getConfig();
        } catch (RuntimeException e) {
            SkyLogger.e(TAG, "getConfig " + cmd + " failed: " + e);
            throw new SkyPluginException("getConfig " + cmd + " failed", e);
        }
    }

    /**
     * A key no modual serves, or a failure inside the modual, is a SkyPluginException, so the
     * system side reports the set as failed.
     */
    public SkyPluginParam setConfig(String cmd, SkyPluginParam param) throws SkyPluginException {
        Modual.ModualFunction f = findFunction(cmd);
        if (f == null) {
            SkyLogger.w(TAG, "setConfig: no config " + cmd);
            throw new SkyPluginException("no config " + cmd);
        }
        try {
            // param goes to the function as given, including null.
            return f.setConfig(param);
        } catch (RuntimeException e) {
            SkyLogger.e(TAG, "setConfig " + cmd + " failed: " + e);
            throw new SkyPluginException("setConfig " + cmd + " failed", e);
        }
    }

    private Modual.ModualFunction findFunction(String key) {
        if (key == null) {
            return null;
        }
        // Moduals are searched in registration order and the first one holding the key wins, so a
        // key registered by two moduals is always served by the earlier one.
        for (Modual m : mModuals) {
            Modual.ModualFunction f = m.getFunction(key);
            if (f != null) {
                return f;
            }
        }
        return null;
    }
}
