/*
 * Base of the command handlers: each subclass fixes its name once at construction and implements
 * processCmd, which receives the sender, the cmd name and the raw body.
 */
package com.elraro.system.cmdhandler;

/**
 * One link of CmdHandlerControler's chain: answers CmdHandlerRet(true, reply) for the commands it
 * knows and CmdHandlerRet(false) otherwise. The chain keys handlers by name.
 */
public abstract class TCBaseCmdHandler {

	private final String name;

	protected TCBaseCmdHandler(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public abstract CmdHandlerRet processCmd(String fromtarget, String cmd, byte[] body);
}
