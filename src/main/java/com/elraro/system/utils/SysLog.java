/*
 * Static helpers that write info, warn and error lines to the Android log, either under the fixed
 * tag SystemService or under a tag the caller passes.
 */
package com.elraro.system.utils;

import android.util.Log;

/** The system service's log: Android log lines under one tag, or the caller's tag. */
public class SysLog {

	private static final String TAG = "SystemService";

	public static void info(String msg) {
		// String.valueOf turns a null message into the text "null", so a null msg still logs a
		// line.
		Log.i(TAG, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void warn(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
