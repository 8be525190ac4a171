/*
 * Stand-in for the TV service's client API (another program). It keeps the TV's state here,
 * shared by every instance, and prints each call.
 */
package com.elraro.tv.api.system;

import com.obbetia.framework.skysdk.ipc.SkyApplication.SkyCmdConnectorListener;

public class SkyTvSystemApi {

	private static boolean ready = true;
	private static boolean tvVideoFocused = true;
	private static boolean canCaptureScreen = true;
	private static int timeUpdateFlag = 0;

	public SkyTvSystemApi(SkyCmdConnectorListener listener) {
		log("new SkyTvSystemApi(" + (listener == null ? "null" : listener.getClass().getSimpleName()) + ")");
	}

	private static void log(String call) {
		System.out.println("TV-SYSTEM " + call);
	}

	public boolean isReady() {
		return ready;
	}

	/** 1: the TV takes its clock from the DTV stream, 0: it does not. */
	public void setTimeUpdateFlag(int flag) {
		timeUpdateFlag = flag;
		log("setTimeUpdateFlag(" + flag + ")");
	}

	public static int getTimeUpdateFlag() {
		return timeUpdateFlag;
	}

	public boolean isTvVideoFocused() {
		return tvVideoFocused;
	}

	public boolean canCaptureScreen() {
		return canCaptureScreen;
	}

	public void releaseAllWithStandby() {
		tvVideoFocused = false;
		log("releaseAllWithStandby()");
	}

	public void backToTv() {
		tvVideoFocused = true;
		log("backToTv()");
	}
}
