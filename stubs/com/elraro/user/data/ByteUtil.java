/* Stand-in for the user SDK's parse helpers: bad or missing input gives 0 or null, never throws. */
package com.elraro.user.data;

public class ByteUtil {

	public static int pasreInt(String value) {
		try {
			return value == null ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static long parseLong(String value) {
		try {
			return value == null ? 0 : Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static <T extends Enum<T>> T parseEnum(Class<T> type, String name) {
		if (name == null) {
			return null;
		}
		try {
			return Enum.valueOf(type, name.trim());
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
