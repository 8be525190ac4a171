/*
 * Handles Ethernet commands: cable and enable queries, enabling, and connecting by static IP or by
 * DHCP, including a factory one-key variant. Each connect command first calls
 * ConnectDirecctor.connectInit. Only if that succeeds does it start the cable and connection
 * watchdogs on the shared NetworkHandler and call connect. Recognised commands leave their answer
 * in retBytes and fall through to one successful return, while unrecognised commands and
 * exceptions return failure.
 */
package com.elraro.net.handler;

import android.widget.Toast;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.logger.Logger;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.net.ConnectDirecctor;
import com.elraro.net.NetworkEventManager;
import com.elraro.net.command.TCNetworkCmd;
import com.elraro.net.connecter.EthernetConnecter;
import com.elraro.net.data.SkyIpInfo;
import com.elraro.net.define.NetworkDefs;
import com.elraro.system.cmdhandler.CmdHandlerRet;
import com.elraro.system.cmdhandler.TCBaseCmdHandler;
import com.elraro.system.utils.SysLog;

public class EthernetHandler extends TCBaseCmdHandler {
	private final static String HANDLER_NAME = "ethernetHandler";
	
	public EthernetHandler() {
		super(HANDLER_NAME);
	}

	@Override
	public CmdHandlerRet processCmd(String fromtarget, String cmd, byte[] body) {
		// Stays null when a recognised command had no body to act on, and that case still produces
		// a successful reply with no payload.
		byte[] retBytes = null;
		try{
			if(TCNetworkCmd.TC_NETWORK_CMD_ETHERNET_IS_CABLE_CONNECT.toString().equals(cmd)){
				boolean isCableConnect = EthernetConnecter.getInstance().isCableConnected();
				retBytes = SkyObjectByteSerialzie.toBytes(isCableConnect);
			}
			else if(TCNetworkCmd.TC_NETWORK_CMD_ETHERNET_GET_ENABLE.toString().equals(cmd)){
				boolean isEnable = ConnectDirecctor.getInstance().isEnable(NetworkDefs.NetworkDevices.ETHERNET);
				retBytes = SkyObjectByteSerialzie.toBytes(isEnable);
			}
			else if(TCNetworkCmd.TC_NETWORK_CMD_ETHERNET_SET_ENABLE.toString().equals(cmd)){
				if (body != null) {
					// The body is read as text in the platform charset. Boolean.valueOf gives true
					// only for "true" in any letter case, so any other text disables Ethernet.
					boolean setBool = Boolean.valueOf(new String(body));
					boolean ret = ConnectDirecctor.getInstance().setEnable(NetworkDefs.NetworkDevices.ETHERNET, setBool);
					retBytes = SkyObjectByteSerialzie.toBytes(ret);
				}
			}
			else if(TCNetworkCmd.TC_NETWORK_CMD_ETHERNET_CONNECT_BY_STATIC.toString().equals(cmd)){
				if (body != null) {
					SkyIpInfo ipInfo = SkyObjectByteSerialzie.toObject(body, SkyIpInfo.class);
					boolean ret = false;
					Logger.i("test_net", "skyipinfo = "+ipInfo);
					ret = ConnectDirecctor.getInstance().connectInit(NetworkDefs.NetworkDevices.ETHERNET);
					if(ret){
						// Here the watchdogs start before connect, so their 5 s and 20 s delays
						// count from before the static settings are applied. The DHCP branch
						// starts them after connect returns.
						ConnectDirecctor.getInstance().getNetworkHandler().startCheckEthCableStatus();
						ConnectDirecctor.getInstance().getNetworkHandler().startCheckEthConnStatus();
						ret = ConnectDirecctor.getInstance().connect(NetworkDefs.NetworkDevices.ETHERNET, NetworkDefs.SkyIpAssignment.STATIC, ipInfo);
					}else{
						// On init failure no watchdog is started. Listeners learn of it through
						// the init-fail event, and the caller gets false.
						NetworkEventManager.getInstance().ethEventHandler(NetworkDefs.EthEvent.EVENT_ETH_CONNECT_INIT_FAIL, null);
					}
					retBytes = SkyObjectByteSerialzie.toBytes(ret);
				}
			}
			else if(TCNetworkCmd.TC_NETWORK_CMD_ETHERNET_CONNECT_BY_DHCP.toString().equals(cmd)){
				boolean ret = false;
				ret = ConnectDirecctor.getInstance().connectInit(NetworkDefs.NetworkDevices.ETHERNET); 
				if(ret){
					// DHCP needs no address data, so null is passed in place of the ip info.
					ret = ConnectDirecctor.getInstance().connect(NetworkDefs.NetworkDevices.ETHERNET, NetworkDefs.SkyIpAssignment.DHCP, null);
					ConnectDirecctor.getInstance().getNetworkHandler().startCheckEthCableStatus();
					ConnectDirecctor.getInstance().getNetworkHandler().startCheckEthConnStatus();
					
				}else{
					NetworkEventManager.getInstance().ethEventHandler(NetworkDefs.EthEvent.EVENT_ETH_CONNECT_INIT_FAIL, null);
				}
				
				retBytes = SkyObjectByteSerialzie.toBytes(ret);
			}
			else if(TCNetworkCmd.TC_NETWORK_CMD_ONE_KEY_CONNECT_FACTORY_ETH.toString().equals(cmd)){// 工厂化定制用,一键连接用
				SysLog.info("start factory function to one key connect eth");
				Toast.makeText(SkyContext.context, "以太网一键连接启动", Toast.LENGTH_SHORT).show();
				boolean ret = false;
				// Unlike the DHCP branch, an init failure here posts no init-fail event; only the
				// false result reports it.
				ret = ConnectDirecctor.getInstance().connectInit(NetworkDefs.NetworkDevices.ETHERNET); 
				if(ret){
					ConnectDirecctor.getInstance().getNetworkHandler().startCheckEthCableStatus();
					ConnectDirecctor.getInstance().getNetworkHandler().startCheckEthConnStatus();
					ret = ConnectDirecctor.getInstance().connect(NetworkDefs.NetworkDevices.ETHERNET, NetworkDefs.SkyIpAssignment.DHCP, null);
				}
				
				retBytes = SkyObjectByteSerialzie.toBytes(ret);
			}
			else{
				return new CmdHandlerRet(false);
			}
		}catch (Exception e){
			e.printStackTrace();
			return new CmdHandlerRet(false);
		}
		// Every recognised command ends here, so a true flag means the command was handled, not
		// that the connection operation succeeded.
		return new CmdHandlerRet(true,retBytes);
	}
}
