/*
 * Single callback the config plugin uses to hand back a screenshot result, answered with a String.
 */
package com.elraro.system.interfaces;

import com.elraro.system.data.SkyScreenshotRetData;

/** What the config plug-in calls back into the system service. */
public interface SystemPluginListener {

	String onScreenshotGetFinish(SkyScreenshotRetData retData);
}
