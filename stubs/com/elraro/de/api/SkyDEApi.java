/*
 * Stand-in for the client API of the DE service (another program that is told about keys and
 * volume); it remembers the last values and prints each call.
 */
package com.elraro.de.api;

import com.obbetia.framework.skysdk.ipc.SkyApplication.SkyCmdConnectorListener;

public class SkyDEApi {

	private static String lastKey = null;
	private static int volume = -1;
	private static boolean mute = false;

	public SkyDEApi(SkyCmdConnectorListener listener) {
	}

	public void onKeyDown(String key) {
		lastKey = key;
		System.out.println("DE onKeyDown(" + key + ")");
	}

	public void onVolumeChanged(int value) {
		volume = value;
		System.out.println("DE onVolumeChanged(" + value + ")");
	}

	public void onMute(boolean isMute) {
		mute = isMute;
		System.out.println("DE onMute(" + isMute + ")");
	}

	public static String getLastKey() {
		return lastKey;
	}

	public static int getVolume() {
		return volume;
	}

	public static boolean isMute() {
		return mute;
	}
}
