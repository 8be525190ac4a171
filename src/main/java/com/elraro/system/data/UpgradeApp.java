/*
 * Copies one server module-upgrade entry into an immutable value. It checks only that a module
 * name is present and parses the version as an int.
 */
package com.elraro.system.data;

import com.obbetia.framework.skysdk.util.SkyData;
import com.obbetia.webSDK.webservice.upgrade.ModuleUpgradeDomain;

/** A module update offered by the server: which module, its version, where and its MD5. */
public class UpgradeApp {

	private final String packageName;
	private final int version;
	private final String downloadUrl;
	private final String md5;

	/** Throws when the domain names no module or its version is not a number. */
	public UpgradeApp(ModuleUpgradeDomain domain) {
		if (domain == null || domain.bag_name == null || domain.bag_name.equals("")) {
			throw new IllegalArgumentException("module upgrade without a module name");
		}
		packageName = domain.bag_name;
		// A null module_version fails with a NullPointerException, and text such as "1.2" fails
		// with a NumberFormatException; blanks around the number are tolerated.
		version = Integer.parseInt(domain.module_version.trim());
		downloadUrl = domain.download_url;
		md5 = domain.md5;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getVersion() {
		return version;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getMd5() {
		return md5;
	}

	/** Keys packageName, version, downloadUrl, md5. */
	public SkyData toSkyData() {
		SkyData data = new SkyData();
		data.add("packageName", packageName);
		data.add("version", String.valueOf(version));
		// A missing URL or MD5 is left out of the SkyData rather than written as text.
		if (downloadUrl != null) {
			data.add("downloadUrl", downloadUrl);
		}
		if (md5 != null) {
			data.add("md5", md5);
		}
		return data;
	}
}
