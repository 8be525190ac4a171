/*
 * Claims two push commands, handing module upgrades to ModuleUpdateUtil and system upgrades to
 * UpgradeManager. It never returns reply data.
 */
package com.elraro.system.cmdhandler;

import com.elraro.loader.mananger.UpgradeManager;
import com.elraro.system.utils.SysLog;
import com.elraro.system.version.ModuleUpdateUtil;

public class PushCmdHandler extends TCBaseCmdHandler {

	public PushCmdHandler() {
		super("PushCmdHandler");
	}
	
	@Override
	public CmdHandlerRet processCmd(String fromtarget, String cmd, byte[] body) {
		boolean isProcess = true;
		SysLog.info("from=receive cmd=" + cmd + " from=" + fromtarget);
		if ("SKY_MODULE_UPGRADE".equals(cmd)) {
			// The body is read as text in the default charset. A null body is still claimed but
			// does nothing.
			if (null != body) {
				String params = new String(body);
				ModuleUpdateUtil.getInstance().update(params);
			}
		} else if("SKY_SYSTEM_UPGRADE".equals(cmd)){
			UpgradeManager.getInstance().handlePushCmd(body);
		} else {
			isProcess = false;
		}
		return new CmdHandlerRet(isProcess, null);
	}

}
