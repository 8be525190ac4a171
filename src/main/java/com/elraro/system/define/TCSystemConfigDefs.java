/*
 * Groups enums shared by callers of the system service: the three screenshot outcomes and the two
 * external storage kinds.
 */
package com.elraro.system.define;

public class TCSystemConfigDefs {

	/** Outcome of a screenshot request. */
	public enum ScreenshotEvent {
		EVENT_SCREENSHOT_SUCC,
		EVENT_SCREENSHOT_SUCC_BUT_NOT_SUPPORT_CUSTOM_SIZE,
		EVENT_SCREENSHOT_FAIL
	}

	/** Kinds of external storage, as listed by SKY_SYSTEM_ENV_EXTERNAL_DEVICE. */
	public enum ExternalDev {
		SDCARD,
		USB
	}
}
