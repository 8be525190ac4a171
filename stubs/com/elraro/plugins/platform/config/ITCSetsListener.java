// Stand-in for the TV platform SDK's ITCSetsListener: receives the sets a platform builds.
package com.elraro.plugins.platform.config;

import com.elraro.plugins.platform.net.TCBaseEthernet;
import com.elraro.plugins.platform.net.TCBaseNetSystem;

public interface ITCSetsListener {

    void onCreateSetsFinish(TCBaseSystemSets syssets, TCBaseSoundSets soundsets, TCBasePictureSets picsets);

    void onCreateNetworkFinish(TCBaseEthernet ethernet, TCBaseNetSystem netSystem);

    void onCreateAdvanceSetsFinish(TCBaseAdvanceSets advsets);

    void onCreateSTBSetsFinish(TCBaseSTBSets stbSets);
}
