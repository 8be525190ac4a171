/*
 * Routes incoming commands through a chain of named handlers. init registers the handlers in a
 * fixed order, and processCmd asks each one in that order until one reports that it processed the
 * command, then returns that handler's data.
 */
package com.elraro.system.cmdhandler;

import com.elraro.net.handler.CommNetHandler;
import com.elraro.net.handler.EthernetHandler;
import com.elraro.net.handler.WifiHandler;
import com.elraro.system.utils.SysLog;

import java.util.ArrayList;
import java.util.HashMap;

public class CmdHandlerControler {

	private static CmdHandlerControler instance = null;
	
	public static CmdHandlerControler getInstance(){
		synchronized (CmdHandlerControler.class) {
			if(instance == null){
				instance = new CmdHandlerControler();
			}
		}
		return instance;
	}
	
	/**
	 * Handlers are keyed by name, while handlerNames keeps the registration order that dispatch
	 * follows.
	 */
	private HashMap<String ,TCBaseCmdHandler> handlerMap = new HashMap<String ,TCBaseCmdHandler>();
	private ArrayList<String> handlerNames = new ArrayList<String>();
	
	public void init(){
		addCmdHandler(new SysCmdHandler());
		addCmdHandler(new EthernetHandler());
		addCmdHandler(new WifiHandler());
		addCmdHandler(new CommNetHandler());

		addCmdHandler(new PushCmdHandler());
		addCmdHandler(new LoaderCmdHandler());
	}
	
	public void addCmdHandler(TCBaseCmdHandler handler){
		handlerMap.put(handler.getName(), handler);
		handlerNames.add(handler.getName());
	}
	
	public byte[] processCmd(String fromtarget,String cmd,byte[] body){

		SysLog.info("cmd="+cmd+" from="+fromtarget);

		// The first handler whose result has isProcess set wins. A null return means either that
		// no handler claimed the command or that the claiming handler returned no data.
		for(int i=0; i<handlerNames.size(); i++){
			TCBaseCmdHandler handler = handlerMap.get(handlerNames.get(i));
			CmdHandlerRet handerRet = null;
			if(handler != null){
				handerRet = handler.processCmd(fromtarget,cmd, body);
				
				if(handerRet!=null && handerRet.isProcess() ){
					return handerRet.getRetData();
				}
			}
		}
		
		return null;
	}
	
}
