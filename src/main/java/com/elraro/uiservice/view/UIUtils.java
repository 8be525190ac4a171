/*
 * Caches two screen scaling divisors and turns design sizes into screen sizes by dividing by them.
 * setResolutionAndDpiDiv must run first, and until it does both divisors stay 1.
 */
package com.elraro.uiservice.view;

import android.content.Context;

import com.obbetia.framework.skysdk.android.SkySystemUtil;

public class UIUtils {

    private static float cachedResolutionDiv = 1;
    private static float cachedDpiDiv = 1;

    public static void setResolutionAndDpiDiv(Context context) {
        int resolution = SkySystemUtil.getDisplayWidth(context);
        // Only these four widths are mapped; any other width keeps the resolution divisor from the
        // last call.
        if (resolution == 3840) {
            cachedResolutionDiv = 0.5f;
        } else if (resolution == 1920) {
            cachedResolutionDiv = 1f;
        } else if (resolution == 1366){
            cachedResolutionDiv = 1.4f;
        } else if (resolution == 1280) {
            cachedResolutionDiv = 1.5f;
        }
        // Example: width 1280 at density 1.5 gives 1.5 and 2.25.
        cachedDpiDiv = cachedResolutionDiv * SkySystemUtil.getDisplayDensity(context);
    }

    /**
     * 得到缓存好的分辨率除数<br>
     * API范围 ：<br>
     * 【任意环境，前提是需要调用setResolutionAndDpiDiv】
     */
    public static float getResolutionDiv() {
        return cachedResolutionDiv;
    }

    /**
     * 得到缓存好的dpi除数<br>
     * API范围 ：<br>
     * 【任意环境，前提是需要调用setResolutionAndDpiDiv】
     */
    public static float getDpiDiv() {
        return cachedDpiDiv;
    }

    /**
     * 计算坐标的除数<br>
     * API范围 ： 
     * 【任意环境，前提是需要调用setResolutionAndDpiDiv】
     */
    public static int getResolutionValue(int px) {
        // Zero and negative values, such as layout size constants, pass through unscaled; 100 at
        // divisor 1.5 truncates to 66.
        return (int)(px > 0 ? px/cachedResolutionDiv : px);
    }

    /**
     * 计算字体大小的除数<br>
     * API范围 ：
     * 【任意环境，前提是需要调用setResolutionAndDpiDiv】
     */
    public static int getDpiValue(int px) {
        return (int)(px > 0 ? px/cachedDpiDiv : px);
    }
}
