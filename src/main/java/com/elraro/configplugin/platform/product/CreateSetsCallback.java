/*
 * Receives the objects that the loaded platform creates and stores them in TCPlatManager, whose
 * setters run init on the settings objects. The common modules are registered only after the
 * system, sound and picture sets are stored. The network objects stored here are the ones
 * EthernetModual and NetSystemModual read when they are first built.
 */
package com.elraro.configplugin.platform.product;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.elraro.configplugin.function.uartserial.UartSerialEngine;
import com.elraro.plugins.platform.config.ITCSetsListener;
import com.elraro.plugins.platform.config.TCBaseAdvanceSets;
import com.elraro.plugins.platform.config.TCBasePictureSets;
import com.elraro.plugins.platform.config.TCBaseSTBSets;
import com.elraro.plugins.platform.config.TCBaseSoundSets;
import com.elraro.plugins.platform.config.TCBaseSystemSets;
import com.elraro.plugins.platform.net.TCBaseEthernet;
import com.elraro.plugins.platform.net.TCBaseNetSystem;

public class CreateSetsCallback implements ITCSetsListener {

	@Override
	public void onCreateSetsFinish(TCBaseSystemSets syssets,
			TCBaseSoundSets soundsets, TCBasePictureSets picsets) {
		SkyLogger.d("plugin", "onCreateSetsFinish:" + syssets + " " + soundsets  + " " + picsets);
		TCPlatManager.getInstance().setSysSets(syssets);
		TCPlatManager.getInstance().setSoundSets(soundsets);
		TCPlatManager.getInstance().setPictureSets(picsets);

		// Runs after the three setters, so the sets are stored and initialised before any module
		// is built. A repeat callback adds no duplicates, because regCommonModuls skips modules
		// that already exist.
		PlatformProduct.getInstance(SkyContext.context).regCommonModuls();
	}

	@Override
	public void onCreateNetworkFinish(TCBaseEthernet ethernet, TCBaseNetSystem netSystem) {
		SkyLogger.d("plugin", "onCreateNetworkFinish");
		TCPlatManager.getInstance().setEthernet(ethernet);
		TCPlatManager.getInstance().setNetSystem(netSystem);
	}

	@Override
	public void onCreateAdvanceSetsFinish(TCBaseAdvanceSets advsets) {
		SkyLogger.d("plugin", "onCreateNetworkFinish");
		TCPlatManager.getInstance().setAdvanceSets(advsets);
		// The advance sets are stored before UART reading starts.
		UartSerialEngine.getInstance().startReadUartSerialData();
	}

	@Override
	public void onCreateSTBSetsFinish(TCBaseSTBSets stbSets) {
	}
}
