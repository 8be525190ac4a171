// Stand-in for the vendor UI SDK's screen scaler: turns a length designed for a 1920-wide screen into
// pixels of this display.
package com.obbetia.util;

import android.content.Context;

public class SkyScreenParams {

    private static SkyScreenParams instance;
    private final float scale;

    private SkyScreenParams(Context context) {
        scale = context.getResources().getDisplayMetrics().widthPixels / 1920f;
    }

    public static synchronized SkyScreenParams getInstence(Context context) {
        if (instance == null)
            instance = new SkyScreenParams(context);
        return instance;
    }

    public int getResolutionValue(int px) {
        return (int) (px * scale);
    }
}
