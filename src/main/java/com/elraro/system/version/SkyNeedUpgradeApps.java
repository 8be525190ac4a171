/*
 * Reads the general property NEED_UPGRADE_APPS and splits it into a list of package names,
 * returning an empty list when the property is unset.
 */
package com.elraro.system.version;

import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed packages whose versions are registered in module_version_table: the general
 * property NEED_UPGRADE_APPS, package names separated by '|' (empty when unset).
 */
public class SkyNeedUpgradeApps {

	public static final String PROPERTY_KEY = "NEED_UPGRADE_APPS";

	public static List<String> getPropertyList() {
		List<String> list = new ArrayList<String>();
		String value = SkyGeneralProperties.getProperty(PROPERTY_KEY);
		if (value == null) {
			return list;
		}
		// split takes a regex, so the bar is escaped; e.g. " a|| b " gives " a", "" and " b ",
		// which become ["a", "b"] because blank pieces are dropped and the rest are trimmed.
		for (String pkg : value.split("\\|")) {
			if (!pkg.trim().equals("")) {
				list.add(pkg.trim());
			}
		}
		return list;
	}
}
