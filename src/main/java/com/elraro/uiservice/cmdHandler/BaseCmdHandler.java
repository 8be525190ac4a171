/*
 * Keeps a map from command strings to functions; subclasses fill it through addFunction in their
 * constructors, and handleCmd passes content to the matching function.
 */
package com.elraro.uiservice.cmdHandler;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseCmdHandler {
	protected Map<String, BaseCmdFunction> cmdFunctionMap = new HashMap<String, BaseCmdFunction>();

	/**
	 * Commands with no registered function are ignored without any log.
	 */
	public void handleCmd(String cmd, byte[] content) {
		if (cmdFunctionMap.get(cmd) != null)
			cmdFunctionMap.get(cmd).handle(content);
	}

	public Map<String, BaseCmdFunction> getAllFunctionMap() {
		return cmdFunctionMap;
	}

	public void addFunction(String cmd, BaseCmdFunction func) {
		cmdFunctionMap.put(cmd, func);
	}
}
