/*
 * Callbacks fired when an external storage device is added or removed.
 */
package com.elraro.loader.listener;

public interface ExtraDiskEventListener {
	void deviceAdded(String absPath);
	void deviceRemoved(String absPath);
}
