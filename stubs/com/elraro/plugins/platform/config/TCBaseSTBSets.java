// Stand-in for the TV platform SDK's TCBaseSTBSets: set-top-box settings (handed over, not used here).
package com.elraro.plugins.platform.config;

public abstract class TCBaseSTBSets extends TCBaseSets {
}
