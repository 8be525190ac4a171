/*
 * Answers network query and route-config commands. processCmd matches the command string against
 * TCNetworkCmd names, reads the value from the ConnectDirecctor or SkyApRouteDB singleton, and
 * returns it inside a CmdHandlerRet, serialized with SkyObjectByteSerialzie. Route lookups and
 * updates get their input by deserializing the request body. An unrecognised command or any
 * exception gives a failed result with no payload.
 */
package com.elraro.net.handler;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.net.ConnectDirecctor;
import com.elraro.net.command.TCNetworkCmd;
import com.elraro.net.data.SkyRouteConfig;
import com.elraro.net.db.SkyApRouteDB;
import com.elraro.system.cmdhandler.CmdHandlerRet;
import com.elraro.system.cmdhandler.TCBaseCmdHandler;

public class CommNetHandler extends TCBaseCmdHandler {
	private final static String HANDLER_NAME = "commNetHandler";

	public CommNetHandler() {
		super(HANDLER_NAME);
	}

	@Override
	public CmdHandlerRet processCmd(String fromtarget, String cmd, byte[] body) {
		try {
			if (TCNetworkCmd.TC_NETWORK_CMD_GET_IP_INFO.toString().equals(cmd)) {
				byte[] retBytes = SkyObjectByteSerialzie.toBytes(ConnectDirecctor.getInstance().getIpInfo());
				return new CmdHandlerRet(true, retBytes);
			}
			else if (TCNetworkCmd.TC_NETWORK_CMD_CONNECT_MODE.toString().equals(cmd)) {
				byte[] retBytes = SkyObjectByteSerialzie.toBytes(ConnectDirecctor.getInstance().getConnMode());
				return new CmdHandlerRet(true, retBytes);
			}
			else if (TCNetworkCmd.TC_NETWORK_CMD_GET_NET_TYPE.toString().equals(cmd)) {
				// Stays null when no network device is set, so the caller gets a serialized null
				// inside a successful reply rather than a failure.
				String type = null;
				if( ConnectDirecctor.getInstance().getNetworkDevice() != null ) {
					type = ConnectDirecctor.getInstance().getNetworkDevice().toString();
				}
				byte[] retBytes = SkyObjectByteSerialzie.toBytes( type );
				return new CmdHandlerRet(true, retBytes);
			}
			else if (TCNetworkCmd.TC_NETWORK_CMD_GET_PROVIDERINFO.toString().equals(cmd)) {
				byte[] retBytes = SkyObjectByteSerialzie.toBytes(ConnectDirecctor.getInstance().getProviderInfo());
				return new CmdHandlerRet(true, retBytes);
			}
			else if (TCNetworkCmd.TC_NETWORK_CMD_GET_IS_CONNECTD.toString().equals(cmd)) {
				boolean isConnect = ConnectDirecctor.getInstance().isSomeOneConnect();
				byte[] retBytes = SkyObjectByteSerialzie.toBytes(isConnect);
				return new CmdHandlerRet(true, retBytes);
			}
			else if (TCNetworkCmd.TC_NETWORK_CMD_GET_CONNECT_STATE.toString().equals(cmd)) {

				// If getTvConnectState returned null, this toString would throw, and the catch
				// below would turn that into a failed result.
				String state = ConnectDirecctor.getInstance().getTvConnectState().toString();// use it to check wether the some device connect the internet
				byte[] retBytes = SkyObjectByteSerialzie.toBytes(state);
				return new CmdHandlerRet(true, retBytes);
			}
			else if (TCNetworkCmd.TC_NETWORK_CMD_GET_ROUTE_INFO_BY_NAME.toString().equals(cmd)) {
				// A null body still reports success, just with null bytes. Otherwise the body is
				// decoded as the route name to look up.
				byte[] retBytes = body == null ? null : SkyObjectByteSerialzie.toBytes(SkyApRouteDB.getInstance().getApByName(SkyObjectByteSerialzie.toObject(body, String.class)));
				return new CmdHandlerRet(true, retBytes);
			}else if (TCNetworkCmd.TC_NETWORK_CMD_GET_ROUTE_CONFIG.toString().equals(cmd)) {
				// If the body is null, decodes to null or has no routeName, this branch returns
				// nothing, and control falls past the chain to the final failure return.
				if (body != null) {
					SkyRouteConfig config = SkyObjectByteSerialzie.toObject(body, SkyRouteConfig.class);
					if (config != null && config.routeName != null) {
						// Both the route name and the capabilities from the request go to the
						// lookup, and the stored config it finds is sent back serialized.
						SkyRouteConfig val = SkyApRouteDB.getInstance().getRouteConfig(config.routeName, config.capabilities);
						return new CmdHandlerRet(true, SkyObjectByteSerialzie.toBytes(val));
					}
				}
			}else if (TCNetworkCmd.TC_NETWORK_CMD_SET_ROUTE_CONFIG.toString().equals(cmd)) {
				boolean ret = false;
				if (body != null) {
					SkyRouteConfig config = SkyObjectByteSerialzie.toObject(body, SkyRouteConfig.class);
					if (config != null && config.routeName != null) {
						ret = SkyApRouteDB.getInstance().addRouteConfig(config);
					}
				}
				// Always a successful reply. Whether the config was stored is carried in the
				// serialized boolean, which is false when the body is missing or has no routeName.
				return new CmdHandlerRet(true, SkyObjectByteSerialzie.toBytes(ret));
			}else {
				return new CmdHandlerRet(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new CmdHandlerRet(false);
		}
		// Only the GET_ROUTE_CONFIG branch with unusable input reaches this line, since every
		// other branch returns on its own.
		return new CmdHandlerRet(false);
	}
}
