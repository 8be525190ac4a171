/*
 * Starts automatic WPS router connection when the TV has no network, and at most once per 90 s
 * window. It is skipped while connected or connecting, or when Wi-Fi lacks WPS support. Otherwise
 * it broadcasts TC_NETWORK_BROADCAST_NET_WIFI_START_AUTO_CONNECT, sets the MarkObbetiaRoute flag
 * and registers the WifiConnecter singleton as the scan listener.
 */
package com.elraro.system.tools;

import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.net.ConnectDirecctor;
import com.elraro.net.NetBroadcastManager;
import com.elraro.net.SendCmdControl;
import com.elraro.net.command.TCNetworkBroadcast;
import com.elraro.net.connecter.WifiConnecter;
import com.elraro.net.define.NetworkDefs;
import com.elraro.system.SystemService;
import com.elraro.system.utils.SysLog;

public class AutoConnSkyRoute {

	private static AutoConnSkyRoute instance = null;
	
	private final long TIME_INTERVAL = 90000L;
	private long lastTime = 0L;

	public static AutoConnSkyRoute getInstance() {
		if (instance == null) {
			instance = new AutoConnSkyRoute();
		}
		return instance;
	}

	public void startAutoConnSkyRoute() {
		
		if (isInWps()) {
			return;
		}
		SysLog.info("============ wifi connect state = " + WifiConnecter.getInstance().getConnectState());
		if (ConnectDirecctor.getInstance().isSomeOneConnect() || 
				ConnectDirecctor.getInstance().getTvConnectState() == NetworkDefs.NetworkState.CONNECTING ||
				ConnectDirecctor.getInstance().getTvConnectState() == NetworkDefs.NetworkState.CONNECT_WAN || ConnectDirecctor.getInstance().getTvConnectState() == NetworkDefs.NetworkState.CONNECT_LAN) {
			SysLog.info("net is connected or connecting, not need to auto connect sky dev");
			return ;
		}
		
		if (!WifiConnecter.getInstance().isSupportWps()) {
			SysLog.warn("wifi not support wps!!!!!!!!");
			return ;
		}
		
		broadcastStartAutoConnect();
		
		MarkObbetiaRoute.getInstance().setObbetiaRouteFlag(true);
		NetBroadcastManager.getInstance()
		.setWifiScanApListener(WifiConnecter.getInstance());
		
		// Reset here too, so the window is counted from the broadcast.
		lastTime = System.currentTimeMillis();
	}
	
	private void broadcastStartAutoConnect() {
		
		SysLog.info("########## TC_NETWORK_BROADCAST_NET_WIFI_START_AUTO_CONNECT #########");
		SendCmdControl.getSystemServiceCmdInstance(SystemService.getInstance()).sendBroadcast(
				TCNetworkBroadcast.TC_NETWORK_BROADCAST_NET_WIFI_START_AUTO_CONNECT.toString(),
				SkyObjectByteSerialzie.toBytes(new String()));
	}
	
	/**
	 * Also moves lastTime forward once the window has passed, so any passing call opens a new 90 s
	 * window, even one later dropped for being connected. With lastTime 0 the first call passes; a
	 * second call 60,000 ms later returns true and is dropped.
	 */
	private boolean isInWps() {
		long currTime = System.currentTimeMillis();
		boolean ret = false;
		if (currTime - lastTime > TIME_INTERVAL) {
			lastTime = currTime;
			ret = false;
		} else {
			ret = true;
		}	
		return ret;
	}
}
