/*
 * Holds the broadcast action string this service uses for notices that an environment value has
 * changed.
 */
package com.elraro.system.define;

public class SystemBroadcastDefs {

	/** Android action sent when an environment value changes; extra "envKey" names it. */
	public static final String SYS_EVN_CHANGE = "com.elraro.system.SYS_EVN_CHANGE";
}
