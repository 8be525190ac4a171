/*
 * A single notification with no arguments; it carries no plugin reference, so the listener must
 * already know which plugin it waits on.
 */
package com.elraro.system.plugin;

/**
 * Told by a plugin manager when its plugin has been loaded and can be used.
 */
public interface PluginListener {

    void pluginReady();
}
