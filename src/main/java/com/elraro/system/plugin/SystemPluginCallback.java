/*
 * Receives the screenshot-finished callback and forwards the result to the ScreenshotMgr
 * singleton. Plain success, and success without custom-size support, go to taskSuccess; failure
 * goes to taskFail; any other event is only logged. Each non-null result is followed by a
 * System.gc() request, a null one is ignored, and the method always returns null.
 */
package com.elraro.system.plugin;

import com.elraro.system.Screenshot.ScreenshotMgr;
import com.elraro.system.data.SkyScreenshotRetData;
import com.elraro.system.define.TCSystemConfigDefs;
import com.elraro.system.interfaces.SystemPluginListener;
import com.elraro.system.utils.SysLog;

public class SystemPluginCallback implements SystemPluginListener
{
    @Override
    public String onScreenshotGetFinish(SkyScreenshotRetData res)
    {
        SysLog.info("tcsys", "--- onScreenshotGetFinish ---");
        if (res != null) {
            TCSystemConfigDefs.ScreenshotEvent event = res.getEvent();
            SysLog.info("tcsys", "on screenshot finish event = "+event);
            switch (event) {
                case EVENT_SCREENSHOT_SUCC:
                case EVENT_SCREENSHOT_SUCC_BUT_NOT_SUPPORT_CUSTOM_SIZE:
                    ScreenshotMgr.getInstance().taskSuccess(res); break;
                case EVENT_SCREENSHOT_FAIL:
                    ScreenshotMgr.getInstance().taskFail(res); break;
                default:
                    break;
            }/*否则不处理*/

            // 截屏后调用GC
            System.gc();
        }
        return null;
    }
}
