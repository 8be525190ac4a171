/*
 * Groups config handlers under a set type, with each config key mapped to one ModualFunction in an
 * insertion-ordered map, so listings come back in registration order. Subclasses fill the map from
 * init. Callers read or write a config by fetching the function for its key and calling getConfig
 * or setConfig. Access to the map is synchronized, so registration and lookup may come from
 * different threads.
 */
package com.elraro.system.plugin;

import android.content.Context;

import com.obbetia.framework.skysdk.plugins.SkyPluginParam;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A group of configs of one set type (setType), each key served by a ModualFunction. Subclasses
 * register their functions in init(); the Platform looks keys up across its registered moduals.
 */
public class Modual {

    protected Context mContext = null;

    private String mType = null;

    /**
     * A LinkedHashMap keeps insertion order, and replacing an existing key keeps that key's
     * original position.
     */
    private final LinkedHashMap<String, ModualFunction> mFunctions = new LinkedHashMap<String, ModualFunction>();

    public Modual(Context c) {
        mContext = c;
    }

    public void init() {
    }

    public void setType(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }

    /**
     * Registering a key again replaces its earlier function.
     */
    public synchronized void regFunction(String key, ModualFunction f) {
        mFunctions.put(key, f);
    }

    public synchronized ModualFunction getFunction(String key) {
        return mFunctions.get(key);
    }

    /**
     * The keys in the order they were registered.
     */
    public synchronized ArrayList<String> getFunctionNames() {
        // Returns a copy, so callers may keep or change it without affecting the map.
        return new ArrayList<String>(mFunctions.keySet());
    }

    /**
     * Reads (getConfig) and writes (setConfig) one config key.
     */
    public static abstract class ModualFunction {

        /**
         * Given by the registering modual; nothing in this program reads it back.
         */
        protected final boolean mFlag;

        public ModualFunction() {
            this(false);
        }

        public ModualFunction(boolean flag) {
            mFlag = flag;
        }

        public abstract SkyPluginParam getConfig();

        public abstract SkyPluginParam setConfig(SkyPluginParam val);
    }
}
