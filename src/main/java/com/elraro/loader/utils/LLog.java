/*
 * Sends log lines under TAG to SkyLogger when isSkyLogMode is true, otherwise to android.util.Log;
 * TAG is public and mutable, so reassigning it retags every later line.
 */
package com.elraro.loader.utils;

import android.util.Log;

import com.obbetia.framework.skysdk.logger.SkyLogger;

public class LLog {
	
	private static boolean isSkyLogMode = false;
	public static String TAG = "upgrade";

	public static void i(String info) {
		if (isSkyLogMode) {
			SkyLogger.i(TAG, info);
		} else {
			Log.i(TAG, info);
		}
	}
	
	public static void d(String info) {
		if (isSkyLogMode) {
			SkyLogger.d(TAG, info);
		} else {
			Log.d(TAG, info);
		}
	}
	
	public static void w(String info) {
		if (isSkyLogMode) {
			SkyLogger.w(TAG, info);
		} else {
			Log.w(TAG, info);
		}
	}
	
	public static void e(String info) {
		if (isSkyLogMode) {
			SkyLogger.e(TAG, info);
		} else {
			Log.e(TAG, info);
		}
	}
	
}
