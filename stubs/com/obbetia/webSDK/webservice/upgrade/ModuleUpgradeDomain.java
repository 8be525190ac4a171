/*
 * Stand-in for the vendor web SDK's module-update bean: one entry of the JSON the upgrade server
 * (or a SKY_MODULE_UPGRADE push) gives, e.g.
 * {"bag_name":"backdoor_db","module_version":"3","download_url":"http://...","md5":"..."}.
 */
package com.obbetia.webSDK.webservice.upgrade;

public class ModuleUpgradeDomain {

	public String bag_name;
	public String module_version;
	public String download_url;
	public String md5;
}
