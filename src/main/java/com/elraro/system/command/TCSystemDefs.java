/*
 * Holds only the system broadcast names. Each name is both the bus cmd and the Android action, so
 * renaming a constant changes what receivers filter on.
 */
package com.elraro.system.command;

public class TCSystemDefs {

	/** Broadcasts of the system service, both on the bus and as Android actions (the name). */
	public enum TCSystemBroadcast {
		TC_SYSTEM_BROADCAST_SYNC_DATA,
		TC_SYSTEM_BROADCAST_SYNC_DATA_FINISH,
		TC_SYSTEM_BROADCAST_MEDIA_MOUNTED,
		TC_SYSTEM_BROADCAST_MEDIA_REMOVED,
		TC_SYSTEM_BROADCAST_NOTIFY_DATA_CHANCHED,
		TC_SYSTEM_BROADCAST_NOTIFY_ENV_CHANCHED,
		TC_SYSTEM_BROADCAST_NOTIFY_BACKDOOR_CHANCHED
	}
}
