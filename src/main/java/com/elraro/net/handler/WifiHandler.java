/*
 * Maps each incoming Wi-Fi command name to a call on the WifiConnecter or ConnectDirecctor
 * singletons and serializes that call's result with SkyObjectByteSerialzie into the reply bytes.
 * processCmd compares cmdName against each TCNetworkCmd constant in turn, and the first match
 * runs. Where a command needs input, the body is deserialized into the matching type (Boolean,
 * String, SkyWifiAPItem, SkyWifiAPStaticItem, SkyHotSpotData). Scanning and DHCP connecting first
 * shut down an enabled or enabling hotspot, and connecting always runs connectInit before connect.
 * The only state kept across calls is the retryScan counter.
 */
package com.elraro.net.handler;

import android.net.wifi.WifiConfiguration;
import android.widget.Toast;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.net.ConnectDirecctor;
import com.elraro.net.NetBroadcastManager;
import com.elraro.net.NetworkEventManager;
import com.elraro.net.broadcast.WifiApListScanReceiver;
import com.elraro.net.command.TCNetworkCmd;
import com.elraro.net.connecter.WifiConnecter;
import com.elraro.net.data.SkyHotSpotData;
import com.elraro.net.data.SkyWifiAPItem;
import com.elraro.net.data.SkyWifiAPStaticItem;
import com.elraro.net.db.SkyApRouteDB;
import com.elraro.net.define.NetworkDefs;
import com.elraro.net.define.NetworkDefs.HotspotState;
import com.elraro.net.define.NetworkDefs.WifiEvent;
import com.elraro.net.tools.ThreePartRegisterHandler;
import com.elraro.system.cmdhandler.CmdHandlerRet;
import com.elraro.system.cmdhandler.TCBaseCmdHandler;
import com.elraro.system.utils.SysLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 三方WIFI命令处理者
 * 
 */
public class WifiHandler extends TCBaseCmdHandler {

	/**
	 * Resolves to "wifiHandler", because HANDLER_NAME is a compile-time constant even though it is
	 * declared below.
	 */
	private final String TAG = HANDLER_NAME;

	private static final String HANDLER_NAME = "wifiHandler";

	public WifiHandler() {
		super(HANDLER_NAME);
	}

	/**
	 * Instance field counting scan attempts; it is reset to 0 before every scan request, so it
	 * only holds a count while one request's retry loop runs.
	 */
	private int retryScan = 0;

