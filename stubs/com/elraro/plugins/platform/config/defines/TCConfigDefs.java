// Stand-in for the TV platform SDK's TCConfigDefs: the events the platform reports.
package com.elraro.plugins.platform.config.defines;

public class TCConfigDefs {

    public enum TCScreenshotEvent {
        EVENT_SCREENSHOT_SUCC, EVENT_SCREENSHOT_FAIL, EVENT_SCREENSHOT_SUCC_BUT_NOT_SUPPORT_CUSTOM_SIZE
    }
}
