/*
 * Wraps the Wi-Fi node that NetPluginControl currently holds as one lazily created instance,
 * forwarding scan, connect, hotspot and WPS calls to it and storing or reading route passwords
 * through SkyApRouteDB. connectByDhcp and connectByStatic record the chosen item in lastWifiItem
 * before asking the node to connect. updateRouteInfo reads that item's capabilities, so it writes
 * a route only after a connect call on this instance. getApList merges visible saved
 * configurations with raw scan results, sorts them and keeps one entry per SSID. As a scan
 * listener, onScanApFinished starts WPS on the first WPS-PBC access point and then clears the scan
 * listener.
 */
package com.elraro.net.connecter;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Handler;

import com.elraro.net.NetBroadcastManager;
import com.elraro.net.data.SkyHotSpotData;
import com.elraro.net.data.SkyIpInfo;
import com.elraro.net.data.SkyRouteInfo;
import com.elraro.net.data.SkyWifiAPItem;
import com.elraro.net.data.SkyWifiAPStaticItem;
import com.elraro.net.db.SkyApRouteDB;
import com.elraro.net.define.NetworkDefs;
import com.elraro.net.define.NetworkDefs.DevEnableState;
import com.elraro.net.define.NetworkDefs.HotspotState;
import com.elraro.net.define.NetworkDefs.SkyIpAssignment;
import com.elraro.net.define.NetworkDefs.WifiCapabilities;
import com.elraro.net.interfaces.IHotspot;
import com.elraro.net.interfaces.ISkyWifi;
import com.elraro.net.interfaces.ISkyWifi.IWifiScanApListener;
import com.elraro.net.interfaces.IWps;
import com.elraro.net.netnode.TCWifiNode;
import com.elraro.net.plugin.NetPluginControl;
import com.elraro.system.tools.MarkObbetiaRoute;
import com.elraro.system.utils.SysLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class WifiConnecter extends Connecter implements ISkyWifi, IHotspot, IWps, IWifiScanApListener {
	private static WifiConnecter instance = null;
	/**
	 * Marker searched for in capability strings; coverCapabilities appends it, and
	 * getExistWpsApBssid looks for it to pick a WPS target.
	 */
	private static final String WPS_PBC = "WPS-PBC";
	private Handler mWifiHandler = null;
	/**
	 * Set by both connect paths before the node is asked to connect, even if that call fails; read
	 * by updateRouteInfo for capabilities and by removeLastSkyWifiItem.
	 */
	private SkyWifiAPItem lastWifiItem = null;

	private WifiConnecter() {
		super(NetworkDefs.NetworkDevices.WIFI);
		mWifiHandler = new Handler();
	}

	public static WifiConnecter getInstance() {
		if (instance == null)
			instance = new WifiConnecter();
		return instance;
	}

	/**
	 * Looked up on every call instead of cached, so each method uses whatever node the plugin
	 * control holds at that moment.
	 */
	private TCWifiNode getWifiNode() {
		return NetPluginControl.getInstance().getWifiNode();
	}

	/**
	 * The item's runtime type must match the assignment: a SkyWifiAPItem for DHCP, a
	 * SkyWifiAPStaticItem for STATIC, or the cast throws. Other assignments, such as DHCP_100M,
	 * fall to default and return false without connecting.
	 */
	@Override
	public boolean connect(SkyIpAssignment ipAssignment, Object item) {
		boolean success = false;
		switch (ipAssignment) {
			case DHCP:
				success = connectByDhcp((SkyWifiAPItem) item);
				break;
			case STATIC:
				success = connectByStatic((SkyWifiAPStaticItem) item);
				break;
			default:
				break;
		}
		return success;
	}

	@Override
	public ArrayList<SkyWifiAPItem> getApList() {
		ArrayList<SkyWifiAPItem> skyWifiAPItems = new ArrayList<SkyWifiAPItem>();
		List<ScanResult> scanResults = getWifiNode().getScanResults();
		if (scanResults != null && !scanResults.isEmpty()) {
			SysLog.info("mScanResult size = " + scanResults.size());
			List<WifiConfiguration> configurationList = getWifiNode().getConfiguredNetworks();
			List<SkyWifiAPItem> alreadyAddItemList = new ArrayList<SkyWifiAPItem>();

			// Saved networks that are currently visible come first
			if (configurationList != null && configurationList.size() > 0) {
				SysLog.info("configurationList size = " + configurationList.size());
				Iterator<WifiConfiguration> iterator = configurationList.iterator();
				while (iterator.hasNext()) {
					WifiConfiguration config = iterator.next();
					SkyWifiAPItem item = new SkyWifiAPItem(config);
					// WifiConfiguration stores SSIDs in double quotes while ScanResult does not,
					// so "\"Home\"" becomes "Home" before the two are compared.
					item.ssid = transformSsid(item.ssid);
					if (configApCanScan(item, scanResults)) {
						alreadyAddItemList.add(item);
						SysLog.info("!!!!!!!! add item " + item.ssid + " capabilities = " + item.capabilities);
					}
				}
			} 
			Iterator<ScanResult> iterator = scanResults.iterator();
			while (iterator.hasNext()) {
				ScanResult r = iterator.next();
				SysLog.info("scan result = " + r.SSID + " " + r.capabilities + " " + r.level);
				// Hidden networks with an empty SSID and ad-hoc networks whose capabilities
				// contain [IBSS] are skipped.
				if (r.SSID != null && r.SSID.length() != 0 && !r.capabilities.contains("[IBSS]")) {
					boolean needToAdd = true;
					int size = alreadyAddItemList.size();
					// If a saved or earlier item already has this SSID, it is refreshed from the
					// scan result instead of being added again; only the first match is updated.
					for (int i = 0; i < size; ++i) {
						if (alreadyAddItemList.get(i).ssid.equals(r.SSID)) {
							alreadyAddItemList.get(i).updte(r);
							needToAdd = false;
							break;
						}
					}
					if (needToAdd)
						alreadyAddItemList.add(new SkyWifiAPItem(r));

				} else {
					SysLog.warn("ibss");
				}
			}
			// Ordering comes from SkyWifiAPItem's own compareTo. It decides which entry survives
			// the SSID dedupe below, because checkApRepeat keeps the first entry in sorted order.
			Collections.sort(alreadyAddItemList);

			if (!alreadyAddItemList.isEmpty()) {
				Iterator<SkyWifiAPItem> iterator2 = alreadyAddItemList.iterator();
				while (iterator2.hasNext()) {
					SkyWifiAPItem apItem = iterator2.next();
					// Entries without capabilities are dropped, since checkApRepeat and the
					// password lookups need both SSID and capabilities.
					if (apItem.capabilities == null) {
						SysLog.warn("not add by capa is null " + apItem.ssid);
						continue;
					} else {
						if (checkApRepeat(apItem, skyWifiAPItems)) {
							SysLog.warn("not add " + apItem.ssid);
						} else {
							SysLog.info("----------------------- add " + apItem.ssid + " " + apItem.capabilities + " " + apItem.signal_level);
							skyWifiAPItems.add(apItem);
						}
					}
				}
			}
		} else {
			SysLog.warn("scan result is empty");
		}
		return skyWifiAPItems;
	}

	/**
	 * Checks WPA_PSK first, then WPA_EAP or IEEE8021X. A configuration with neither is treated as
	 * WEP only when wepKeys[0] is non-null, and otherwise as NONE.
	 */
	private String getCapabilitiesByCfg(WifiConfiguration config) {
		if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
			return WifiCapabilities.WPA_PSK.toString();
		} else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
				|| config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
			return WifiCapabilities.WPA_EAP.toString();
		}

		return (config.wepKeys[0] != null) ? WifiCapabilities.WEP.toString() : WifiCapabilities.NONE.toString();

	}

	private static String transformSsid(String ssid) {
		// Strips only when the string both starts and ends with a quote; an SSID with a quote at
		// one end only is returned unchanged.
		if (ssid != null && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	private boolean checkApRepeat(SkyWifiAPItem result, ArrayList<SkyWifiAPItem> wifiAPItems) {
		boolean ret = false;
		Iterator<SkyWifiAPItem> iterator = wifiAPItems.iterator();
		while (iterator.hasNext()) {
			SkyWifiAPItem apItem = iterator.next();
			if (result.ssid.equals(apItem.ssid)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * A saved item counts as visible only when a scan result has the same SSID and its normalized
	 * capability string equals the item's capabilities exactly. A scan entry that gains the "
	 * WPS-PBC" suffix therefore does not match a saved item whose capabilities lack it.
	 */
	private boolean configApCanScan(SkyWifiAPItem config, List<ScanResult> scanResults) {
		boolean isCanScan = false;

		if (config == null || config.ssid == null || config.capabilities == null || scanResults == null || scanResults.size() == 0)
			return isCanScan;

		Iterator<ScanResult> iterator = scanResults.iterator();
		while (iterator.hasNext()) {
			ScanResult r = iterator.next();
			if (r.SSID.equals(config.ssid)) {
				String ssidCapability = coverCapabilities(r.capabilities);
				if (ssidCapability.equals(config.capabilities)) {
					isCanScan = true;
					break;
				}
			}
		}
		return isCanScan;
	}

	/**
	 * Precedence is WEP, then PSK, then EAP, else NONE. For example,
	 * "[WPA2-PSK-CCMP][WPS-PBC][ESS]" yields WPA_PSK's string followed by " WPS-PBC", and null
	 * yields NONE with no suffix.
	 */
	private String coverCapabilities(String capabilities) {
		String ret = WifiCapabilities.NONE.toString();
		if (capabilities == null) {
			ret = WifiCapabilities.NONE.toString();
		} else if (capabilities.contains("WEP")) {
			ret = WifiCapabilities.WEP.toString();
		} else if (capabilities.contains("PSK")) {
			ret = WifiCapabilities.WPA_PSK.toString();
		} else if (capabilities.contains("EAP")) {
			ret = WifiCapabilities.WPA_EAP.toString();
		}

		if (capabilities != null && capabilities.contains(WPS_PBC)) {
			ret = ret + " WPS-PBC";
		}
		return ret;
	}

	@Override
	public boolean startScan() {
		return getWifiNode().startScan();
	}

	@Override
	public boolean isEnabled() {
		// ENABLING also counts as enabled, so this returns true while the radio is still coming
		// up.
		return getWifiNode().getEnableState() == DevEnableState.ENABLING || getWifiNode().getEnableState() == DevEnableState.ENABLED;
	}

	@Override
	public boolean setEnabled(boolean enable) {
		SysLog.info("set wifi enable to " + enable);
		return getWifiNode().setEnabled(enable);
	}

	@Override
	public String getWifiState() {
		return getWifiNode().getEnableState().toString();
	}

	@Override
	public boolean disconnect() {
		return getWifiNode().disconnect();
	}

	@Override
	public int getRssi() {
		return getWifiNode().getRisi();
	}

	@Override
	public String getConnectSSID() {
		return getWifiNode().getApName();
	}

	@Override
	public String getConnectState() {
		return getWifiNode().getConnectState().toString();
	}

	@Override
	public SkyIpInfo getIpInfo() {
		SkyIpInfo ipInfo = new SkyIpInfo();
		ipInfo.ip = getWifiNode().getIpAddress();
		ipInfo.gateway = getWifiNode().getGateway();
		ipInfo.netmask = getWifiNode().getNetMask();
		ipInfo.mac = getWifiNode().getMac();
		ipInfo.dns0 = getWifiNode().getDns();
		ipInfo.dns1 = getWifiNode().getDns2();
		SysLog.info("ipInfo = " + ipInfo);
		return ipInfo;
	}

	/**
	 * updateRouteInfo relies on the exact value "dhcp" returned here. A null mode from the node
	 * maps to UNASSIGNMENT's string.
	 */
	@Override
	public String getConnectMode() {
		String connectMode = null;
		SkyIpAssignment ipAssignment = getWifiNode().getConnectMode();
		if (ipAssignment == null)
			return SkyIpAssignment.UNASSIGNMENT.toString();
		switch (ipAssignment) {
			case DHCP_100M:
				connectMode = "dhcp_100M";
				break;
			case DHCP_1000M:
				connectMode = "dhcp_1000M";
				break;
			case STATIC_100M:
				connectMode = "manual_100M";
				break;
			case STATIC_1000M:
				connectMode = "manual_1000M";
				break;
			case DHCP:
				connectMode = "dhcp";
				break;
			case STATIC:
				connectMode = "manual";
				break;
			default:
				connectMode = NetworkDefs.SkyIpAssignment.UNASSIGNMENT.toString();
				break;
		}
		SysLog.info("test_mikan", "eth getConnectMode = " + connectMode);
		return connectMode;
	}

	/**
	 * An empty stored password is turned into null, so callers only need a null check.
	 */
	public String getPwdBySSID(String ssid) {
		SkyRouteInfo routeInfo = SkyApRouteDB.getInstance().getApByName(ssid);
		String password = null;
		if (routeInfo != null) {
			if (routeInfo.password == null || routeInfo.password.equals("")) {
				password = null;
			} else
				password = routeInfo.password;
		}
		return password;
	}

	/**
	 * Looks the route up by the whole item rather than by SSID alone. Unlike getPwdBySSID, an
	 * empty stored password is returned as is.
	 */
	public String getPassword(SkyWifiAPItem item) {
		String password = null;
		if (item != null && item.ssid != null && item.capabilities != null) {
			SysLog.info("get pwd item : " + item.ssid + " " + item.capabilities);
			SkyRouteInfo routeInfo = SkyApRouteDB.getInstance().getApByName(item);
			if (routeInfo == null) {
				SysLog.warn("route info null");
			} else
				password = routeInfo.password;
		} else {
			SysLog.warn("get pwd false by item null");
		}
		return password;
	}

	@Override
	public ArrayList<String> getHistoryApList() {
		return SkyApRouteDB.getInstance().getSearchApHistoryList();
	}

	private boolean connectByDhcp(SkyWifiAPItem wifiAPItem) {
		boolean success = false;
		if (wifiAPItem == null)
			success = false;
		else {
			// For a saved network, pwd is replaced by the stored password. It becomes null when no
			// route is found, overwriting any password the caller supplied.
			if (isConfigured(wifiAPItem)) {
				wifiAPItem.pwd = getPassword(wifiAPItem);
			}
			lastWifiItem = wifiAPItem;
			success = getWifiNode().connectNetworkByDhcp(wifiAPItem);
		}
		return success;
	}

	@Override
	public boolean forgetAp(String ssid) {
		SysLog.info("forget ap in " + ssid);
		boolean ret = false;
		if (ssid == null || ssid.isEmpty()) {
			SysLog.warn("ssid is null / empty");
			ret = false;
		} else {
			getWifiNode().forgetAp(ssid);
			SkyApRouteDB.getInstance().deleteRoute(ssid);
			ret = true;
		}

		return ret;
	}

	/**
	 * A route is written only if lastWifiItem and its capabilities exist. The password comes from
	 * the node first and from the database second (see getCurrPwd).
	 */
	@Override
	public void updateRouteInfo() {
		SysLog.info("update route info");
		SkyRouteInfo routeInfo = new SkyRouteInfo();
		SkyIpInfo ipInfo = getIpInfo();
		String connectMode = getConnectMode();
		String ssid = getConnectSSID();
		SysLog.info("connect mode = " + connectMode);
		SysLog.info("connect ssid = " + ssid);
		SysLog.info("connect ipInfo = " + ipInfo);
		if (connectMode != null && ssid != null && ipInfo != null && lastWifiItem != null && lastWifiItem.capabilities != null) {
			String pwd = getCurrPwd(ssid);
			SysLog.info("connect pwd is set = " + (pwd != null));
			// Only the exact mode "dhcp" is stored as DHCP. Every other value, for example
			// "dhcp_100M" or "manual", is stored as STATIC.
			if (getConnectMode().equals("dhcp")) {
				routeInfo.ipAssignment = SkyIpAssignment.DHCP.toString();
				routeInfo.ipInfo = ipInfo;
				routeInfo.name = ssid;
				routeInfo.password = pwd;
				routeInfo.capabilities = lastWifiItem.capabilities;
				SkyApRouteDB.getInstance().updateRouteInfo(routeInfo);
				SysLog.info("updateRouteInfo dhcp , ssid = " + routeInfo.name + " , ipAssignment = "
						+ routeInfo.ipAssignment + ", ipInfo = " + ipInfo + " capa = " + routeInfo.capabilities);
			} else {
				routeInfo.ipAssignment = SkyIpAssignment.STATIC.toString();
				routeInfo.ipInfo = ipInfo;
				routeInfo.name = ssid;
				routeInfo.password = pwd;
				routeInfo.capabilities = lastWifiItem.capabilities;
				SkyApRouteDB.getInstance().updateRouteInfo(routeInfo);
				SysLog.info("updateRouteInfo dhcp , ssid = " + routeInfo.name + " , ipAssignment = "
						+ routeInfo.ipAssignment + ", ipInfo = " + ipInfo + " capa = " + routeInfo.capabilities);
			}
		}

	}

	@Override
	public boolean isSupportHotSpot() {
		return getWifiNode().isSupportHotSpot();
	}

	@Override
	public boolean startHotSpot(SkyHotSpotData hotSpotData) {
		// Rejects a null configuration before asking the node, and refuses outright when the node
		// reports no hotspot support.
		if (hotSpotData == null || !isSupportHotSpot())
			return false;
		return getWifiNode().startHotSpot(hotSpotData);
	}

	@Override
	public boolean closeHotSpot() {
		SysLog.info("close hot spot");
		return getWifiNode().closeHotSpot();
	}

	@Override
	public HotspotState getCurrHotspotState() {
		return getWifiNode().getCurrHotspotState();
	}

	@Override
	public boolean isSupportWps() {
		return getWifiNode().isSupportWps();
	}

	/**
	 * Prefers the password the node reports for the current AP and falls back to the route
	 * database only when that is null.
	 */
	private String getCurrPwd(String ssid) {
		String pwd = getWifiNode().getCurrApPwd(ssid);
		if (pwd == null)
			pwd = getPwdBySSID(ssid);
		return pwd;
	}

	@Override
	public boolean startWps(String bssid) {
		// A null or empty BSSID is rejected before reaching the node.
		if (bssid == null || bssid.equals("")) {
			return false;
		}
		return getWifiNode().startWps(bssid);
	}

	@Override
	public boolean removeNetwork(SkyWifiAPItem skyWifiItem) {
		return skyWifiItem != null && getWifiNode().removeNetwork(skyWifiItem);
	}

	@Override
	public boolean clearConfigurations() {
		return getWifiNode().clearSavedConfig();
	}

	@Override
	public void onScanApFinished(ArrayList<SkyWifiAPItem> wifiAPItems) {
		String wpsBssid = getExistWpsApBssid(wifiAPItems);
		if (wpsBssid != null) {
			// Remove listener
			NetBroadcastManager.getInstance().setWifiScanApListener(null);
			startWps(wpsBssid);
		}
	}

	/**
	 * Returns the BSSID of the first WPS-PBC item in list order, or null. When the
	 * MarkObbetiaRoute flag is set, that BSSID is also passed to markObbetiaRoute.
	 */
	private String getExistWpsApBssid(ArrayList<SkyWifiAPItem> wifiAPItems) {
		String ret = null;
		if (wifiAPItems != null) {
			for (int i = 0; i < wifiAPItems.size(); i++) {
				SkyWifiAPItem apItem = wifiAPItems.get(i);
				if (apItem != null && apItem.capabilities != null && apItem.capabilities.contains(WPS_PBC)) {
					ret = apItem.bssid;
					break;
				}
			}

			if (ret != null && MarkObbetiaRoute.getInstance().getObbetiaRouteFlag()) {
				MarkObbetiaRoute.getInstance().markObbetiaRoute(ret);
			}
		}

		SysLog.info("-- getExistWpsApBssid = " + ret);
		return ret;
	}

	@Override
	public boolean isConfigured(SkyWifiAPItem item) {
		// Both SSID and capabilities are required before asking the node; any missing field gives
		// false.
		if (item != null && item.ssid != null && item.capabilities != null)
			return getWifiNode().isConfigured(item);
		SysLog.warn("is config false by item null");
		return false;
	}

	/**
	 * Mirrors connectByDhcp: a saved network gets its stored password, the item is written back
	 * into the static wrapper and recorded as lastWifiItem, and only then is the node asked to
	 * connect.
	 */
	private boolean connectByStatic(SkyWifiAPStaticItem skyWifiAPStaticItem) {
		boolean ret = false;
		if (skyWifiAPStaticItem == null || skyWifiAPStaticItem.getIpInfo() == null || skyWifiAPStaticItem.getWifiAPItem() == null)
			SysLog.warn("connect static fail by item null");
		else {
			SkyWifiAPItem item = skyWifiAPStaticItem.getWifiAPItem();
			if (isConfigured(item)) {
				item.pwd = getPassword(item);
				skyWifiAPStaticItem.setWifiAPItem(item);
			}
			lastWifiItem = item;
			ret = getWifiNode().connectNetworkByStatic(skyWifiAPStaticItem);
		}
		return ret;
	}

	@Override
	public boolean saveConfig(SkyWifiAPStaticItem skyWifiAPStaticItem) {
		boolean ret = false;
		if (skyWifiAPStaticItem == null)
			ret = false;
		else {
			getWifiNode().saveConfig(skyWifiAPStaticItem);
			ret = true;
		}
		return ret;
	}

	/**
	 * Returns true when no item has been recorded yet. lastWifiItem is not cleared afterwards, so
	 * repeated calls target the same item.
	 */
	public boolean removeLastSkyWifiItem() {
		return lastWifiItem == null || getWifiNode().removeNetwork(lastWifiItem);
	}

	/**
	 * Passes through the node's configured networks, with SSIDs still in their quoted form, unlike
	 * getApList.
	 */
	public List<WifiConfiguration> getSaveConfig() {
		return getWifiNode().getConfiguredNetworks();
	}
}