	/**
	 * Returns a CmdHandlerRet with true and the serialized result for every recognized command,
	 * and false for any other name. A recognized command that needs a body but gets null still
	 * returns true, with null bytes.
	 */
	@Override
	public CmdHandlerRet processCmd(String fromtarget, String cmdName, byte[] body) {

		byte[] retBytes = null; // 命令执行的结果
		if (TCNetworkCmd.TC_NETWORK_CMD_WIFI_GET_CONNECT_SSID.toString().equals(cmdName)) {

			String ssid = WifiConnecter.getInstance().getConnectSSID();
			retBytes = SkyObjectByteSerialzie.toBytes(ssid);

		} else if (TCNetworkCmd.TC_NETWORK_CMD_WIFI_START_SCAN_WIFI_INFO_LIST.toString().equals(cmdName)) {

			// Records fromtarget as the party that requested this scan, keyed by the scan command
			// name.
			ThreePartRegisterHandler.getInstance().registerCmdHandler(
					TCNetworkCmd.TC_NETWORK_CMD_WIFI_START_SCAN_WIFI_INFO_LIST.toString(), fromtarget);

			// The hotspot is closed before Wi-Fi is enabled, because the scan below requires Wi-Fi
			// itself to be on.
			HotspotState apState = WifiConnecter.getInstance().getCurrHotspotState();
			// AP开启时先关闭AP。
			if (apState == HotspotState.AP_STATE_ENABLED || apState == HotspotState.AP_STATE_ENABLING) {
				WifiConnecter.getInstance().closeHotSpot();
			}

			// 打开WIFI
			if (ConnectDirecctor.getInstance().setEnable(NetworkDefs.NetworkDevices.WIFI, true)) {
				retryScan = 0;
				boolean ret = WifiConnecter.getInstance().startScan();
				SysLog.info(TAG, "scan ret = " + ret);
				if (!ret) {
					// 扫描失败，间隔5秒继续扫描
					while (++retryScan < 3) {
						ret = WifiConnecter.getInstance().startScan();
						SysLog.warn(TAG, "retry start scan + " + ret);
						if (ret) {
							break;
						}
						// An interrupt only prints its stack trace; the loop then moves on to the
						// next attempt.
						try {
							// 延时5秒钟。
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// The scan-fail event is sent only after all three attempts have failed.
					if (!ret) {
						// 尝试后依然失败，通知
						SysLog.error("scan fail by wifi scan try fail, please check wifi");
						NetworkEventManager.getInstance().wifiEventHandler(WifiEvent.EVENT_WIFI_SCAN_FAIL, null);
					}
				} else {
					retryScan = 0;
				}

			} else {
				SysLog.error("scan fail by wifi enable fail, please check wifi");
				NetworkEventManager.getInstance().wifiEventHandler(WifiEvent.EVENT_WIFI_SCAN_FAIL, null);
			}

		}	else if (TCNetworkCmd.TC_NETWORK_CMD_WIFI_GET_CONNECT_STATE.toString().equals(cmdName)) {
			String connectState = ConnectDirecctor.getInstance().getDevConnectState(NetworkDefs.NetworkDevices.WIFI);

			retBytes = SkyObjectByteSerialzie.toBytes(connectState);

		} else if (TCNetworkCmd.TC_NETWORK_CMD_WIFI_GET_ENABLE.toString().equals(cmdName)) {
			boolean isWifiEnable = ConnectDirecctor.getInstance().isEnable(NetworkDefs.NetworkDevices.WIFI);
			retBytes = SkyObjectByteSerialzie.toBytes(isWifiEnable);
		} else if (TCNetworkCmd.TC_NETWORK_CMD_WIFI_SET_ENABLE.toString().equals(cmdName)) {
			
			// With a null body, nothing is changed and null bytes are returned.
			if (body != null) {
				// The body must hold a serialized Boolean that says whether Wi-Fi should be turned
				// on or off.
				boolean enbale = SkyObjectByteSerialzie.toObject(body, Boolean.class).booleanValue();
				retBytes = SkyObjectByteSerialzie
						.toBytes(ConnectDirecctor.getInstance().setEnable(NetworkDefs.NetworkDevices.WIFI, enbale));
			}
			
		}
		// 静态连接WIFI
		else if (TCNetworkCmd.TC_NETWORK_CMD_WIFI_CONNECT_BY_STATIC.toString().equals(cmdName)) {
			if (body != null) {
				SkyWifiAPStaticItem apStaticItem = SkyObjectByteSerialzie.toObject(body, SkyWifiAPStaticItem.class);
				// connect runs only if connectInit succeeds, and either failure leaves ret false.
				boolean ret = ConnectDirecctor.getInstance().connectInit(NetworkDefs.NetworkDevices.WIFI);
				if (ret) {
					ret = ConnectDirecctor.getInstance().connect(NetworkDefs.NetworkDevices.WIFI,
							NetworkDefs.SkyIpAssignment.STATIC, apStaticItem);
				}
				// A true result means only that the connect request was accepted.
				// startCheckWifiConnect begins watching for the actual outcome, while a false
				// result sends EVENT_WIFI_CONNECT_FAILD at once.
				if (ret) {
					// 开启wifi连接状态检测
					ConnectDirecctor.getInstance().getNetworkHandler().startCheckWifiConnect();
				} else {
					NetworkEventManager.getInstance().wifiEventHandler(WifiEvent.EVENT_WIFI_CONNECT_FAILD,
							null);
				}

				retBytes = SkyObjectByteSerialzie.toBytes(ret);
			}

		}
		// 动态获取IP连接WIFI
		else if (TCNetworkCmd.TC_NETWORK_CMD_WIFI_CONNECT_BY_DHCP.toString().equals(cmdName)) {
			if (body != null) {
				SkyWifiAPItem wifiAPItem = SkyObjectByteSerialzie.toObject(body, SkyWifiAPItem.class);
				// As with scanning, an active hotspot is closed before a DHCP connect. The
				// static-IP branch above does not do this.
				HotspotState apState = WifiConnecter.getInstance().getCurrHotspotState();
				// AP开启时先关闭AP。
				if (apState == HotspotState.AP_STATE_ENABLED || apState == HotspotState.AP_STATE_ENABLING) {
					WifiConnecter.getInstance().closeHotSpot();
				}
				// Same order as the static branch: init, connect, then either start connection
				// checking or send the connect-failed event.
				boolean ret = ConnectDirecctor.getInstance().connectInit(NetworkDefs.NetworkDevices.WIFI);
				if (ret) {
					SysLog.info("connect dhcp ---- item . ssid : ----" + wifiAPItem.ssid + "---");
					ret = ConnectDirecctor.getInstance().connect(NetworkDefs.NetworkDevices.WIFI,
							NetworkDefs.SkyIpAssignment.DHCP, wifiAPItem);

				}
				if (ret) {
					// 开启wifi连接状态检测
					ConnectDirecctor.getInstance().getNetworkHandler().startCheckWifiConnect();
				} else {
					NetworkEventManager.getInstance().wifiEventHandler(WifiEvent.EVENT_WIFI_CONNECT_FAILD,
							null);
				}
				retBytes = SkyObjectByteSerialzie.toBytes(ret);
			}
		}
		// 是否支持WPS
		else if (TCNetworkCmd.TC_NETWORK_CMD_WIFI_IS_SUPPORT_WPS.toString().equals(cmdName)) {
			boolean ret = WifiConnecter.getInstance().isSupportWps();
			retBytes = SkyObjectByteSerialzie.toBytes(ret);
		}
		// 开启WPS
		else if (TCNetworkCmd.TC_NETWORK_CMD_WIFI_START_WPS.toString().equals(cmdName)) {
			// When WPS is unsupported, false is replied and no listener or scan is set up.
			if (WifiConnecter.getInstance().isSupportWps()) {
				boolean ret = false;
				boolean initSucc = ConnectDirecctor.getInstance().connectInit(NetworkDefs.NetworkDevices.WIFI);
				if (initSucc) {
					// WifiConnecter is registered as the scan-result listener before the scan
					// starts. CLOSE_WPS clears the listener again by setting it to null.
					NetBroadcastManager.getInstance().setWifiScanApListener(WifiConnecter.getInstance());
					ret = WifiConnecter.getInstance().startScan();
				}
			
				retBytes = SkyObjectByteSerialzie.toBytes(ret);
			} else {
				SysLog.warn("this machine is not support wps...");
				retBytes = SkyObjectByteSerialzie.toBytes(false);
			}
		}
		// 关闭wps
		else if (TCNetworkCmd.TC_NETWORK_CMD_WIFI_CLOSE_WPS.toString().equals(cmdName)) {
			if (WifiConnecter.getInstance().isSupportWps()) {
				// Only unregisters the scan listener. Nothing here stops a scan that is already
				// running.
				NetBroadcastManager.getInstance().setWifiScanApListener(null);
				retBytes = SkyObjectByteSerialzie.toBytes(true);
			} else {
				SysLog.warn("test_mikan", "this machine is not support wps...");
				retBytes = SkyObjectByteSerialzie.toBytes(false);
			}
		}
		// 是否支持热点功能
		else if (TCNetworkCmd.TC_NETWORK_CMD_WIFI_IS_SUPPORT_HOTSPOT.toString().equals(cmdName)) {
			boolean ret = WifiConnecter.getInstance().isSupportHotSpot();
			retBytes = SkyObjectByteSerialzie.toBytes(ret);
		}
		// 开启热点
		else if (TCNetworkCmd.TC_NETWORK_CMD_WIFI_START_HOTSPOT.toString().equals(cmdName)) {
			if (body != null) {
				// If hotspot init fails, the body is never deserialized; AP_STATE_FAILED is
				// reported and false is replied.
				boolean ret = ConnectDirecctor.getInstance().startHotSpotInit(NetworkDefs.NetworkDevices.WIFI);
				if (ret) {
					SkyHotSpotData hotSpotData = SkyObjectByteSerialzie.toObject(body, SkyHotSpotData.class);
					ret = WifiConnecter.getInstance().startHotSpot(hotSpotData);
				} else {
					NetworkEventManager.getInstance().wifiApStateChanged(HotspotState.AP_STATE_FAILED);
				}

				retBytes = SkyObjectByteSerialzie.toBytes(ret);
			}
		}
		// 获取历史ap列表
		else if (TCNetworkCmd.TC_NETWORK_CMD_WIFI_GET_LOCAL_AP_LIST.toString().equals(cmdName)) {
			// The history list comes from SkyApRouteDB, not from a live scan.
			ArrayList<String> apRouteDBList = SkyApRouteDB.getInstance().getSearchApHistoryList();
			retBytes = SkyObjectByteSerialzie.toBytes(apRouteDBList);
		}
		// 根据已记住的Ap获取秘钥
		else if (TCNetworkCmd.TC_NETWORK_CMD_WIFI_GET_LAST_PWD_BY_SSID.toString().equals(cmdName)) {
			if (body != null) {
				String ssid = SkyObjectByteSerialzie.toObject(body, String.class);
				String pwd = WifiConnecter.getInstance().getPwdBySSID(ssid);
				retBytes = SkyObjectByteSerialzie.toBytes(pwd);
			}
		}
		// 关闭热点
		else if (TCNetworkCmd.TC_NETWORK_CMD_WIFI_CLOSE_HOTSPOT.toString().equals(cmdName)) {
			SysLog.warn("test_mikan", "close hot spot cmd in");
			boolean ret = WifiConnecter.getInstance().closeHotSpot();
			retBytes = SkyObjectByteSerialzie.toBytes(ret);

		}
		// 获取热点状态
		else if (TCNetworkCmd.TC_NETWORK_CMD_WIFI_GET_HOTSPOT_STATE.toString().equals(cmdName)) {
			HotspotState state = WifiConnecter.getInstance().getCurrHotspotState();
			retBytes = SkyObjectByteSerialzie.toBytes(state);

		}
		// 获取WIFI信号强度
		else if (TCNetworkCmd.TC_NETWORK_CMD_WIFI_GET_RSSI.toString().equals(cmdName)) {
			int level = WifiConnecter.getInstance().getRssi();
			retBytes = SkyObjectByteSerialzie.toBytes(level);
		}

		// WIFI一键连接
		else if (TCNetworkCmd.TC_NETWORK_CMD_ONE_KEY_CONNECT_FACTORY_WIFI.toString().equals(cmdName)) {
			SysLog.info("start factory function to one key connect wifi");
			// Shows a short toast through SkyContext.context, so this branch touches the UI.
			Toast.makeText(SkyContext.context, "wifi一键启动中, 请稍后...", Toast.LENGTH_SHORT).show();
			// The static flag is set before Wi-Fi is enabled and the scan starts. This branch sets
			// no retBytes, so the reply carries null.
			WifiApListScanReceiver.isStartFactoryOneKeyConnnect = true;
			if (!ConnectDirecctor.getInstance().isEnable(NetworkDefs.NetworkDevices.WIFI)) {
				ConnectDirecctor.getInstance().setEnable(NetworkDefs.NetworkDevices.WIFI, true);
			}
			WifiConnecter.getInstance().startScan();
		}
		// 忘记AP
		else if (TCNetworkCmd.TC_NETWORK_CMD_WIFI_FORGET_AP.toString().equals(cmdName)) {
			// Stays false when the body is null or forgetAp fails, and a rescan follows only a
			// successful forget.
			boolean ret = false;
			if (body != null) {
				String ssid = SkyObjectByteSerialzie.toObject(body, String.class);
				ret = WifiConnecter.getInstance().forgetAp(ssid);
				if (ret) {
					WifiConnecter.getInstance().startScan(); // 忘记完成后重新扫描
				}

			}
			retBytes = SkyObjectByteSerialzie.toBytes(ret);
		} else if (TCNetworkCmd.TC_NETWORK_CMD_WIFI_GET_CURRENT_CONNECTED_AP_INFO.toString().equals(cmdName)) {
			// A null or empty connected SSID gives null reply bytes without any lookup of saved
			// configurations.
			String ssid = WifiConnecter.getInstance().getConnectSSID();
			if (ssid != null && !ssid.equals("")) {
				// Saved configurations are searched for the one whose unquoted SSID equals the
				// connected SSID.
				List<WifiConfiguration> configs = WifiConnecter.getInstance().getSaveConfig();
				if (configs == null || configs.size() == 0) {
					SysLog.warn("configs is null");
				} else {
					for (WifiConfiguration config : configs) {
						SkyWifiAPItem wifiAPItem = new SkyWifiAPItem(config);
						// Saved configurations may hold the SSID in quotes, for example
						// "\"Home\"", while getConnectSSID is compared as is. Stripping the quotes
						// lets "Home" match.
						wifiAPItem.ssid = transformSsid(wifiAPItem.ssid);
						if (wifiAPItem.ssid.equals(ssid)) {
							retBytes = SkyObjectByteSerialzie.toBytes(wifiAPItem);
							// The first match wins; if none matches, retBytes stays null and the
							// command still returns true.
							break;
						}
					}
				}
				
			} else {
				SysLog.warn("ssid is null / empty");
				retBytes = null;
			}
			
		} else if (TCNetworkCmd.TC_NETWORK_CMD_WIFI_GET_AP_IS_CONFIG.toString().equals(cmdName)) {
			// Deserializes the AP description and replies with whether WifiConnecter reports it as
			// already configured.
			if (body != null) {
				SkyWifiAPItem apItem = SkyObjectByteSerialzie.toObject(body, SkyWifiAPItem.class);
				boolean ret = WifiConnecter.getInstance().isConfigured(apItem);
				retBytes = SkyObjectByteSerialzie.toBytes(ret);
			}
			
		} else if (TCNetworkCmd.TC_NETWORK_CMD_WIFI_SAVE_AP_CONFIG.toString().equals(cmdName)) {
			if (body != null) {
				SkyWifiAPStaticItem apStaticItem = SkyObjectByteSerialzie.toObject(body, SkyWifiAPStaticItem.class);
				boolean ret = WifiConnecter.getInstance().saveConfig(apStaticItem);
				retBytes = SkyObjectByteSerialzie.toBytes(ret);
			}
		} else {
			// Returned for command names this handler does not recognize.
			return new CmdHandlerRet(false);
		}
		return new CmdHandlerRet(true, retBytes);
	}
	/**
	 * Removes one pair of surrounding double quotes only when the string both starts and ends with
	 * one, so "\"ab\"" becomes "ab". Null and unquoted input come back unchanged.
	 */
	private static String transformSsid(String s) {
        if (s != null
                && s.startsWith("\"") && s.endsWith("\"")) {
            s = s.substring(1, s.length() - 1);
        }
        return s;
    }
}
