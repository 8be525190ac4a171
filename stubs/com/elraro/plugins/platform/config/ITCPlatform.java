// Stand-in for the TV platform SDK's ITCPlatform: the entry point a platform jar implements.
package com.elraro.plugins.platform.config;

import android.content.Context;

public interface ITCPlatform {

    void setListener(ITCSetsListener listener);

    void setContext(Context context);

    /** Builds the platform's sets and hands them to the listener. */
    void init();
}
