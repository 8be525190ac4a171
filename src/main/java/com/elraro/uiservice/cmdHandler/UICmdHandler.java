/*
 * Merges the functions of the volume and setting handlers into one map and passes each command's
 * content to its function, ignoring commands that have none.
 */
package com.elraro.uiservice.cmdHandler;

import com.obbetia.framework.skysdk.logger.SkyLogger;

import java.util.HashMap;
import java.util.Map;

public class UICmdHandler {
	Map<String, BaseCmdFunction> cmdHandlerMap = new HashMap<String, BaseCmdFunction>();

	public UICmdHandler() {
		cmdHandlerMap.putAll(new VolumeCmdHandler().getAllFunctionMap());
		// Added second, so a duplicate key here would replace the volume entry.
		cmdHandlerMap.putAll(new SettingCmdHandler().getAllFunctionMap());
	}

	public boolean isSupportedCmd(String cmd) {
		return cmdHandlerMap.get(cmd) != null;
	}

	public void handleCmd(String cmd, byte[] content) {
		SkyLogger.d("SUS",
				"*** handleCmd : " + cmd);
		if (cmdHandlerMap.get(cmd) != null)
			cmdHandlerMap.get(cmd).handle(content);
	}
}
