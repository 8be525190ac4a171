/*
 * Keeps settings in one private SharedPreferences file, obtained through the context SkyContext
 * supplies, as text only. Every setter turns its value into a String and writes it with putString.
 * Every typed getter reads that String back and parses it, so the typed views of one key stay
 * interchangeable. The preferences are fetched anew on each call, and each write is committed
 * synchronously before the setter returns.
 */
package com.elraro.system.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbetia.framework.skysdk.ipc.SkyContext;

/**
 * The service's persistent key/value store (SharedPreferences file "system_share_data"). Every
 * value is kept as text, so a key written by SET_ENV_CONFIG reads back through any getter.
 */
public class SkyShareData {

	private static final String FILE = "system_share_data";

	/**
	 * Fetched on every call rather than held in a field.
	 */
	private static SharedPreferences prefs() {
		return SkyContext.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	/** null when the key was never set. */
	public static String getSharedValue(String key) {
		return prefs().getString(key, null);
	}

	public static void setSharedValue(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public static int getIntSharedValue(String key) {
		// The value is parsed as a long and then narrowed, so a stored "4294967297" reads as 1;
		// missing or non-numeric text gives 0.
		return (int) getLongSharedValue(key);
	}

	public static void setIntSharedValue(String key, int value) {
		setSharedValue(key, String.valueOf(value));
	}

	public static long getLongSharedValue(String key) {
		String value = getSharedValue(key);
		try {
			// Blanks around the text are trimmed first, so " 42 " reads as 42; null or unparsable
			// text gives 0 instead of an exception.
			return value == null ? 0 : Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static void setLongSharedValue(String key, long value) {
		setSharedValue(key, String.valueOf(value));
	}

	public static boolean getBooleanSharedValue(String key) {
		return getBooleanSharedValue(key, false);
	}

	public static boolean getBooleanSharedValue(String key, boolean def) {
		String value = getSharedValue(key);
		// Only text equal to "true", in any case, counts as true; a stored "1" or "yes" reads as
		// false even when def is true.
		return value == null ? def : Boolean.parseBoolean(value.trim());
	}

	public static void setBooleanSharedValue(String key, boolean value) {
		setSharedValue(key, String.valueOf(value));
	}

	/** Removes every key. */
	public static void cleanShareValue() {
		prefs().edit().clear().commit();
	}
}
