/*
 * Carries a handler's answer: whether it claimed the command, and the bytes to send back. The
 * no-argument form leaves isProcess false, which means not handled.
 */
package com.elraro.system.cmdhandler;

public class CmdHandlerRet {

	byte[] retData = null;
	boolean isProcess = false;
	
	public CmdHandlerRet(){
		
	}
	
	public CmdHandlerRet(boolean isProcess){
		this.isProcess = isProcess;
	}
	
	public CmdHandlerRet(boolean isProcess,byte[] data){
		this.isProcess = isProcess;
		this.retData = data;
	}
	
	public byte[] getRetData() {
		return retData;
	}
	public void setRetData(byte[] retData) {
		this.retData = retData;
	}
	public boolean isProcess() {
		return isProcess;
	}
	public void setProcess(boolean isProcess) {
		this.isProcess = isProcess;
	}
	
	
}
