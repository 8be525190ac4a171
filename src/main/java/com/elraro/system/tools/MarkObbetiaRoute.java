/*
 * Remembers router MACs in the shared value "obbetia_route_mac" as a comma-separated list.
 * markObbetiaRoute holds one MAC in memory, saveMarkObbetiaRoute appends it to the stored list
 * when absent, and isThisRouteOnceConn tests a MAC against that list, so mark must come before
 * save. A separate in-memory flag is kept with a getter and setter.
 */
package com.elraro.system.tools;

import com.elraro.system.data.SkyShareData;
import com.elraro.system.utils.SysLog;

public class MarkObbetiaRoute {

	private static MarkObbetiaRoute instance = null;

	public static MarkObbetiaRoute getInstance() {
		if(instance == null){
			instance = new MarkObbetiaRoute();
		}
		return instance;
	}

	private boolean obbetiaRouteFlag = false;
	public boolean getObbetiaRouteFlag(){
		return obbetiaRouteFlag;
	}
	public void setObbetiaRouteFlag(boolean isskyworthroute){
		obbetiaRouteFlag = isskyworthroute;
	}
	
	private final String SEPARATOR = ",";
	private String  routeMac = null;
	/**
	 * Only held in memory until saveMarkObbetiaRoute() persists it.
	 */
	public boolean markObbetiaRoute(String mac){
		if(mac == null || mac.equals("")){
			return false;
		} else {
			routeMac = mac;
			return true;
		}
	}
	public boolean saveMarkObbetiaRoute(){
		if(routeMac == null || routeMac.equals("")){
			return false;
		} else {
			String macs = SkyShareData.getSharedValue("obbetia_route_mac");
			// contains is a substring test, so a MAC that is part of a stored entry counts as
			// already saved.
			if(macs != null && macs.contains(routeMac)){
				SysLog.info("this route had save before");
			} else {
				// First entry is stored alone, later ones joined with ",": "A", then "A,B".
				if(macs == null || macs.equals("")){
					macs = routeMac;
				} else {
					macs += SEPARATOR + routeMac;
				}
				SkyShareData.setSharedValue("obbetia_route_mac", macs);
			}
			// True whenever a MAC was marked, including when it was already stored.
			return true;
		}
	}
	
	public boolean isThisRouteOnceConn(String mac){
		if(mac == null || mac.equals("")){
			return false;
		} else {
			SysLog.info("----- check route is once connect = " + mac);
			String macs = SkyShareData.getSharedValue("obbetia_route_mac");
			// Same substring test as saving; e.g. stored "aa:bb,cc:dd" matches "cc:dd".
			if(macs != null && macs.contains(mac)){
				return true;
			} else {
				return false;
			}
		}
	}
}
