// Stand-in for the TV platform SDK's TCBaseSets: common base of the platform's sets.
package com.elraro.plugins.platform.config;

public abstract class TCBaseSets {

    /** Called once the set has been handed over, before it is used. */
    public abstract void init();
}
