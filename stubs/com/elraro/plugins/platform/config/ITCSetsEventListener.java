// Stand-in for the TV platform SDK's ITCSetsEventListener: results the platform reports later.
package com.elraro.plugins.platform.config;

import com.elraro.plugins.platform.config.data.TCScreenshotRetData;

public interface ITCSetsEventListener {

    void onScreenshotFin(TCScreenshotRetData ret);
}
